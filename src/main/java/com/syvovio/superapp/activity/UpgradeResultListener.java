/*
 * Callback pair: onResult receives an UpdateInfo, and onResultFailed carries no data.
 */
package com.syvovio.superapp.activity;

import com.syvovio.superapp.upgrade.UpdateInfo;

public interface UpgradeResultListener {
	void onResult(UpdateInfo update);
	void onResultFailed();
}
