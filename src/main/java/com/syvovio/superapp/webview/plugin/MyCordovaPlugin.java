/*
 * Cordova plugin approving every request URL it is asked about.
 */
package com.syvovio.superapp.webview.plugin;

import org.apache.cordova.CordovaPlugin;

public class MyCordovaPlugin extends CordovaPlugin {

	@Override
	public Boolean shouldAllowRequest(String url) {
		return true;
	}
	
}
