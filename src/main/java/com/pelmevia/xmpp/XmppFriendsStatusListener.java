/*
 * Callbacks reporting that a named friend was added or removed.
 */
package com.pelmevia.xmpp;

public interface XmppFriendsStatusListener {
	public void removeFriendSuccess(String friendName);
	public void addFriendSuccess(String friendName);
}
