/*
 * Static helpers for the screens: the version name, mobile-data switching, toasts, and opening
 * pages or share targets. Every launch goes through the private startActivity, which turns
 * ActivityNotFoundException into false, so each share method reports whether anything took the
 * intent. The ...App variants aim ACTION_SEND at one package, while the others open a web share
 * page with ACTION_VIEW. A caller can therefore try the app first and fall back to the page.
 */
package com.cytano.quickcharge;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.widget.Toast;

/**
 * 共通処理
 */
public class Utils {

	/**
	 * アプリのバージョン名
	 */
	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Falls back to an empty string, so the caller still gets a non-null name.
			return "";
		}
	}

	/**
	 * モバイルデータ通信の切り替え. Where the platform refuses, the setting is left as it is.
	 */
	public static void setMobileDataEnabled(Context context, boolean enabled) {
		// Below API 26 nothing happens. From API 26 on, TelephonyManager.setDataEnabled is called,
		// and a SecurityException for a missing permission leaves data as it was.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			TelephonyManager manager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			try {
				manager.setDataEnabled(enabled);
			} catch (SecurityException e) {
				// 権限がない場合はそのまま
			}
		}
	}

	/**
	 * ブラウザでURLを表示
	 */
	public static void showBrowser(Context context, String url) {
		startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * Google Playのアプリページを表示
	 */
	public static void showGooglePlayPage(Context context) {
		showBrowser(context, "market://details?id=" + context.getPackageName());
	}

	public static boolean shareTwitterApp(Context context, String title, String url) {
		return shareApp(context, "com.twitter.android", title, url);
	}

	public static boolean shareTwitter(Context context, String title, String url) {
		return sharePage(context, "https://twitter.com/intent/tweet?text=" + Uri.encode(title)
				+ "&url=" + Uri.encode(url));
	}

	public static boolean shareFacebookApp(Context context, String title, String url) {
		return shareApp(context, "com.facebook.katana", title, url);
	}

	public static boolean shareFacebook(Context context, String title, String url) {
		return sharePage(context, "https://www.facebook.com/sharer.php?u=" + Uri.encode(url)
				+ "&t=" + Uri.encode(title));
	}

	public static boolean shareLineApp(Context context, String title, String url) {
		return shareApp(context, "jp.naver.line.android", title, url);
	}

	public static boolean shareLine(Context context, String title, String url) {
		// LINE takes one encoded text holding the title, a space and the URL.
		return sharePage(context, "https://line.me/R/msg/text/?" + Uri.encode(title + " " + url));
	}

	public static boolean sharePocketApp(Context context, String title, String url) {
		return shareApp(context, "com.ideashower.readitlater.pro", title, url);
	}

	public static boolean shareHatena(Context context, String title, String url) {
		return sharePage(context, "https://b.hatena.ne.jp/add?mode=confirm&url=" + Uri.encode(url)
				+ "&title=" + Uri.encode(title));
	}

	/**
	 * 短いトースト表示
	 */
	public static void dispToastS(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Sends the title and URL to the app with the given package.
	 */
	private static boolean shareApp(Context context, String packageName, String title,
			String url) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// setPackage limits the send to that one app; if it isn't installed, startActivity returns
		// false instead of a chooser appearing.
		intent.setPackage(packageName);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, title + " " + url);
		return startActivity(context, intent);
	}

	private static boolean sharePage(Context context, String pageUrl) {
		return startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(pageUrl)));
	}

	/**
	 * @return false when nothing on the device can take the intent
	 */
	private static boolean startActivity(Context context, Intent intent) {
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}
}
