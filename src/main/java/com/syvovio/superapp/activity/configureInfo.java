/*
 * Serializable holder for a cid, an smt code, name and numeric id, and an isSend flag kept as a
 * String. It has only plain getters and setters with no checks, so unset strings stay null and
 * smtId stays 0.
 */
package com.syvovio.superapp.activity;

import java.io.Serializable;

public class configureInfo implements Serializable {
    private String cid;
    private String smtCode;
    private String isSend;
    private String smtName;

    private int smtId;

    public void setCid(String cid){
        this.cid=cid;
    }

    public String getCid(){
        return cid;
    }

    public void setIsSend(String isSend){
        this.isSend=isSend;
    }
    public String getIsSend(){
        return isSend;
    }

    public void setSmtCode(String smtCode){
        this.smtCode=smtCode;
    }
    public String getSmtCode(){
        return smtCode;
    }

    public void setSmtId(int smtId){
        this.smtId=smtId;
    }

    public int getSmtId(){
        return smtId;
    }

    public void setSmtName(String smtName){
        this.smtName = smtName;
    }

    public String getSmtName(){
        return smtName;
    }
}
