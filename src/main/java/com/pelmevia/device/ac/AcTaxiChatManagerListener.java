/*
 * Attaches a message listener to every chat that Smack creates. Each incoming message body is
 * passed, together with the sender's sn, to the AcTcpSessionDataHandle set through setDataHandle.
 * The handle has to be set before the first message arrives.
 */
package com.pelmevia.device.ac;

import android.util.Log;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;

public class AcTaxiChatManagerListener implements ChatManagerListener {

    private AcTcpSessionDataHandle mTcpSessionDataHandle;

    public void setDataHandle(AcTcpSessionDataHandle mTcpSessionDataHandle) {
        this.mTcpSessionDataHandle = mTcpSessionDataHandle;
    }

    @Override
    public void chatCreated(final Chat chat, final boolean arg1)
    {
        chat.addMessageListener(new MessageListener()
        {
            public void processMessage(Chat vchat, final Message mes)
            {
                String from = mes.getFrom();
                String body = mes.getBody();
                // The sn is the sender address up to the first '@', or the whole address when it
                // has no '@'.
                int at = from.indexOf("@");
                String sn = at >= 0 ? from.substring(0, at) : from;
                Log.v("AcTaxiChatManagerListener", sn +" send message to you!");
                Log.v("AcTaxiChatManagerListener", "Receive message from device:" + sn + ";message:" + body);
                // The body goes on exactly as received, without the &quot; replacement that
                // MqttManager applies to its messages.
                mTcpSessionDataHandle.AnalyzeReceivedMsg(body, sn);
            }
        });
    }
}
