/*
 * Collects the parameters of a food-related request: device ids, an egg-box id, a page, a
 * category, a position and several lists of ids and names. All fields are nullable and are set
 * through setters. Only addFoodData builds state itself, by creating datalist lazily. Every other
 * list is stored by reference as it is handed in, so later changes the caller makes to that list
 * show through. A RequestWrapper takes this object through setFoodClient, which also makes it that
 * wrapper's data.
 */
package com.elvalio.net.bean;

import java.util.ArrayList;
import java.util.List;

public class FoodClient {
	/**
	 * Stays null until setDatalist or the first addFoodData call. A list passed to setDatalist is
	 * then appended to by addFoodData, so that list must be mutable.
	 */
	List<FoodData> datalist;
	String devid;
	FoodPage page;
	String eggboxid;
	String pos;
	/**
	 * Boxed so that null can stand for "not set"; unboxing a null into an int throws
	 * NullPointerException.
	 */
	Integer categoryid;
	ArrayList<String> modellist;
	ArrayList<Integer> recordidlist;
	ArrayList<String> foodnamelist;
	ArrayList<String> devidlist;
	/**
	 * Boxed like categoryid, so it has three states: null, true or false. An if test on a null
	 * value throws NullPointerException.
	 */
	Boolean delall;
	String foodname;
	ArrayList<String> idList;
	String id;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setEggboxid(String eggboxid) {
		this.eggboxid = eggboxid;
	}
	public String getEggboxid() {
		return eggboxid;
	}
	public void setDatalist(List<FoodData> datalist) {
		this.datalist = datalist;
	}
	public void setDevid(String devid) {
		this.devid = devid;
	}
	public void setPage(FoodPage page) {
		this.page = page;
	}
	
	/**
	 * Appends to datalist, creating an ArrayList first if there is none. For example, two calls on
	 * a fresh object leave a list of two items. A null argument is stored as a null element.
	 */
	public void addFoodData(FoodData data){
		if(datalist == null)
			datalist = new ArrayList<FoodData>();
		datalist.add(data);
	}
	
	public String getDevid() {
		return devid;
	}
	public FoodPage getPage() {
		return page;
	}
	public Integer getCategoryid() {
		return categoryid;
	}
	public void setCategoryid(Integer categoryid) {
		this.categoryid = categoryid;
	}
	public ArrayList<String> getModellist() {
		return modellist;
	}
	public void setModellist(ArrayList<String> modellist) {
		this.modellist = modellist;
	}
	public ArrayList<Integer> getRecordidlist() {
		return recordidlist;
	}
	public void setRecordidlist(ArrayList<Integer> recordidlist) {
		this.recordidlist = recordidlist;
	}
	public ArrayList<String> getFoodnamelist() {
		return foodnamelist;
	}
	public void setFoodnamelist(ArrayList<String> foodnamelist) {
		this.foodnamelist = foodnamelist;
	}
	public Boolean getDelall() {
		return delall;
	}
	public void setDelall(Boolean delall) {
		this.delall = delall;
	}
	public ArrayList<String> getDevidlist() {
		return devidlist;
	}
	public void setDevidlist(ArrayList<String> devidlist) {
		this.devidlist = devidlist;
	}
	public String getFoodname() {
		return foodname;
	}
	public void setFoodname(String foodname) {
		this.foodname = foodname;
	}
	public ArrayList<String> getIdList() {
		return idList;
	}
	public void setIdList(ArrayList<String> idList) {
		this.idList = idList;
	}

	public String getPos() {
		return pos;
	}
	public void setPos(String pos) {
		this.pos = pos;
	}

}
