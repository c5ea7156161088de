/*
 * Stand-in for the ad SDK's AdRequest: carries the test flag only.
 */
package com.google.ads;

public class AdRequest {

	boolean testing;

	public void setTesting(boolean testing) {
		this.testing = testing;
	}
}
