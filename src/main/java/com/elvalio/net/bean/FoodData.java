/*
 * Describes one food item and how it is stored: record id, price, stored time, freshness,
 * position, RFID, category and picture. It also holds the egg box the item is bound to, plus lists
 * of safe days, suitable positions and suitable temperatures. The fields are exposed through
 * getter and setter pairs with no validation. categoryname and foodpic default to empty strings,
 * other object fields default to null, and numeric fields default to zero. An item can carry
 * further FoodData in foodlist, so one object can also act as a group. Lists are stored and
 * returned by reference.
 */
package com.elvalio.net.bean;

import java.util.ArrayList;

public class FoodData {
	/**
	 * A primitive int, so an item that was never given a record id reads back as 0 rather than
	 * null.
	 */
	int recordid;
	float price;
	int storedtime;
	String picurl;
	String unit;
	String foodname;
	String freshlevel;
	String editable;
	String pos;
	String rfid;
	String addtime;
	String freshflag;
	String icon;
	String readflag;
	int count;
	private int categoryid;
	/**
	 * Starts as an empty string rather than null, so it can be concatenated or compared without a
	 * null check, unless a setter later passes in null.
	 */
	private String categoryname="";
	private String foodpic="";
	/**
	 * False until it is set. The setter drops the leading "is" and is named setFoodExistInFoodlib,
	 * while the getter keeps the field's name, isFoodExistInFoodlib.
	 */
	private boolean isFoodExistInFoodlib;
	//被绑定的煎蛋器的ID
	private String eggboxid;
	//被绑定的煎蛋器的昵称
	private String nickname;
	//被绑定的煎蛋器的煎蛋状态
	private String status;

	//绑定的煎蛋器有多少个鸡蛋
	private int capacity;

	//绑定的煎蛋器有多少个可放鸡蛋孔
	private int total;

	public void setStatus(String status) {
		this.status = status;
	}
	
	public String getStatus() {
		return status;
	}
	
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	public String getNickname() {
		return nickname;
	}
	
	public void setEggboxid(String eggboxid) {
		this.eggboxid = eggboxid;
	}
	
	public String getEggboxid() {
		return eggboxid;
	}
	
	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}
	
	public int getCapacity() {
		return capacity;
	}
	
	public void setTotal(int total) {
		this.total = total;
	}
	
	public int getTotal() {
		return total;
	}

	public String getAddtime() {
		return addtime;
	}

	public int getCount() {
		return count;
	}
   
   /**
    * Reads suitpeople, which is declared further down the class. Java resolves fields regardless
    * of the order they are declared in, so this compiles and works.
    */
   public String getSuitpeople() {
		return suitpeople;
	}
	public void setSuitpeople(String suitpeople) {
		this.suitpeople = suitpeople;
	}
	int index;
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	
	String updatetime;
	public String getUpdatetime() {
		return updatetime;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	String suitpeople;
	/**
	 * As with suitpeople, the field it returns is declared after this method.
	 */
	public String getDangerpeople() {
		return dangerpeople;
	}
	public void setDangerpeople(String dangerpeople) {
		this.dangerpeople = dangerpeople;
	}
	String dangerpeople;
   public String getFoodname() {
		return foodname;
	}
	public String getFreshflag() {
		return freshflag;
	}
	public String getPos() {
		return pos;
	}
	public float getPrice() {
		return price;
	}
	public String getRfid() {
		return rfid;
	}
	public String getUnit() {
		return unit;
	}
	public String getEditable() {
		return editable;
	}
	public String getFreshlevel() {
		return freshlevel;
	}
	public String getPicurl() {
		return picurl;
	}
	public int getRecordid() {
		return recordid;
	}
	public int getStoredtime() {
		return storedtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setEditable(String editable) {
		this.editable = editable;
	}
	public void setFoodname(String foodname) {
		this.foodname = foodname;
	}
	public void setFreshflag(String freshflag) {
		this.freshflag = freshflag;
	}
	public void setFreshlevel(String freshlevel) {
		this.freshlevel = freshlevel;
	}
	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
	public void setPos(String pos) {
		this.pos = pos;
	}
	public void setPrice(float price) {
		this.price = price;
	}
	public void setRecordid(int recordid) {
		this.recordid = recordid;
	}
	public void setRfid(String rfid) {
		this.rfid = rfid;
	}
	public void setStoredtime(int storedtime) {
		this.storedtime = storedtime;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	
	public int getCategoryid() {
		return categoryid;
	}
	public void setCategoryid(int categoryid) {
		this.categoryid = categoryid;
	}
	public String getCategoryname() {
		return categoryname;
	}
	public void setCategoryname(String categoryname) {
		this.categoryname = categoryname;
	}
	public String getFoodpic() {
		return foodpic;
	}
	public void setFoodpic(String foodpic) {
		this.foodpic = foodpic;
	}
	
	String model;
	
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	ArrayList<String> structure;
	public ArrayList<String> getStructure() {
		return structure;
	}
	boolean flag;
	public boolean isFlag() {
		return flag;
	}
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	public void setStructure(ArrayList<String> structure) {
		this.structure = structure;
	}
	
	String devid;
	public String getDevid() {
		return devid;
	}
	public void setDevid(String devid) {
		this.devid = devid;
	}
	/**
	 * Nests further FoodData items. The getter returns the stored list itself, so changes made
	 * through it alter this item.
	 */
	ArrayList<FoodData> foodlist;
	public ArrayList<FoodData> getFoodlist() {
		return foodlist;
	}
	public void setFoodlist(ArrayList<FoodData> foodlist) {
		this.foodlist = foodlist;
	}
	ArrayList<String> safeday;
	public ArrayList<String> getSafeday() {
		return safeday;
	}
	public void setSafeday(ArrayList<String> safeday) {
		this.safeday = safeday;
	}
	ArrayList<String> suitpos;
	public ArrayList<String> getSuitpos() {
		return suitpos;
	}
	public void setSuitpos(ArrayList<String> suitpos) {
		this.suitpos = suitpos;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getReadflag() {
		return readflag;
	}
	public void setReadflag(String readflag) {
		this.readflag = readflag;
	}
    
	/**
	 * This single field backs two accessor pairs: getSuggestStoreTime/setSuggestStoreTime and
	 * getSuggeststoretime/setSuggeststoretime. A write through either name is seen by both
	 * getters; for example, setSuggestStoreTime(7) makes getSuggeststoretime() return 7.
	 */
	private int suggeststoretime;//建议存放时间
	
	public int getSuggestStoreTime() {
		return suggeststoretime;
	}
	public void setSuggestStoreTime(int suggestStoreTime) {
		this.suggeststoretime = suggestStoreTime;
	}
	
	public boolean isFoodExistInFoodlib() {
		return isFoodExistInFoodlib;
	}
	public void setFoodExistInFoodlib(boolean isFoodExistInFoodlib) {
		this.isFoodExistInFoodlib = isFoodExistInFoodlib;
	}
	public int getSuggeststoretime() {
		return suggeststoretime;
	}
	public void setSuggeststoretime(int suggeststoretime) {
		this.suggeststoretime = suggeststoretime;
	}
	/**
	 * Stored by reference and null until setSuittemp is called.
	 */
	private ArrayList<String> suittemp;//适用温度
	public ArrayList<String> getSuittemp() {
		return suittemp;
	}
	public void setSuittemp(ArrayList<String> suittemp) {
		this.suittemp = suittemp;
	}
}
