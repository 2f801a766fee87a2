/*
 * Plain holder of public product fields with no behavior.
 */
package com.syvovio.superapp.activity;

public class Product {
    public String itemName;
    public String productInfoName;
    /*
    * 商品的编码
    * */
    public int productItem;
    public String acmodel;
}
