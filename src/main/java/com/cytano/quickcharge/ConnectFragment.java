package com.cytano.quickcharge;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

/**
 * 接続時の機能設定
 * 
 * 
 */
public class ConnectFragment extends Fragment {

	/**
	 * Pairs each setting image with its status text, as DisconnectFragment does.
	 */
	HashMap<View, TextView> mapView = new HashMap<View, TextView>();

	public static ConnectFragment getInstance() {

		return new ConnectFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_connect, null);

		// The key also becomes the image's tag, and the click listener writes back under that tag,
		// so the read and the write always use the same preference.
		initSetting(view, R.id.imageNotifS, R.id.textNotifS, "notif_s");
		initSetting(view, R.id.imageAirplaneS, R.id.textAirplaneS, "airplane_s");
		initSetting(view, R.id.imageMobileDataS, R.id.textMobileDataS, "mobile_s");
		initSetting(view, R.id.imageWifiS, R.id.textWifiS, "wifi_s");

		return view;
	}

	/**
	 * Loads one stored setting (default on) into its image, whose tag is the preference key.
	 */
	private void initSetting(View view, int imageId, int textId, String key) {
		ImageView image = (ImageView) view.findViewById(imageId);
		mapView.put(image, (TextView) view.findViewById(textId));
		image.setTag(key);
		// A key never written reads true, so on a fresh install every image starts selected.
		image.setSelected(new AppPref(getActivity()).read(key, true));
		setSettingValue(image);
		image.setOnClickListener(clickListener);
	}

	/**
	 * The view must be one that initSetting put into mapView; any other view finds no label.
	 */
	private void setSettingValue(View view) {
		boolean flag = view.isSelected();

		// 機内モードは符号逆
		if ("airplane_s".equals(view.getTag())) {
			// Example: airplane selected shows the off text, and unselected shows the on text.
			flag = !flag;
		}

		mapView.get(view).setText(getString(flag ? R.string.setting_on : R.string.setting_off));
	}

	/**
	 * Toggles the clicked image, stores it under its tag key and refreshes its label.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			boolean flag = !v.isSelected();
			v.setSelected(flag);

			// The tag is set in initSetting and is never null for these images.
			new AppPref(getActivity()).write(v.getTag().toString(), flag);
			setSettingValue(v);

			// From API 17, apps cannot switch airplane mode themselves.
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) && flag
					&& "airplane_s".equals(v.getTag())) {
				// Shown only when turning airplane on; switching it off shows nothing.
				MessageDialogFragment.getInstance(R.string.dialog_airplane_setting)
						.show(getFragmentManager(), "");
			}
		}
	};
}
