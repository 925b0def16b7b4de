/*
 * Shows chat messages as list rows and lets the user toggle a like on each one. getView fills a
 * new or recycled chat row with the avatar, author, relative time, message and like count. It
 * wires two click handlers: one opens MessageChatDialogFragment with the message bean, the other
 * sets the like icon and starts UpdateChat. UpdateChat changes the bean's likes and wholikes in
 * the background using the user name stored under adivinados_nombre in the default shared
 * preferences, sends the bean through setChat, and then asks the list to rebind. The row binding,
 * both handlers and the task all work on the same ChatBean objects held in the list.
 */
package com.obrato.adivinados.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrato.adivinados.R;
import com.obrato.adivinados.beans.ChatBean;
import com.obrato.adivinados.data.IObtenerDatos;
import com.obrato.adivinados.data.ObtenerDatos;
import com.obrato.adivinados.dialog.MessageChatDialogFragment;
import com.obrato.adivinados.util.LoadImage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class ChatAdapter extends ArrayAdapter<ChatBean> {
	private List<ChatBean> chat;
	private Typeface font1 = null;
	private FragmentActivity context;
	/**
	 * Default shared preferences, read for the current user name both when binding a row and when
	 * toggling a like.
	 */
	private SharedPreferences pref;

	public ChatAdapter(FragmentActivity context, int textViewResourceId,
			List<ChatBean> chat) {
		super(context, textViewResourceId, chat);
		this.chat = chat;
		this.context = context;
		font1 = Typeface.createFromAsset(this.context.getAssets(),
				"fonts/CFMarieEve.ttf");
		this.pref = PreferenceManager.getDefaultSharedPreferences(context);
	}

	@Override
	public int getCount() {
		return chat != null ? chat.size() : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public ChatBean getItem(int position) {
		return chat != null ? chat.get(position) : null;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.chat, null);
		}

		final ChatBean chatBean = chat.get(position);

		if (chatBean != null) {
			ImageView ivChat = (ImageView) view.findViewById(R.id.ivChat);
			// A reused row drops the avatar of the message it showed before.
			ivChat.setImageDrawable(null);
			// An avatar still missing but expected is loaded by LoadImage into this row's
			// ImageView; one already held as bytes is decoded here; a message without an image
			// keeps the cleared view.
			if (chatBean.getAvatar() == null && chatBean.isTieneImagen()) {
				new LoadImage().execute(ivChat, chatBean);
			} else if (chatBean.isTieneImagen()) {
				ivChat.setImageBitmap(BitmapFactory.decodeByteArray(
						chatBean.getAvatar(), 0, chatBean.getAvatar().length));
			}

			TextView tvUsuarioChat = (TextView) view
					.findViewById(R.id.tvUsuarioChat);
			TextView tvFechaChat = (TextView) view
					.findViewById(R.id.tvFechaChat);
			TextView tvMensajeChat = (TextView) view
					.findViewById(R.id.tvMensajeChat);
			TextView tvLikeChat = (TextView) view.findViewById(R.id.tvLikeChat);
			tvLikeChat.setTypeface(font1);
			tvLikeChat.setTextColor(Color.CYAN);
			TextView tvComentarioChat = (TextView) view
					.findViewById(R.id.tvComentarioChat);
			tvComentarioChat.setTypeface(font1);
			tvComentarioChat.setTextColor(Color.CYAN);
			tvComentarioChat.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The message bean goes to the dialog as a serializable argument under the key
					// chatBean, after a toast shows its author.
					DialogFragment newFragment = new MessageChatDialogFragment();
					Bundle bundle = new Bundle();
					Toast.makeText(context, chatBean.getUsuario(),
							Toast.LENGTH_SHORT).show();
					bundle.putSerializable("chatBean", chatBean);
					newFragment.setArguments(bundle);
					newFragment.show(context.getSupportFragmentManager(),
							"messageChat");
				}
			});

			final ImageButton ibLikeChat = (ImageButton) view
					.findViewById(R.id.ibLikeChat);
			ibLikeChat.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The icon is chosen from wholikes before UpdateChat changes them, so at this
					// point it reflects the state before the toggle; the rebind after the task
					// redraws it from the updated bean.
					if (pref.getString("adivinados_nombre", null) != null
							&& chatBean.getWholikes().contains(
									pref.getString("adivinados_nombre", null))) {
						ibLikeChat.setImageDrawable(context.getResources()
								.getDrawable(R.drawable.dislike));
					} else {
						ibLikeChat.setImageDrawable(context.getResources()
								.getDrawable(R.drawable.like));
					}
					new UpdateChat().execute(chatBean);
				}
			});
			// A user whose stored name appears in wholikes sees the dislike icon; anyone else,
			// including a user with no stored name, sees the like icon.
			if (pref.getString("adivinados_nombre", null) != null
					&& chatBean.getWholikes().contains(
							pref.getString("adivinados_nombre", null))) {
				ibLikeChat.setImageDrawable(context.getResources().getDrawable(
						R.drawable.dislike));
			} else {
				ibLikeChat.setImageDrawable(context.getResources().getDrawable(
						R.drawable.like));
			}

			tvUsuarioChat.setText(chatBean.getUsuario());
			tvUsuarioChat.setTypeface(font1, Typeface.BOLD);
			tvUsuarioChat.setTextColor(Color.CYAN);
			// fecha must follow the pattern year-month-day hour:minute:second to be parsed; any
			// other text leaves chatDate null.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date chatDate = null;
			try {
				chatDate = sdf.parse(chatBean.getFecha());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Date actual = GregorianCalendar.getInstance().getTime();
			// total is the number of seconds from now to the message time, negative for past
			// messages. For example, 45 s ago gives -45 and "Hace 45 seg.". 90 s ago gives -90 /
			// -60 = 1 and "Hace 1 min.", using integer division. A total of zero or more, or an
			// hour or older, shows the raw fecha, and so does a fecha that does not parse.
			long total = chatDate == null ? 0 : ((chatDate.getTime() - actual.getTime()) / 1000);
			String fecha = null;
			if (total < 0 && total > -60) {
				fecha = "Hace " + total / -1 + " seg.";
			} else if (total < 0 && total > -3600) {
				fecha = "Hace " + total / -60 + " min.";
			} else {
				fecha = chatBean.getFecha();
			}
			tvFechaChat.setText(fecha);
			tvFechaChat.setTypeface(font1);
			tvFechaChat.setTextColor(Color.LTGRAY);
			// A reply target, when present, goes before the message as a bold @ mention. The whole
			// text is then rendered as HTML, so tags inside mensaje are rendered as well.
			String mensaje = "";
			if (chatBean.getRespuesta() != null
					&& chatBean.getRespuesta().length() > 0) {
				mensaje = "<b>@" + chatBean.getRespuesta() + "</b> "
						+ chatBean.getMensaje();
			}else{
				mensaje = chatBean.getMensaje();
			}
			tvMensajeChat.setText(Html.fromHtml(mensaje));
			tvMensajeChat.setTypeface(font1);
			tvMensajeChat.setTextColor(Color.WHITE);
			// likes is a decimal string, the same one UpdateChat parses and rewrites.
			tvLikeChat.setText(chatBean.getLikes());
		}
		return view;
	}

	private class UpdateChat extends AsyncTask<ChatBean, Void, Void> {
		@Override
		protected void onPreExecute() {
			// The activity's progress indicator stays on until onPostExecute turns it off.
			context.setProgressBarIndeterminateVisibility(true);
		}

		@Override
		protected Void doInBackground(ChatBean... params) {
			IObtenerDatos iObtenerDatos = new ObtenerDatos();
			ChatBean chatBean = params[0];
			// With no stored name the counts stay as they are, but the bean is still sent to
			// setChat.
			if (pref.getString("adivinados_nombre", null) != null) {
				if (chatBean.getWholikes().contains(
						pref.getString("adivinados_nombre", null))) {
					// A user already in wholikes is removed and likes drops by one, for example
					// from 5 to 4; otherwise the user is added and likes rises from 5 to 6. likes
					// must parse as an int.
					chatBean.setLikes(""
							+ (Integer.parseInt(chatBean.getLikes()) - 1));
					chatBean.getWholikes().remove(
							pref.getString("adivinados_nombre", null));
				} else {
					chatBean.setLikes(""
							+ (Integer.parseInt(chatBean.getLikes()) + 1));
					chatBean.getWholikes().add(
							pref.getString("adivinados_nombre", null));
				}
			}
			iObtenerDatos.setChat(chatBean);
			return null;
		}

		@Override
		protected void onPostExecute(Void arg0) {
			context.setProgressBarIndeterminateVisibility(false);
			// Once the update is done, rebinding the rows recomputes the icon and like count from
			// the bean's wholikes and likes.
			ChatAdapter.this.notifyDataSetChanged();
		}
	}
}
