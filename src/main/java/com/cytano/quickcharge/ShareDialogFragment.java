/*
 * Shows a share dialog whose buttons post the app name together with this app's store address.
 * Each button tries the native-app helper in Utils first; for Twitter, Facebook and LINE it then
 * falls back to a web share helper. When every attempt returns false, a short toast reports the
 * failure. Pocket and the bookmark button make only a single attempt.
 */
package com.cytano.quickcharge;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;

/**
 * 【処理詳細】
 * <p>
 * シェア用ダイアログ
 * </p>
 * 
 * 
 */
public class ShareDialogFragment extends DialogFragment {

	public static ShareDialogFragment getInstance() {
		return new ShareDialogFragment();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The title and the store URL are passed to createDialog as finals so that the button
		// listeners below can capture them.
		String title = getString(R.string.app_name);
		String url = "market://details?id=com.cytano.quickcharge";
		return createDialog(title, url);
	}

	private Dialog createDialog(final String title, final String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// The share buttons live in this inflated layout, so they are looked up on this view and
		// get their listeners before create is called.
		View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_share, null);
		builder.setView(view);

		builder.setTitle(R.string.dialog_title_share);
		builder.setNegativeButton(R.string.dialog_button_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_NEGATIVE) {
					dialog.dismiss();
				}
			}
		});


		Button buttonTwitter = (Button)view.findViewById(R.id.buttonTwitter);
		buttonTwitter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// A false result is treated as a failed launch and moves on to the next attempt.
				boolean ret = Utils.shareTwitterApp(getActivity(), title, url);
				if (!ret) {
					ret = Utils.shareTwitter(getActivity(), title, url);
					if (!ret) {
						Utils.dispToastS(getActivity(), getString(R.string.error_app_launch));
					}
				}

			}
		});
		Button buttonFacebook= (Button)view.findViewById(R.id.buttonFacebook);
		buttonFacebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean ret = Utils.shareFacebookApp(getActivity(), title, url);
				if (!ret) {
					ret = Utils.shareFacebook(getActivity(), title, url);
					if (!ret) {
						Utils.dispToastS(getActivity(), getString(R.string.error_app_launch));
					}
				}
			}
		});
		Button buttonLine= (Button)view.findViewById(R.id.buttonLine);
		buttonLine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean ret = Utils.shareLineApp(getActivity(), title, url);
				if (!ret) {
					ret = Utils.shareLine(getActivity(), title, url);
					if (!ret) {
						Utils.dispToastS(getActivity(), getString(R.string.error_app_launch));
					}
				}

			}
		});
		Button buttonPocket= (Button)view.findViewById(R.id.buttonPocket);
		buttonPocket.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pocket has only the app route, so a false result goes straight to the toast.
				boolean ret =  Utils.sharePocketApp(getActivity(), title, url);
				if (!ret) {
					Utils.dispToastS(getActivity(), getString(R.string.error_app_launch));
				}

			}
		});
		Button buttonBookmark= (Button)view.findViewById(R.id.buttonBookmark);
		buttonBookmark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean ret =  Utils.shareHatena(getActivity(), title, url);
				if (!ret) {
					Utils.dispToastS(getActivity(), getString(R.string.error_app_launch));
				}
			}
		});


		return builder.create();
	}

}
