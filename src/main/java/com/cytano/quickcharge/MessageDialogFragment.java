/*
 * Shows a one-button alert whose text is a string resource id. getInstance stores the id in the
 * fragment arguments and onCreateDialog reads it back, so the message survives the fragment being
 * recreated.
 */
package com.cytano.quickcharge;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * 【処理詳細】
 * <p>
 * メッセージ表示用ダイアログ
 * </p>
 */
public class MessageDialogFragment extends DialogFragment {

	public static MessageDialogFragment getInstance(int messageResId) {
		MessageDialogFragment fragment = new MessageDialogFragment();
		Bundle args = new Bundle();
		args.putInt("message", messageResId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// The int overload of setMessage treats the value as a string resource id.
		builder.setMessage(getArguments().getInt("message"));
		// A button without a listener closes the dialog.
		builder.setPositiveButton(R.string.dialog_button_ok, null);
		return builder.create();
	}
}
