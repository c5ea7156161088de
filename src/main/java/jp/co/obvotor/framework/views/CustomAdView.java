/*
 * Banner ad view that loads an ad for the given unit as soon as it is built, as a test request
 * when Function.isDebug is true; context must be an Activity.
 */
package jp.co.obvotor.framework.views;

import android.app.Activity;
import android.content.Context;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import jp.co.obvotor.framework.Function;

/**
 * 広告表示用ビュー
 */
public class CustomAdView extends AdView {
	public CustomAdView(Context context, String adUnitId) {
		super((Activity)context, AdSize.BANNER, adUnitId);

		AdRequest adReq = new AdRequest();
		if(Function.isDebug(context)) {
			adReq.setTesting(true);
		}
		loadAd(adReq);
	}
}
