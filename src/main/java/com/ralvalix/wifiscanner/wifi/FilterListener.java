/*
 * The main tab activity implements this to reload its access point list.
 */
package com.ralvalix.wifiscanner.wifi;

/**
 * Told when the user picks another filter mode in WifiFilterDialog.
 */
public interface FilterListener {
	public void onFilterChanged();
}
