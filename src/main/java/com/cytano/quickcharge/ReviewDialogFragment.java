/*
 * Builds the periodic review prompt that MainActivity shows on every fifth launch. Three buttons
 * decide whether it comes back. The later button only dismisses, leaving review_done unset, so the
 * prompt returns on a later fifth launch. The neutral button stores review_done as true without
 * opening anything. The negative button opens the store page through Utils and also stores
 * review_done. Once review_done is stored, MainActivity stops showing the prompt.
 */
package com.cytano.quickcharge;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * 【処理詳細】
 * <p>
 * 評価促進用ダイアログ
 * </p>
 * 
 * 
 */
public class ReviewDialogFragment extends DialogFragment {

	
	public static ReviewDialogFragment getInstance() {
		return new ReviewDialogFragment();
	}

	/**
	 * ダイアログで表示するボタン
	 * 
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.dialog_title_review);
		builder.setMessage(R.string.dialog_message_review);
		builder.setPositiveButton(R.string.dialog_button_review_later,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							dismiss();
						}

					}
				});
		builder.setNeutralButton(R.string.dialog_button_review_invisible,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_NEUTRAL) {
							AppPref pref = new AppPref(getActivity());
							pref.write("review_done", true);
						}
					}
				});
		builder.setNegativeButton(R.string.dialog_button_review_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_NEGATIVE) {
							Utils.showGooglePlayPage(getActivity());
							AppPref pref = new AppPref(getActivity());
							pref.write("review_done", true);
						}
					}
				});

		return builder.create();
	}
}
