/*
 * Holds one health-recipe record. It covers a person's profile (gender, height, weight, age, age
 * group), health status and advice texts, a meal with its cookbook entries, and display fields
 * such as title, url, picture and description. Most fields have getters only. Because they are
 * package-private, they can be assigned only by code in this package or by reflection. id,
 * thumurl, url, title, comment, pic, cbId and description also have setters.
 */
package com.elvalio.net.bean;

import java.util.List;

public class HealthRecipeDetailInfo {
	
	/**
	 * A primitive int that reads 0 when it was never assigned.
	 */
	int gender;
	public int getGender() {
		return gender;
	}
	String headUrl;
	public String getHeadUrl() {
		return headUrl;
	}
	int height;
	public int getHeight() {
		return height;
	}
	/**
	 * Kept apart from healthStatus even though both hold HealthInfo. Each getter returns its list
	 * itself, or null if it was never assigned.
	 */
	List<HealthInfo> list;
	public List<HealthInfo> getList() {
		return list;
	}
	String name;
	public String getName() {
		return name;
	}
	String categoryName;
	public String getCategoryName() {
		return categoryName;
	}
	int weight;
	public int getWeight() {
		return weight;
	}
	String categoryId;
	public String getCategoryId() {
		return categoryId;
	}
	String ageGroup;
	public String getAgeGroup() {
		return ageGroup;
	}
	String createTime;
	public String getCreateTime() {
		return createTime;
	}
	String createUser;
	public String getCreateUser() {
		return createUser;
	}
	List<HealthInfo> healthStatus;
	public List<HealthInfo> getHealthStatus() {
		return healthStatus;
	}
	String mealId;
	public String getMealId() {
		return mealId;
	}
	/**
	 * Kept apart from dataList even though both hold CookBookData. Both are returned by reference,
	 * with no copy.
	 */
	List<CookBookData> mealList;
	public List<CookBookData> getMealList() {
		return mealList;
	}
	String mealName;
	public String getMealName() {
		return mealName;
	}
	int age;
	public int getAge() {
		return age;
	}
	String adviceValue;
	public String getAdviceValue() {
		return adviceValue;
	}
	String sportValue;
	public String getSportValue() {
		return sportValue;
	}
	List<CookBookData> dataList;
	public List<CookBookData> getDataList() {
		return dataList;
	}
	
	String id;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	String thumurl;
	
	public String getThumurl() {
		return thumurl;
	}
	public void setThumurl(String thumurl) {
		this.thumurl = thumurl;
	}
	
	
	String url;
	String title;
	String comment;
	String pic;
	String cbId;
	String description;
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getCbId() {
		return cbId;
	}
	public void setCbId(String cbId) {
		this.cbId = cbId;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}	
}
