/*
 * Callbacks for a connection conflict and for a later reconnect.
 */
package com.pelmevia.xmpp;

public interface ConnectionConflictListener {
	
	public void onConnectionConflict();
	
	public void onReconnect();
	
}
