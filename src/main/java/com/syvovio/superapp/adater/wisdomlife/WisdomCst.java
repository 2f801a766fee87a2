/*
 * Holds shared string constants for the wisdom-life features: key names for order, egg-box,
 * food-freshness and food-storage fields, plus the codes for the three egg freshness levels. It
 * has no behaviour; other code reads these constants to build or parse data.
 */
package com.syvovio.superapp.adater.wisdomlife;

public class WisdomCst {

	public static final String AUTO_ORDER = "order";
	/** 1.检查鸡蛋盒数 */
    public static final String EGG_BOX_COUNT = "eggboxcount";
    public static final String EGG_BOX_INCOUNT = "eggboxincount";
    /** 2.查询鸡蛋盒的信息 */
    public static final String EGG_BOX_ID = "eggboxid";
    /**
     * Freshness levels are two-character strings such as "01", so they must be compared as
     * strings, not parsed as numbers.
     */
    public static final String EGG_FRESHLEVEL_GREEN = "01";//绿色
    public static final String EGG_FRESHLEVEL_YELLOW = "10";//黄色
    public static final String EGG_FRESHLEVEL_RED = "11";//红色
    
    /** 3.查询冰箱内对应食物的鲜度 */
    public static final String FOOD_ID = "foodId";
    public static final String FOOD_NAME = "foodName";
    public static final String FOOD_LONG_TIME = "foodLongTime";//保质期
    public static final String FRIGDE_ID = "frigdeId"; //冷藏/保鲜
    /** 4.查询冰箱食物的保存信息 */
    public static final String FOOD_STOR_TIME = "foodStorTime";
    public static final String FOOD_IMG_PATH = "food_img_path";    
    public static final String FOOD_LOCATION = "foodLocation";
    public static final String SUGGEST_STORE_TIME = "suggeststoretime";
    /** 8.直接保存食物的建议存放时间 */
    public static final String FOOD_SUGGEST_SAVE_TIME = "food_suggest_save_time";
    
    
    
}
