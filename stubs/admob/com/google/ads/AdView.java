/*
 * Stand-in for the ad SDK's AdView: a plain banner-sized grey box that shows a label once an ad is
 * "loaded". No network, no real ads.
 */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	private final AdSize adSize;
	private final String adUnitId;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		this.adSize = adSize;
		this.adUnitId = adUnitId;
		this.setBackgroundColor(Color.LTGRAY);
		this.setTextColor(Color.BLACK);
		this.setGravity(Gravity.CENTER);
	}

	public void loadAd(AdRequest request) {
		this.setText((request.testing ? "Test ad: " : "Ad: ") + this.adUnitId);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = this.getResources().getDisplayMetrics().density;
		this.setMeasuredDimension((int) (this.adSize.width * density), (int) (this.adSize.height * density));
	}
}
