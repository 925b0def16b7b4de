package com.obrato.adivinados.util;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.obrato.adivinados.beans.ChatBean;
import com.obrato.adivinados.data.ObtenerDatos;

/**
 * Run as execute(imageView, chatBean): reads the message's avatar from the server, keeps it on the
 * bean and shows it in the view.
 */
public class LoadImage extends AsyncTask<Object, Void, byte[]> {

	private ImageView imageView;
	private ChatBean chatBean;

	@Override
	protected byte[] doInBackground(Object... params) {
		imageView = (ImageView) params[0];
		chatBean = (ChatBean) params[1];
		return new ObtenerDatos().getAvatar(chatBean.getId());
	}

	@Override
	protected void onPostExecute(byte[] avatar) {
		if (avatar != null) {
			chatBean.setAvatar(avatar);
			imageView.setImageBitmap(BitmapFactory.decodeByteArray(avatar, 0, avatar.length));
		}
	}
}
