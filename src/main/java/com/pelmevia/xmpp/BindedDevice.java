/*
 * Serializable holder for one bound device's display name, JID and online flag, exposed through
 * plain getters and setters.
 */
package com.pelmevia.xmpp;

import java.io.Serializable;

public class BindedDevice implements Serializable {
		
		/**
		 * A fixed serialVersionUID keeps serialized instances readable after compatible changes to
		 * the class.
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * Name and JID start as empty strings rather than null.
		 */
		private String fridgeName = "";
		private String fridgeJID = "";
		private boolean isOnline;
		
		public String getFridgeName() {
			return fridgeName;
		}
		public void setFridgeName(String msgBody) {
			fridgeName = msgBody;
		}
		public String getFridgeJID() {
			return fridgeJID;
		}
		public void setFridgeJID(String fridgeJID) {
			this.fridgeJID = fridgeJID;
		}
		public boolean isOnline() {
			return isOnline;
		}
		public void setOnline(boolean isOnline) {
			this.isOnline = isOnline;
		}
					
}
