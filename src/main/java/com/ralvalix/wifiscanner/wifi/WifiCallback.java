package com.ralvalix.wifiscanner.wifi;

/**
 * Callback that receives an integer result code.
 */
public interface WifiCallback {
	/**
	 * Receives the code as given; no meaning is attached to values here.
	 */
	public void onResult(int errorCode);
}
