/*
 * Hosts the main screen: the connect and disconnect settings fragments stacked in one container, a
 * version label, a text view that opens a web page, an options menu for inquiry, review and share,
 * and ads. onCreate chooses the ad library from the default locale, and onKeyDown repeats the same
 * test to pick the full-screen ad that the back key shows before the activity finishes. Each
 * launch also records the version and a launch count through AppPref, and the count drives the
 * periodic review prompt. onStart applies the stored mobile-data setting.
 */
package com.cytano.quickcharge;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.interstitial.ADGInterstitial;
import com.socdm.d.adgeneration.interstitial.ADGInterstitialListener;

import java.util.Locale;

import jp.co.imobile.sdkads.android.FailNotificationReason;
import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;

public class MainActivity extends ActionBarActivity {

	/**
	 * Set only in the non-Japanese branch and reset to null when loading fails; onKeyDown and
	 * onStop skip it while it is null.
	 */
	private ADGInterstitial adgInterstitial = null;
	private LinearLayout layoutAd2;
	private TextView textVersion;
	private TextView textPolicy;
	private ADG adg;


	private void initLayout(){
		layoutAd2 = (LinearLayout)findViewById(R.id.layoutAd2);
		textVersion = (TextView)findViewById(R.id.textVersion);
		textPolicy = (TextView)findViewById(R.id.textPolicy);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		AppPref pref = new AppPref(this);

		initLayout();

		Locale locale = Locale.getDefault();
		// Only a default locale equal to plain Japanese or to Japanese-Japan takes this branch.
		// Any other locale, including other Japanese variants, gets the banner and the
		// interstitial instead.
		if(locale.equals(Locale.JAPANESE) || locale.equals(Locale.JAPAN)){
			ImobileSdkAd.registerSpotInline(this, "PUBLISHER_ID", "MEDIA_ID", "INLINE_SPOT_ID");
			ImobileSdkAd.start("INLINE_SPOT_ID");

			ImobileSdkAd.registerSpotFullScreen(this, "PUBLISHER_ID", "MEDIA_ID", "FULLSCREEN_SPOT_ID");
			ImobileSdkAd.start("FULLSCREEN_SPOT_ID");
		}else{

			adg = new ADG(this);
			adg.setLocationId("BANNER_LOCATION_ID");
			adg.setAdFrameSize(ADG.AdFrameSize.SP);
			layoutAd2.addView(adg);

			adgInterstitial = new ADGInterstitial(MainActivity.this);
			adgInterstitial.setLocationId("INTERSTITIAL_LOCATION_ID");
			// Loading starts here so that the ad can be ready by the time the back key calls show.
			adgInterstitial.preload();
			adgInterstitial.setAdListener(new ADGInterstitialListener() {

				@Override
				public void onReceiveAd() {
					// 広告を受信した時に呼び出されます
				}
				@Override
				public void onFailedToReceiveAd() {
					// 広告の受信に失敗した時に呼び出されます
					adgInterstitial = null;
				}
				// Closing the interstitial is what ends the activity after back was pressed.
				@Override
				public void onCloseInterstitial() {
					// インタースティシャルが閉じられた時に呼び出されます
					MainActivity.this.finish();
				}
			});
		}


		// Both fragments are added to the same container in one transaction; a recreated activity
		// gets them back from its saved state.
		if (savedInstanceState == null) {
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction tran = manager.beginTransaction();
			tran.add(R.id.main_content, ConnectFragment.getInstance(),
					"");
			tran.add(R.id.main_content, DisconnectFragment.getInstance(),
					"");
			tran.commit();
		}

		String appVersion = Utils.getAppVersion(this);

		textVersion.setText(getString(R.string.appinfo_version, appVersion));

		pref.write("last_ver", appVersion);

		// The count defaults to 1 and is incremented on every launch. With no earlier value, the
		// prompt appears on the fifth launch and on every fifth launch after that, until
		// ReviewDialogFragment stores review_done.
		int reviewCount = pref.read("review_count", 1);
		boolean reviewDone = pref.read("review_done", false);

		if ((!reviewDone) && ((reviewCount % 5) == 0)) {
			ReviewDialogFragment fragment = new ReviewDialogFragment();
			fragment.show(getSupportFragmentManager(), "review_dialog");
		}

		reviewCount++;
		pref.write("review_count", reviewCount);


		textPolicy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = "http://app-maker.example/?page_id=333";
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
	}


	@Override
	public void onStart() {
		super.onStart();

		// Switches mobile data off only when the user has set it off.
		if (!new AppPref(this).read("mobile_e", true)) {
			Utils.setMobileDataEnabled(this, false);
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		// Closes any interstitial still on screen once the activity is no longer visible.
		if(adgInterstitial != null){
			adgInterstitial.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		// Called on every destroy, whichever ad branch onCreate took.
		ImobileSdkAd.activityDestory();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Back is always consumed. The activity finishes when the ad is closed, or at once when
		// no ad can be shown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Locale locale = Locale.getDefault();
			if(locale.equals(Locale.JAPANESE) || locale.equals(Locale.JAPAN)){

				// Whether the full-screen spot registered in onCreate is closed or fails, the
				// activity finishes.
				ImobileSdkAd.showAd(this, "FULLSCREEN_SPOT_ID", new ImobileSdkAdListener() {
					@Override
					public void onAdReadyCompleted() {
					}
					@Override
					public void onAdShowCompleted() {
					}
					@Override
					public void onAdCliclkCompleted() {
					}
					@Override
					public void onAdCloseCompleted() {
						MainActivity.this.finish();
					}
					@Override
					public void onFailed(FailNotificationReason reason) {
						MainActivity.this.finish();
					}
				});
			}else{
				if(adgInterstitial != null){
					adgInterstitial.show();
				}else{
					finish();
				}
			}

			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

	/**
	 * 問い合わせ
	 */
	private void send() {
		Utils.showBrowser(this, "https://docs.google.com/forms/d/FORM_ID/viewform");
	}

	/**
	 * シェア
	 */
	private void share() {
		ShareDialogFragment fragment = ShareDialogFragment.getInstance();
		fragment.show(getSupportFragmentManager(), "share");
	}

	/**
	 * レビュー
	 */
	private void review() {
		ReviewDialogFragment fragment = ReviewDialogFragment.getInstance();
		fragment.show(getSupportFragmentManager(), "review");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = false;
		// Handled items return true; anything else goes to the superclass.
		switch (item.getItemId()) {
		case R.id.menuSend:
			send();
			flag = true;
			break;
		case R.id.menuReview:
			review();
			flag = true;
			break;
		case R.id.menuShare:
			share();
			flag = true;
			break;
		default:
			flag = super.onOptionsItemSelected(item);
			break;
		}
		return flag;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}



}
