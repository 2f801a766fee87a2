/*
 * Serializable record of one device's model, type, network, reset and binding details, filled
 * through setters and read back through getters with no checks. Flags such as isbind,
 * onlineStatus, isbindCard and is_new_network are held as strings, so callers compare text rather
 * than booleans. is_encrypt and is_integration are ints that start at 0. Only getDiagram_url
 * replaces null with an empty string; every other getter can return null. toString renders the
 * object as JSON through fastjson.
 */
package com.syvovio.superapp.binddevice.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

public class DeviceInfo implements Serializable {
    private String dy_big_code;                     //大类型代号
    /**
     * Int flag, so a record whose value was never set reads 0 and looks the same as one explicitly
     * set to 0.
     */
    private int is_encrypt;
    private String reset_info;

    private String reset_url;                       //复位图片
    private String dmID;                            //子类型id
    private String dy_name;                         //大类型名称
    private String sn;
    private String dy_big_name;                     //大类型名字
    private String dy_code;                         //类型代号
    private String net_mode_code;
    private String dm_des;
    private String devModelCode;
    /**
     * Read back unchanged by its getter, so unlike diagram_url a missing value here stays null.
     */
    private String offline_pic_url;
    private String nm_id;
    private String status_commond;
    private String diagram_url;
    private String is_fault_process;
    /**
     * String, not boolean: null here means the value was never set, which is distinct from any
     * text the source sends.
     */
    private String isbind;                                //是否绑定
    /**
     * Same int default as is_encrypt: it reads 0 both when unset and when set to 0.
     */
    private int is_integration;
    private String dm_code;
    private String materialCode;
    private String online_pic_url;
    private String dyID;
    private String net_mode_name;
    private String dm_name;
    /**
     * Kept as the very list passed to setBindUserids, with no copy, so later changes to that list
     * show through the getter; it stays null until set.
     */
    private List<String> bindUserids;
    private String run_model;
    private String onlineStatus;                             //是否在线
    private String isbindCard;                         //是否绑定绑定卡
    private String is_new_network;                  //是否新入网
    private String hotspot;

    public String getIsbindCard() {
        return isbindCard;
    }

    public void setIsbindCard(String isbindCard) {
        this.isbindCard = isbindCard;
    }

    /**
     * A stored null comes back as "", so callers can use the result as text without a null check;
     * no other getter in this class does this.
     */
    public String getDiagram_url() {
        return diagram_url == null ? "" : diagram_url;
    }

    public void setDiagram_url(String diagram_url) {
        this.diagram_url = diagram_url;
    }

    public String getNet_mode_name() {
        return net_mode_name;
    }

    public void setNet_mode_name(String net_mode_name) {
        this.net_mode_name = net_mode_name;
    }

    public String getIs_new_network() {
        return is_new_network;
    }

    public void setIs_new_network(String is_new_network) {
        this.is_new_network = is_new_network;
    }

    public String getDy_code() {
        return dy_code;
    }

    public void setDy_code(String dy_code) {
        this.dy_code = dy_code;
    }

    public String getHotspot() {
        return hotspot;
    }

    public void setHotspot(String hotspot) {
        this.hotspot = hotspot;
    }

    public String getOffline_pic_url() {
        return offline_pic_url;
    }

    public void setOffline_pic_url(String offline_pic_url) {
        this.offline_pic_url = offline_pic_url;
    }

    public String getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(String onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public String getIsbind() {
        return isbind;
    }

    public void setIsbind(String isbind) {
        this.isbind = isbind;
    }

    public String getDy_big_code() {
        return dy_big_code;
    }

    public void setDy_big_code(String dy_big_code) {
        this.dy_big_code = dy_big_code;
    }

    public String getDmID() {
        return dmID;
    }

    public void setDmID(String dmID) {
        this.dmID = dmID;
    }

    public String getDm_des() {
        return dm_des;
    }

    public void setDm_des(String dm_des) {
        this.dm_des = dm_des;
    }

    public String getDy_big_name() {
        return dy_big_name;
    }

    public void setDy_big_name(String dy_big_name) {
        this.dy_big_name = dy_big_name;
    }

    public String getReset_info() {
        return reset_info;
    }

    public void setReset_info(String reset_info) {
        this.reset_info = reset_info;
    }

    public int getIs_integration() {
        return is_integration;
    }

    public void setIs_integration(int is_integration) {
        this.is_integration = is_integration;
    }

    public String getOnline_pic_url() {
        return online_pic_url;
    }

    public void setOnline_pic_url(String online_pic_url) {
        this.online_pic_url = online_pic_url;
    }

    public String getRun_model() {
        return run_model;
    }

    public void setRun_model(String run_model) {
        this.run_model = run_model;
    }

    public String getReset_url() {
        return reset_url;
    }

    public void setReset_url(String reset_url) {
        this.reset_url = reset_url;
    }

    public String getNm_id() {
        return nm_id;
    }

    public void setNm_id(String nm_id) {
        this.nm_id = nm_id;
    }

    public String getNet_mode_code() {
        return net_mode_code;
    }

    public void setNet_mode_code(String net_mode_code) {
        this.net_mode_code = net_mode_code;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getDm_name() {
        return dm_name;
    }

    public void setDm_name(String dm_name) {
        this.dm_name = dm_name;
    }

    public String getDyID() {
        return dyID;
    }

    public void setDyID(String dyID) {
        this.dyID = dyID;
    }

    public String getDy_name() {
        return dy_name;
    }

    public void setDy_name(String dy_name) {
        this.dy_name = dy_name;
    }

    public String getIs_fault_process() {
        return is_fault_process;
    }

    public void setIs_fault_process(String is_fault_process) {
        this.is_fault_process = is_fault_process;
    }

    public String getDevModelCode() {
        return devModelCode;
    }

    public void setDevModelCode(String devModelCode) {
        this.devModelCode = devModelCode;
    }

    public String getMaterialCode() {
        return materialCode;
    }

    public void setMaterialCode(String materialCode) {
        this.materialCode = materialCode;
    }

    public int getIs_encrypt() {
        return is_encrypt;
    }

    public void setIs_encrypt(int is_encrypt) {
        this.is_encrypt = is_encrypt;
    }

    public String getStatus_commond() {
        return status_commond;
    }

    public void setStatus_commond(String status_commond) {
        this.status_commond = status_commond;
    }

    public String getDm_code() {
        return dm_code;
    }

    public void setDm_code(String dm_code) {
        this.dm_code = dm_code;
    }


    /**
     * Returns the stored reference itself, which is null if the setter was never called or was
     * given null.
     */
    public List<String> getBindUserids() {
        return bindUserids;
    }

    public void setBindUserids(List<String> bindUserids) {
        this.bindUserids = bindUserids;
    }

    /**
     * fastjson builds the JSON from the getters and by default skips null values. With sn and
     * diagram_url both unset, sn is left out, but "diagram_url":"" still appears because its
     * getter never returns null.
     */
    @Override
    public String toString() {
        return JSONObject.toJSONString(this);
    }
}
