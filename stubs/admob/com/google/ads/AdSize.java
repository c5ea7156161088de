/*
 * Stand-in for the ad SDK's AdSize: only the banner size that CustomAdView asks for.
 */
package com.google.ads;

public class AdSize {

	/** 320x50 dp banner */
	public static final AdSize BANNER = new AdSize(320, 50);

	final int width;
	final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
