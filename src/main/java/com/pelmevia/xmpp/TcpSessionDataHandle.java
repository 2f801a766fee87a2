package com.pelmevia.xmpp;

/**
 * Takes the messages that come from one device (by sn) and turns them into work for that device.
 */
public interface TcpSessionDataHandle {
    void AnalyzeReceivedMsg(String body, String fromSn);
}
