/*
 * Holds one message record as plain fields with getters and setters; no method does more than read
 * or write one field.
 */
package com.syvovio.superapp.jgpush;

public class MessageInfo {

    /**
     * The String fields may hold null, but each String getter maps null to an empty string so
     * callers need no null checks, while setters store values as given.
     */
    private String accountDetail;
    /**
     * Numeric fields stay zero until set.
     */
    private int cidCount;
    private String content;
    private String custom;
    /**
     * id and idStr are set independently; nothing here keeps them consistent.
     */
    private long id;
    private String idStr;
    private int readStatus;
    private long sendTime;
    private String status;
    private String title;
    private String type;

    public String getAccountDetail() {
        return accountDetail==null?"":accountDetail;
    }

    public void setAccountDetail(String accountDetail) {
        this.accountDetail = accountDetail;
    }

    public int getCidCount() {
        return cidCount;
    }

    public void setCidCount(int cidCount) {
        this.cidCount = cidCount;
    }

    public String getContent() {
        return content==null?"":content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCustom() {
        return custom==null?"":custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getIdStr() {
        return idStr==null?"":idStr;
    }

    public void setIdStr(String idStr) {
        this.idStr = idStr;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getStatus() {
        return status==null?"":status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTitle() {
        return title==null?"":title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type==null?"":type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
