/*
 * Shows and edits the settings applied on disconnect: a battery-level threshold set on a seek bar,
 * on/off toggles for notifications, airplane mode, mobile data, Wi-Fi and vibration, and a
 * notification sound with play and pause controls. onCreateView finds the views through
 * initLayout, then onActivityCreated attaches the listeners and loads stored values through
 * AppPref, and each setting change is written straight back to preferences. Each toggle image
 * carries its preference key as its tag and finds its status label through mapView. Choosing a
 * sound goes out to the system ringtone picker and comes back through onActivityResult.
 */
package com.cytano.quickcharge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.HashMap;

/**
 * 切断時の機能設定
 * 
 * 
 */
public class DisconnectFragment extends Fragment {

	/**
	 * Tags the picker request started by ringtoneListener so that onActivityResult can recognise
	 * its reply; replies with any other request code are ignored there.
	 */
	private static final int REQUEST_CODE_RINGTONE_PICKER = 34;

	/**
	 * 発動充電量
	 */
	private TextView textParcent;
	/**
	 * 充電量設定用シークバー
	 */
	private SeekBar seekbar;
	/**
	 * 通知OFF指定イメージ
	 */
	private ImageView imageNotifE;
	/**
	 * 機内モード指定イメージ
	 */
	private ImageView imageAirplaneE;
	/**
	 * 4G(3G)指定イメージ
	 */
	private ImageView imageMobileDataE;
	/**
	 * Wifi指定イメージ
	 */
	private ImageView imageWifiE;
	/**
	 * バイブ設定イメージ
	 */
	private ImageView imageVibrate;
	/**
	 * 呼び出し音設定イメージ
	 */
	private ImageView imageRingtone;
	/**
	 * 呼び出し音再生イメージ
	 */
	private ImageView imagePlay;
	/**
	 * 呼び出し音停止イメージ
	 */
	private ImageView imagePause;
	/**
	 * 処理終了ボタン
	 */
	private Button buttonEnd;
	/**
	 * 通知OFF指定イメージに対するステータス文言
	 */
	private TextView textNotifE;
	/**
	 * 機内モード指定イメージに対するステータス文言
	 */
	private TextView textAirplaneE;
	/**
	 * 4G(3G)指定イメージに対するステータス文言
	 */
	private TextView textMobileDataE;
	/**
	 * Wifi指定イメージに対するステータス文言
	 */
	private TextView textWifiE;
	/**
	 * バイブ指定イメージに対するステータス文言
	 */
	private TextView textVibrate;
	/**
	 * 呼び出し音指定イメージに対するステータス文言
	 */
	private TextView textRingtone;
	/**
	 * 呼び出し音オブジェクト
	 */
	private Ringtone ringtone;

	/**
	 * Maps each toggle image to its status label so that clickListener can refresh the right text
	 * from the clicked view alone. It is keyed by view instance and filled in initLayout, so it
	 * must be filled before any click arrives. The play and pause images are not in it.
	 */
	HashMap<ImageView, TextView> mapView = new HashMap<ImageView, TextView>();

	public static DisconnectFragment getInstance() {

		return new DisconnectFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_disconnect, null);

		initLayout(view);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		int launchMode = 0;
		AppPref pref = new AppPref(getActivity());

		// The listeners are attached before initParams runs, so the setProgress call there already
		// reaches seekListener, which stores the limit again and sets the label from it.
		initListener();
		initParams();

		if (launchMode != 0) {
			buttonEnd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// CancellationServiceを起動
					Intent intent = new Intent(getActivity(),
							CancellationService.class);
					getActivity().startService(intent);
				}
			});
		} else {
			buttonEnd.setVisibility(View.GONE);
		}

		int batteryLimit = pref.read("batter_limit", 80);
		textParcent.setText(getString(R.string.fmt_parcent, batteryLimit));

		// Converts the stored percentage to a seek position in steps of 10 starting at 50, the
		// inverse of seekListener: 80 gives (80 - 50) / 10 = 3, and 50 gives 0.
		int progress = (batteryLimit - 50);
		if (progress != 0) {
			progress = progress / 10;
		}
		seekbar.setProgress(progress);
	}

	/**
	 * Stops a ringtone that is still playing when the screen closes.
	 */
	@Override
	public void onDestroy() {
		if (ringtone != null) {
			ringtone.stop();
		}
		super.onDestroy();
	}

	private void initLayout(View view) {
		textParcent = (TextView) view.findViewById(R.id.textParcent);
		seekbar = (SeekBar) view.findViewById(R.id.seekbar);
		imageNotifE = (ImageView) view.findViewById(R.id.imageNotifE);
		imageAirplaneE = (ImageView) view.findViewById(R.id.imageAirplaneE);
		imageMobileDataE = (ImageView) view.findViewById(R.id.imageMobileDataE);
		imageWifiE = (ImageView) view.findViewById(R.id.imageWifiE);
		imageVibrate = (ImageView) view.findViewById(R.id.imageVibrate);
		imageRingtone = (ImageView) view.findViewById(R.id.imageRingtone);
		imagePlay = (ImageView) view.findViewById(R.id.imagePlay);
		imagePause = (ImageView) view.findViewById(R.id.imagePause);
		buttonEnd = (Button) view.findViewById(R.id.buttonEnd);
		textNotifE = (TextView) view.findViewById(R.id.textNotifE);
		textAirplaneE = (TextView) view.findViewById(R.id.textAirplaneE);
		textMobileDataE = (TextView) view.findViewById(R.id.textMobileDataE);
		textWifiE = (TextView) view.findViewById(R.id.textWifiE);
		textVibrate = (TextView) view.findViewById(R.id.textVibrate);
		textRingtone = (TextView) view.findViewById(R.id.textRingtone);

		mapView.put(imageNotifE, textNotifE);
		mapView.put(imageAirplaneE, textAirplaneE);
		mapView.put(imageMobileDataE, textMobileDataE);
		mapView.put(imageWifiE, textWifiE);
		mapView.put(imageVibrate, textVibrate);
		mapView.put(imageRingtone, textRingtone);
	}

	private void initListener() {
		seekbar.setOnSeekBarChangeListener(seekListener);
		imageNotifE.setOnClickListener(clickListener);
		imageAirplaneE.setOnClickListener(clickListener);
		imageMobileDataE.setOnClickListener(clickListener);
		imageWifiE.setOnClickListener(clickListener);
		imageVibrate.setOnClickListener(clickListener);
		imagePlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds the Ringtone from the stored URI only if none exists yet. With an empty
				// stored URI, ringtone stays null and nothing plays, but the play image still
				// swaps for the pause image.
				if (ringtone == null) {
					Context context = getActivity();
					// 呼び出し音の再取得
					AppPref pref = new AppPref(context);
					String ringtoneUriString = pref.read(
							"ringtone_uri", "");
					if (!TextUtils.isEmpty(ringtoneUriString)) {
						Uri ringtoneUri = Uri.parse(ringtoneUriString);
						ringtone = RingtoneManager.getRingtone(context,
								ringtoneUri);
					}
				}
				if (ringtone != null) {
					ringtone.play();
				}
				imagePlay.setVisibility(View.GONE);
				imagePause.setVisibility(View.VISIBLE);
			}
		});
		// Stops playback and shows the play image again. Neither the play listener nor this one
		// touches preferences; they only swap visibility.
		imagePause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ringtone != null) {
					ringtone.stop();
				}
				imagePlay.setVisibility(View.VISIBLE);
				imagePause.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_RINGTONE_PICKER) {
			if (resultCode == Activity.RESULT_OK) {
				// 選択された呼び出し音を取得
				Uri uri = data
						.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

				// 選択したソングを保持
				AppPref pref = new AppPref(getActivity());
				// A non-null URI saves the flag and the URI, builds a Ringtone for the play button
				// and selects both images, then returns so that the reset below is skipped.
				if (uri != null) {
					pref.write("ringtone_flag", true);
					pref.write("ringtone_uri", uri.toString());
					ringtone = RingtoneManager.getRingtone(getActivity(), uri);
					imageRingtone.setSelected(true);
					imagePlay.setSelected(true);
					return;
				} else {
					// A null picked URI clears the stored flag and URI and deselects the images
					// before the shared reset below.
					pref.write("ringtone_flag", false);
					pref.write("ringtone_uri", "");
					imageRingtone.setOnClickListener(null);
					imageRingtone.setSelected(false);
					imagePlay.setSelected(false);
				}
			}

			// Reached on a cancelled picker or a null URI. The images go back to unselected, the
			// play image that ringtoneListener showed before launching the picker is hidden, and
			// ringtoneListener is attached again so the next tap reopens the picker.
			imageRingtone.setOnClickListener(null);
			imageRingtone.setSelected(false);
			imagePlay.setSelected(false);
			imagePlay.setVisibility(View.GONE);
			imageRingtone.setOnClickListener(ringtoneListener);
		}
	}

	/**
	 * パラメータ取得
	 */
	private void initParams() {

		// Loads stored settings into the views; each image's tag is the preference key that
		// clickListener writes back to.
		AppPref pref = new AppPref(getActivity());

		int batteryLimit = pref.read("batter_limit", 80);
		textParcent.setText(getString(R.string.fmt_parcent, batteryLimit));

		int progress = (batteryLimit - 50);
		if (progress != 0) {
			progress = progress / 10;
		}
		seekbar.setProgress(progress);

		// clickListener writes to the key taken from this tag, so each tag and the key read on the
		// next line must stay identical.
		imageNotifE.setTag("notif_e");
		// Defaults to selected when nothing is stored, as do the other toggles here except the
		// ringtone.
		imageNotifE.setSelected(pref.read("notif_e", true));
		setSettingValue(imageNotifE, textNotifE);

		imageAirplaneE.setTag("airplane_e");
		imageAirplaneE.setSelected(pref.read("airplane_e",
				true));
		setSettingValue(imageAirplaneE, textAirplaneE);

		imageMobileDataE.setTag("mobile_e");
		imageMobileDataE
				.setSelected(pref.read("mobile_e", true));
		setSettingValue(imageMobileDataE, textMobileDataE);

		imageWifiE.setTag("wifi_e"); // Wi-Fi
		imageWifiE.setSelected(pref.read("wifi_e", true));
		setSettingValue(imageWifiE, textWifiE);

		imageVibrate.setTag("vibrate_flag"); // Vibrate
		imageVibrate.setSelected(pref.read("vibrate_flag",
				true));
		setSettingValue(imageVibrate, textVibrate);

		// The ringtone image gets a tag, but it is driven by ringtoneListener rather than
		// clickListener and gets no label through setSettingValue.
		imageRingtone.setTag("ringtone_flag"); // Ringtone
		boolean ringtoneFlag = pref.read("ringtone_flag",
				false);
		// With the flag set, the Ringtone is rebuilt from the stored URI and only the play image
		// is shown. Without it, both play and pause are hidden, so nothing can be played.
		if (ringtoneFlag) {
			// 呼び出し音の再取得
			String ringtoneUriString = pref.read(
					"ringtone_uri", "");
			if (ringtoneUriString != null) {
				Uri ringtoneUri = Uri.parse(ringtoneUriString);
				ringtone = RingtoneManager.getRingtone(getActivity(),
						ringtoneUri);
			}
			imageRingtone.setSelected(true);
			imagePlay.setSelected(true);
			imagePlay.setVisibility(View.VISIBLE);
			imagePause.setVisibility(View.GONE);
		} else {
			imageRingtone.setSelected(false);
			imagePlay.setSelected(false);
			imagePlay.setVisibility(View.GONE);
			imagePause.setVisibility(View.GONE);
		}
		// Attached in both branches; ringtoneListener uses the selected state to decide whether to
		// open the picker or clear the sound.
		imageRingtone.setOnClickListener(ringtoneListener);

	}

	/**
	 * Turns an image's selected state into the on/off label. A selected airplane image reads off
	 * and an unselected one reads on; every other image reads on when selected.
	 */
	private void setSettingValue(ImageView view, TextView text) {
		boolean flag = view.isSelected();

		if (view == imageAirplaneE) {
			// 機内モードは符号逆
			flag = !flag;
		}

		if (flag) {
			text.setText(getString(R.string.setting_on));
		} else {
			text.setText(getString(R.string.setting_off));
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Flips the clicked image's selected state, stores it under the key held in its tag,
			// then refreshes its label through mapView.
			boolean flag = false;
			if (!v.isSelected()) {
				flag = true;
			}

			v.setSelected(flag);

			AppPref pref = new AppPref(getActivity());
			pref.write(v.getTag().toString(), flag);

			// 表示設定値書き込み
			setSettingValue((ImageView) v, mapView.get(v));

			// On API 17 and later, selecting the airplane image also shows a message dialog.
			// Deselecting it, or running on older versions, shows nothing.
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
					&& flag && (v.equals(imageAirplaneE))) {
				MessageDialogFragment fragment = MessageDialogFragment
						.getInstance(R.string.dialog_airplane_setting);

				fragment.show(getFragmentManager(), "");

			}
		}
	};

	private View.OnClickListener ringtoneListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// An unselected image opens the system picker for notification sounds and shows the
			// play image in advance. The stored values change only when the reply reaches
			// onActivityResult.
			boolean flag = false;
			if (!v.isSelected()) {
				flag = true;
			}

			// 呼び出し音を選択
			if (flag) {
				Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
						RingtoneManager.TYPE_NOTIFICATION);
				startActivityForResult(intent, REQUEST_CODE_RINGTONE_PICKER);
				imagePlay.setVisibility(View.VISIBLE);
				imagePause.setVisibility(View.GONE);
			} else {
				// 呼び出し音設定を解除
				AppPref pref = new AppPref(getActivity());
				pref.write("ringtone_flag", false);
				pref.write("ringtone_uri", "");
				if (ringtone != null) {
					ringtone.stop();
				}

				imageRingtone.setSelected(flag);

				imagePlay.setVisibility(View.GONE);
				imagePause.setVisibility(View.GONE);
			}
		}
	};

	private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// The inverse of the conversion in onActivityCreated and initParams: position 3 gives
			// 50 + 3 * 10 = 80. Every change, including one made by setProgress, is stored at once
			// and shown in the label, whatever fromUser says.
			int batteryLimit = 50 + (progress * 10);
			new AppPref(getActivity()).write("batter_limit",
					batteryLimit);
			textParcent.setText(getString(R.string.fmt_parcent, batteryLimit));
		}
	};

}
