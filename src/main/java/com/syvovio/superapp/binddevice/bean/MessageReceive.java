/*
 * Event for IBus that carries a message's content, type and list of scene ids. All three are set
 * by the constructor and can be replaced through the setters.
 */
package com.syvovio.superapp.binddevice.bean;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.superapp.binddevice.eventbus.IBus;

import java.util.List;

public class MessageReceive implements IBus.IEvent{

    private String messageContent; // 消息内容
    private String type; // 消息类型
    private List<String> sceneIds; // 场景id

    public MessageReceive(String messageContent, String type, List<String> sceneIds) {
        this.messageContent = messageContent;
        this.type = type;
        this.sceneIds = sceneIds;
    }

    public String getMessageContent() {
        return messageContent == null ? "" : messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Unlike the two string getters, this returns the stored list as is, so it can be null.
     */
    public List<String> getSceneIds() {
        return sceneIds;
    }

    public void setSceneIds(List<String> sceneIds) {
        this.sceneIds = sceneIds;
    }

    /**
     * fastjson reads the getters, so null content or type appears as "" in the JSON, while a null
     * scene list is left out.
     */
    @Override
    public String toString() {
        return JSONObject.toJSONString(this);
    }

    @Override
    public int getTag() {
        return 0;
    }
}
