/*
 * Three outcomes of a login attempt: success, failure, or not authorized.
 */
package com.pelmevia.xmpp;

public enum XmppLoginResult {
	SUCCESS,
	FAILED,
	NOT_AUTHROZIED
}
