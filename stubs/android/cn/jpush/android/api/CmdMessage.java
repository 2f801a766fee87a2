package cn.jpush.android.api;

import java.io.Serializable;

/**
 * Stand-in for the JPush SDK's CmdMessage: an SDK command result (only passed through here).
 */
public class CmdMessage implements Serializable {
    public int cmd;
    public int errorCode;
    public String msg;
}
