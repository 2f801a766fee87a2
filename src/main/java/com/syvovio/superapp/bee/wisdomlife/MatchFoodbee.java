/*
 * Holds one food match: name, picture, category, fresh level, stored time and a flag. It has plain
 * accessors with no checks.
 */
package com.syvovio.superapp.bee.wisdomlife;

public class MatchFoodbee {
    /**
     * Package-private, so other classes in this package can read and write these fields without
     * the accessors. The strings start as null.
     */
    String foodname, foodpic, categoryname, freshlevel;
    /**
     * Starts at 0 until set.
     */
    int storedtime;
    boolean flag;

    public String getFoodname() {
        return foodname;
    }

    public void setFoodname(String foodname) {
        this.foodname = foodname;
    }

    public String getFoodpic() {
        return foodpic;
    }

    public void setFoodpic(String foodpic) {
        this.foodpic = foodpic;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }

    public int getStoredtime() {
        return storedtime;
    }

    public void setStoredtime(int storedtime) {
        this.storedtime = storedtime;
    }

    public String getFreshlevel() {
        return freshlevel;
    }

    public void setFreshlevel(String freshlevel) {
        this.freshlevel = freshlevel;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
