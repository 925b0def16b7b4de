/*
 * Shows a dialog where the user writes a chat message of up to 200 characters and sends it in the
 * background through ObtenerDatos.setChat. The hosting activity must implement
 * MessageChatDialogListener. onAttach casts the activity to it, and onCreateDialog builds the
 * view. The user name and avatar come from the default shared preferences, and an optional
 * "chatBean" argument supplies the user being replied to. Accept starts SendChat, hides the
 * keyboard and notifies the listener, while Close hides the keyboard and cancels the dialog.
 */
package com.obrato.adivinados.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obrato.adivinados.R;
import com.obrato.adivinados.beans.ChatBean;
import com.obrato.adivinados.data.IObtenerDatos;
import com.obrato.adivinados.data.ObtenerDatos;
import com.obrato.adivinados.util.Base64;

public class MessageChatDialogFragment extends DialogFragment {
	/**
	 * Set in onAttach; only the accept button calls it.
	 */
	MessageChatDialogListener mListener;
	private EditText etTextoMessageChat;
	private SharedPreferences pref;
	/**
	 * Fragment arguments, which may be null; SendChat reads the "chatBean" entry to decide whether
	 * the message is a reply.
	 */
	private Bundle bundle;
	private Typeface font1 = null;
	
	public interface MessageChatDialogListener {
		public void onDialogPositiveClick(DialogFragment dialog);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		try {
			// A host that lacks the interface fails here at attach time, with a message naming the
			// activity, rather than later on a click.
			mListener = (MessageChatDialogListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement MessageChatDialogListener");
		}
	}

	 @Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		bundle = this.getArguments();
		
		pref = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
		
		// Loaded again on each dialog creation and applied to both buttons, the name label, the
		// counter and the text field.
		font1 = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/CFMarieEve.ttf");
		// Use the Builder class for convenient dialog construction
	        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	        // Get the layout inflater
	        LayoutInflater inflater = getActivity().getLayoutInflater();
	        View v = inflater.inflate(R.layout.chat_message, null);
	        
	        Button btAceptarChat = (Button)v.findViewById(R.id.btAceptarChat);
	        btAceptarChat.setTypeface(font1);
	        btAceptarChat.setTextColor(Color.WHITE);
	        btAceptarChat.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// The send runs on a background thread and reads the field's text there, so
					// the listener is notified at once, without waiting for the message to be
					// stored.
					new SendChat().execute();
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
						      Context.INPUT_METHOD_SERVICE);

						imm.hideSoftInputFromWindow(etTextoMessageChat.getWindowToken(), 0);
					mListener.onDialogPositiveClick(MessageChatDialogFragment.this);
					
				}
			});
	        
	        Button btCerrarChat = (Button)v.findViewById(R.id.btCerrarChat);
	        btCerrarChat.setTypeface(font1);
	        btCerrarChat.setTextColor(Color.WHITE);
	        btCerrarChat.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
						      Context.INPUT_METHOD_SERVICE);

						imm.hideSoftInputFromWindow(etTextoMessageChat.getWindowToken(), 0);
					
					// Closing goes through cancel and never calls the listener, so the host only
					// hears about sends.
					MessageChatDialogFragment.this.getDialog().cancel();
				}
			});
	        
	        TextView tvNombreMessageChat = (TextView)v.findViewById(R.id.tvNombreMessageChat);
	        // The label falls back to an empty string, but SendChat reads the same key with a null
	        // default, so a user with no saved name sends a null user.
	        tvNombreMessageChat.setText(pref.getString("adivinados_nombre", ""));
	        tvNombreMessageChat.setTypeface(font1, Typeface.BOLD);
	        tvNombreMessageChat.setTextColor(Color.CYAN);
	        
	        final TextView tvLengthMessageChat = (TextView)v.findViewById(R.id.tvLengthMessageChat);
	        tvLengthMessageChat.setTypeface(font1);
	        tvLengthMessageChat.setTextColor(Color.LTGRAY);
	        
	        etTextoMessageChat = (EditText)v.findViewById(R.id.etTextoMessageChat);
	        etTextoMessageChat.setTypeface(font1);
	        etTextoMessageChat.setTextColor(Color.WHITE);
	        etTextoMessageChat.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					// The counter shows the cap of 200 that afterTextChanged enforces.
					tvLengthMessageChat.setText(etTextoMessageChat.getText().length() + "/200");
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// What goes past 200 characters is cut off the end, where the cursor stays.
					// Pasting 205 characters keeps the first 200.
					if (etTextoMessageChat.getText().length() > 200) {
						s.delete(200, s.length());
					}					
				}
			});
	        etTextoMessageChat.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
							      Context.INPUT_METHOD_SERVICE);

							imm.hideSoftInputFromWindow(etTextoMessageChat.getWindowToken(), 0); 
					}
					// Returning false leaves the action unconsumed, so the editor still runs its
					// default handling after the keyboard is hidden.
					return false;
				}
			});
	        
	        // Set the layout for the dialog
	        builder.setView(v);
	        
	        // Forces the keyboard open as soon as the dialog is built; each button and the Done
	        // action hide it again through the field's window token.
	        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	        
	        return builder.create();
	    }
	 
	 private class SendChat extends AsyncTask<String, Void, Void> {

		 
		@Override
		protected Void doInBackground(String... params) {
			ChatBean bean = new ChatBean();
			bean.setUsuario(pref.getString("adivinados_nombre", null));
			// With a "chatBean" argument, that bean's user becomes the reply target; without one
			// the reply target is null.
			if (etTextoMessageChat != null && bundle!=null && bundle.getSerializable("chatBean")!=null){
				bean.setRespuesta(((ChatBean)bundle.getSerializable("chatBean")).getUsuario());
			} else {
				bean.setRespuesta(null);
			}
			bean.setMensaje(etTextoMessageChat.getText().toString());
			// The avatar is kept in preferences as a Base64 string and decoded to bytes only when
			// present, otherwise the bean's avatar is left unset.
			String sUserImage = pref.getString("adivinados_avatar", null);
			if (sUserImage!=null) {
				bean.setAvatar(Base64.decode(sUserImage));
			}
			// A fresh data accessor per send, and setChat is called on this background thread.
			IObtenerDatos iObtenerDatos = new ObtenerDatos();
			iObtenerDatos.setChat(bean);
			return null;
		}
		 
	 }

}
