/*
 * Attaches a message listener to every chat the chat manager creates. Each incoming body is handed
 * to the AcTcpSessionDataHandle set through setDataHandle, together with the sender's name before
 * the "@".
 */
package com.pelmevia.device.plug;

import android.util.Log;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;

public  class AcTaxiChatManagerListener implements ChatManagerListener {
    private AcTcpSessionDataHandle mTcpSessionDataHandle;
    /**
     * Must be called before any message arrives, since the listener calls the handle without a
     * null check.
     */
    public void setDataHandle(AcTcpSessionDataHandle dataHandle){
        mTcpSessionDataHandle = dataHandle;
    }

    @Override
    public void chatCreated(Chat chat, boolean createdLocally) {
        chat.addMessageListener(new MessageListener() {
			@Override
			public void processMessage(Chat chat, Message message) {
				String from = message.getFrom();
				String body = message.getBody();
				int at = from.indexOf("@");
				// For "dev01@host/res" this gives "dev01"; a sender without "@" is passed whole.
				String jid = at >= 0 ? from.substring(0, at) : from;
				Log.v("AcTaxiChatManagerListener", jid + " send message to you!");
				Log.v("AcTaxiChatManagerListener", "Receive message from device:" + jid + ";message:" + body);
                mTcpSessionDataHandle.AnalyzeReceivedMsg(body, jid);
			}
        });
    }

}
