/*
 * A flat response item that carries device-type, recipe, advertisement, banner, location and
 * binding values as plain strings. Camel-case and snake-case variants of the same idea are stored
 * in separate fields. Nine getters turn null into "", or into an empty list for bindUserids, so
 * callers can compare without a null check. The object can be printed with toString or serialized
 * to JSON with fastjson.
 */
package com.elvalio.net.bean;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AppData
{
	String name;
	String roomText;
	String message;
	/**
	 * The only field here that carries an inline comment.
	 */
	String fm_id; // 菜谱和导航id

	String type;
	String dmName;
	String materialCode;
	String netName;
	String dmCode;
	String dyName;
	String eleName;
	String answer;
	String dy_code;

	/**
	 * These snake-case fields are independent of dmName, dyName and dmCode above. Setting dmCode
	 * does not change dm_code, so readers must pick the getter that matches the field actually
	 * filled.
	 */
	String dm_name;
	String net_mode_code;
	String net_mode_name;
	String nm_id;

	String dm_code;
	private String smt_code;
	/**
	 * Primitive int, so it reads 0 when never set, rather than null like the string fields.
	 */
	private int smt_id;
	private String smt_name;
	private String diagram_url;
	private String latitude;
	private String longitude;
	private String address;
	private String id;
	/**
	 * is_fault_process, is_encrypt and is_integration are separate from isFaultProcess, isEncrypt
	 * and isIntegration further down. Each pair has its own getter and setter.
	 */
	String is_fault_process;
	String is_encrypt;
	private String is_send; // 是否发送消息
	String dy_name;
	String adt_id;
	String ad_id;
	String sn;
	String is_integration;

	String ad_url;

	String jump_url;
	String caption;
	String content;
	String cb_name;
	String cb_ref_id;
	String cb_id;
	String create_time;
	String fm_name;
	String dy_big_code;

	String dy_big_name;
	String pic_url;
	String code_md5;
	String uip_url;
	String cid;
	String hotspot;
	String fm_unit;



	String fm_num;

	String offlinePicUrl;
	String onlinePicUrl;
	String statusCommond;

	/**
	 * Camel-case twins of the snake-case flags above. Values written through one naming are not
	 * visible through the other.
	 */
	String isEncrypt;
	String isFaultProcess;
	String isIntegration;

	private String banner_id;
	private ArrayList<PictureData> picList;
	/**
	 * May stay null. getBindUserids hides that by handing out a new empty list.
	 */
	private List<String> bindUserids;
	private String isbind;
	private String isbindCard;
	private String onlineStatus;
	private String is_new_network;
	private String reset_info;
	private String reset_url;

	public String getIsbindCard() {
		return isbindCard;
	}

	public void setIsbindCard(String isbindCard) {
		this.isbindCard = isbindCard;
	}

	/**
	 * On null, returns a fresh ArrayList that is not stored, so adding to it leaves the field
	 * null. Only after setBindUserids does the caller get the stored list itself.
	 */
	public List<String> getBindUserids() {
		if(null == bindUserids){
			return new ArrayList<>();
		}
		return bindUserids;
	}

	public void setBindUserids(List<String> bindUserids) {
		this.bindUserids = bindUserids;
	}

	/**
	 * diagram_url, is_new_network, onlineStatus, isbind, reset_info and reset_url all return ""
	 * instead of null. A check such as "1".equals(getIsbind()) works the same either way, but an
	 * isEmpty() call no longer throws.
	 */
	public String getDiagram_url()
	{
		return diagram_url==null?"":diagram_url;
	}

	public void setDiagram_url(String diagram_url)
	{
		this.diagram_url = diagram_url;
	}

    public String getIs_new_network() {
        return is_new_network==null?"":is_new_network;
    }

    public void setIs_new_network(String is_new_network) {
        this.is_new_network = is_new_network;
    }

	public String getOnlineStatus() {
        return onlineStatus==null?"":onlineStatus;
    }

    public void setOnlineStatus(String onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public String getIsbind() {
        return isbind==null?"":isbind;
    }

    public void setIsbind(String isbind) {
        this.isbind = isbind;
    }
    public String getReset_info() {
        return reset_info==null?"":reset_info;
    }

    public void setReset_info(String reset_info) {
        this.reset_info = reset_info;
    }

    public String getReset_url() {
        return reset_url==null?"":reset_url;
    }

    public void setReset_url(String reset_url) {
        this.reset_url = reset_url;
    }
	/**
	 * banner_id, picList, the dm/dy/net_mode/nm fields, sn, name, type and the advertisement
	 * fields (ad_id, adt_id, ad_url, jump_url, caption, content, hotspot) have getters but no
	 * setters. Nothing in this class writes them after construction.
	 */
	public String getBanner_id() {
		return banner_id;
	}

	/**
	 * Returns the stored list or null. Unlike getBindUserids, there is no empty-list default.
	 */
	public ArrayList<PictureData> getPicList() {
		return picList;
	}


	public String getDm_code() {
		return dm_code;
	}

	public String getDm_name() {
		return dm_name;
	}

	public String getDy_code() {
		return dy_code;
	}

	public String getDy_name() {
		return dy_name;
	}

	public String getNet_mode_code() {
		return net_mode_code;
	}

	public String getNet_mode_name() {
		return net_mode_name;
	}

	public String getNm_id() {
		return nm_id;
	}

	public String getCode_md5() {
		return code_md5;
	}

	public String getUip_url() {
		return uip_url;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getFm_name() {
		return fm_name;
	}

	public void setFm_name(String fm_name) {
		this.fm_name = fm_name;
	}

	public String getFm_num() {
		return fm_num;
	}

	public void setFm_num(String fm_num) {
		this.fm_num = fm_num;
	}

	public String getFm_unit() {
		return fm_unit;
	}

	public void setFm_unit(String fm_unit) {
		this.fm_unit = fm_unit;
	}

	public void setCode_md5(String code_md5) {
		this.code_md5 = code_md5;
	}

	public void setUip_url(String uip_url) {
		this.uip_url = uip_url;
	}

	public String getCb_id() {
		return cb_id;
	}

	public void setCb_id(String cb_id) {
		this.cb_id = cb_id;
	}

	public String getCb_name() {
		return cb_name;
	}

	public void setCb_name(String cb_name) {
		this.cb_name = cb_name;
	}

	public String getCb_ref_id() {
		return cb_ref_id;
	}

	public void setCb_ref_id(String cb_ref_id) {
		this.cb_ref_id = cb_ref_id;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getFm_id() {
		return fm_id;
	}

	public void setFm_id(String fm_id) {
		this.fm_id = fm_id;
	}

	public void setIs_send(String is_send) {
		this.is_send = is_send;
	}

	public String getIs_send() {
		return is_send;
	}

	public void setSmt_code(String smt_code) {
		this.smt_code = smt_code;
	}

	public String getSmt_code() {
		return smt_code;
	}

	public void setSmt_id(int smt_id) {
		this.smt_id = smt_id;
	}

	public int getSmt_id() {
		return smt_id;
	}

	public void setSmt_name(String smt_name) {
		this.smt_name = smt_name;
	}

	public String getSmt_name() {
		return smt_name;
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

	public String getHotspot() {
		return hotspot;
	}

	public String getDy_big_code() {
		return dy_big_code;
	}

	public void setDy_big_code(String dy_big_code) {
		this.dy_big_code = dy_big_code;
	}

	public String getDy_big_name() {
		return dy_big_name;
	}

	public void setDy_big_name(String dy_big_name) {
		this.dy_big_name = dy_big_name;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getAddress() {
		return address;
	}

	public String getId() {
		return id;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSn()
	{
		return sn;
	}

	public String getName()
	{
		return name;
	}

	public String getType()
	{
		return type;
	}

	public String getRoomText()
	{
		return roomText;
	}

	public void setRoomText(String roomText)
	{
		this.roomText = roomText;
	}

	public String getAnswer()
	{
		return answer;
	}

	public void setAnswer(String answer)
	{
		this.answer = answer;
	}


	/**
	 * Writes dmCode only. getDmCode and getdmCode both read this field, while getDm_code reads
	 * dm_code.
	 */
	public void setDmCode(String dmCode)
	{
		this.dmCode = dmCode;
	}

	public void setDmName(String dmName)
	{
		this.dmName = dmName;
	}

	public void setMaterialCode(String materialCode)
	{
		this.materialCode = materialCode;
	}

	public void setNetName(String netName)
	{
		this.netName = netName;
	}

	public String getDmName()
	{
		return dmName;
	}

	public String getMaterialCode()
	{
		return materialCode;
	}

	public String getNetName()
	{
		return netName;
	}
	
	public String getDmCode()
	{
		return dmCode;
	}

	public String getDyName()
	{
		return dyName;
	}

	public String getEleName()
	{
		return eleName;
	}

	/**
	 * Lower-case-prefixed duplicates: getdyName, getdmCode and geteleName return the same fields
	 * as getDyName, getDmCode and getEleName.
	 */
	public String getdyName()
	{
		return dyName;
	}

	public String getdmCode()
	{
		return dmCode;
	}

	public String geteleName()
	{
		return eleName;
	}

	public String getIs_fault_process() {
		return is_fault_process;
	}

	public void setIs_fault_process(String is_fault_process) {
		this.is_fault_process = is_fault_process;
	}

	public String getIs_encrypt() {
		return is_encrypt;
	}

	public void setIs_encrypt(String is_encrypt) {
		this.is_encrypt = is_encrypt;
	}

	public String getIs_integration() {
		return is_integration;
	}

	public void setIs_integration(String is_integration) {
		this.is_integration = is_integration;
	}

	public String getOfflinePicUrl() {
		return offlinePicUrl;
	}

	public void setOfflinePicUrl(String offlinePicUrl) {
		this.offlinePicUrl = offlinePicUrl;
	}

	public String getOnlinePicUrl() {
		return onlinePicUrl;
	}

	public void setOnlinePicUrl(String onlinePicUrl) {
		this.onlinePicUrl = onlinePicUrl;
	}

	public String getStatusCommond() {
		return statusCommond;
	}

	public void setStatusCommond(String statusCommond) {
		this.statusCommond = statusCommond;
	}

	public String getIsEncrypt() {
		return isEncrypt;
	}

	public void setIsEncrypt(String isEncrypt) {
		this.isEncrypt = isEncrypt;
	}

	public String getIsFaultProcess() {
		return isFaultProcess;
	}

	public void setIsFaultProcess(String isFaultProcess) {
		this.isFaultProcess = isFaultProcess;
	}

	public String getIsIntegration() {
		return isIntegration;
	}

	public void setIsIntegration(String isIntegration) {
		this.isIntegration = isIntegration;
	}

	/**
	 * Lists most fields by name. It leaves out diagram_url, bindUserids, isbind, isbindCard,
	 * onlineStatus, is_new_network, reset_info and reset_url, so these never show in log output.
	 */
	@Override
	public String toString() {
		return "AppData [cb_id=" + cb_id + ", cb_name=" + cb_name
				+ ", cb_ref_id=" + cb_ref_id + ", create_time=" + create_time
				+ ", pic_url=" + pic_url + ", message=" + message
				+ ", code_md5=" + code_md5 + ", uip_url=" + uip_url + ", cid="
				+ cid + ", fm_name=" + fm_name + ", fm_num=" + fm_num
				+ ", fm_unit=" + fm_unit + ", fm_id=" + fm_id + ", dmName="
				+ dmName + ", materialCode=" + materialCode + ", netName="
				+ netName + ", dmCode=" + dmCode + ", dyName=" + dyName
				+ ", eleName=" + eleName + ", name=" + name + ", sn=" + sn
				+ ", type=" + type + ", roomText=" + roomText + ", answer="
				+ answer + ", dm_code=" + dm_code + ", dm_name=" + dm_name
				+ ", dy_code=" + dy_code + ", dy_name=" + dy_name
				+ ", net_mode_code=" + net_mode_code + ", net_mode_name="
				+ net_mode_name + ", nm_id=" + nm_id + ", hotspot=" + hotspot
				+ ", ad_id=" + ad_id + ", adt_id=" + adt_id + ", ad_url="
				+ ad_url + ", jump_url=" + jump_url + ", caption=" + caption
				+ ", content=" + content + ", dy_big_code=" + dy_big_code
				+ ", dy_big_name=" + dy_big_name + ", is_fault_process="
				+ is_fault_process + ", is_encrypt=" + is_encrypt
				+ ", is_integration=" + is_integration + ", offlinePicUrl="
				+ offlinePicUrl + ", onlinePicUrl=" + onlinePicUrl
				+ ", statusCommond=" + statusCommond + ", isEncrypt="
				+ isEncrypt + ", isFaultProcess=" + isFaultProcess
				+ ", isIntegration=" + isIntegration + ", is_send=" + is_send
				+ ", smt_code=" + smt_code + ", smt_id=" + smt_id
				+ ", smt_name=" + smt_name + ", banner_id=" + banner_id
				+ ", picList=" + picList + ", longitude=" + longitude + ", id="
				+ id + ", latitude=" + latitude + ", address=" + address + "]";
	}

    /**
     * fastjson builds the text from the public getters. Properties whose getters default to "" or
     * an empty list appear with those values instead of being dropped as nulls.
     */
    public String toJSONString() {
		return JSONObject.toJSONString(this);
    }
}
