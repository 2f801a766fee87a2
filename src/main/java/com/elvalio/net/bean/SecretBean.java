/*
 * Wraps a single key string, which is null until setSkey is called.
 */
package com.elvalio.net.bean;

public class SecretBean {
	String skey;

	public String getSkey() {
		return skey;
	}

	public void setSkey(String skey) {
		this.skey = skey;
	}
}
