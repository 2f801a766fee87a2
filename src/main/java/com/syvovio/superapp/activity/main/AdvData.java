/*
 * Holds one advertising slot as six plain strings. It is filled either from explicit arguments or
 * by copying an AppData bean through the setters. No value is checked, so any field may be null.
 */
package com.syvovio.superapp.activity.main;

import com.elvalio.net.bean.AppData;

/**
 * 广告位数据
 */

public class AdvData {
	String ad_id;//图片id
	String adt_id;
	String ad_url;//图片地址
	String jump_url;//跳转链接
	String caption;//图片说明
	String content;
	
	public AdvData(String adID,String adtID,String adURL,String jumpURL,String caption,String content){
		this.setAd_id(adID);
		this.setAdt_id(adtID);
		this.setAd_url(adURL);
		this.setJump_url(jumpURL);
		this.setCaption(caption);
		this.setContent(content);
	}
	/**
	 * Copies all six fields through AppData's getters; a null data argument throws
	 * NullPointerException before any field is set.
	 */
	public AdvData(AppData data){
		this.setAd_id(data.getAd_id());
		this.setAd_url(data.getAd_url());
		this.setAdt_id(data.getAdt_id());
		this.setCaption(data.getCaption());
		this.setContent(data.getContent());
		this.setJump_url(data.getJump_url());
	}
	
	public String getAd_id() {
		return ad_id;
	}
	public String getAd_url() {
		return ad_url;
	}
	public String getAdt_id() {
		return adt_id;
	}
	public String getCaption() {
		return caption;
	}
	public String getContent() {
		return content;
	}
	public String getJump_url() {
		return jump_url;
	}

	public void setAd_id(String ad_id) {
		this.ad_id = ad_id;
	}

	public void setAd_url(String ad_url) {
		this.ad_url = ad_url;
	}

	public void setAdt_id(String adt_id) {
		this.adt_id = adt_id;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setJump_url(String jump_url) {
		this.jump_url = jump_url;
	}

}
