/*
 * Checked exception with no message. Its protected constructor limits creation to this package and
 * to subclasses.
 */
package com.pelmevia.xmpp;

public class XmppNoAuthorizedException extends Exception {
	protected XmppNoAuthorizedException() {
		super();
	}
}
