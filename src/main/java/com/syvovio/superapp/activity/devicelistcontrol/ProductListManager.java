/*
 * Builds the product list for the bound devices by matching each device's model code against the
 * product records received from the server. It then drops duplicates and notifies a listener. All
 * state is static: setProductList stores the server list and rebuilds allProductlist at once.
 * getProductDataFinish must be set first, since it is called unconditionally at the end.
 */
package com.syvovio.superapp.activity.devicelistcontrol;

import android.text.TextUtils;
import android.util.Log;

import com.syvovio.superapp.activity.Device;
import com.syvovio.superapp.activity.GetProductDataFinish;
import com.syvovio.superapp.activity.Product;
import com.elvalio.net.bean.AppData;

import java.util.ArrayList;

public class ProductListManager
{
    /**
     * Replaced wholesale by setProductList, not copied.
     */
    public static ArrayList<AppData> productListFromNet = new ArrayList<>();

    public static ArrayList<Product> allProductlist = new ArrayList<>();

    public static GetProductDataFinish getProductDataFinish;

    public static void setGetProductDataFinish(GetProductDataFinish getProductDataFinish) {
        ProductListManager.getProductDataFinish = getProductDataFinish;
    }

    /**
     * 刷新 可绑定设备，支持绑定 设备
     * @param productlistFromNet
     */
    public static void setProductList(final ArrayList<AppData> productlistFromNet)
    {
        ProductListManager.productListFromNet = productlistFromNet;
        getproductlist();
    }

    /**
     * 获取产品列表
     */
    public static void getproductlist()
    {

        // Cleared in place before rebuilding, though deletlist later swaps in a new list object.
        if(allProductlist!=null&&allProductlist.size()>0){
            allProductlist.clear();
        }

        for (final Device item : DeviceListManager.getDevicelist())
        {
            Log.d("THH","productBindProduct item.getAcmodel()="+item.getAcmodel());
            Product product = new Product();
            // Devices with no model code add nothing. Each server record with an equal dmCode adds
            // one product, so two devices with code X and one record X give two products before
            // deletlist.
            if (item.getAcmodel() != null)
            { // 数字标识不为空 添加匹配到的产品
                for (AppData item1 : productListFromNet)
                {
                    Log.d("THH","Device item1 item.getAcmodel()="+item.getAcmodel());
                    // A server record with a null dmCode throws NullPointerException here.
                    if (item1.getdmCode().equals(item.getAcmodel()))
                    { // 匹配到服务器端的数字标识相同的产品
                        product.acmodel = item1.getdmCode();
                        product.productInfoName = item1.getEleName();
                        Log.d("THH","Device item1data.getEleName()="+item1.getEleName());
                        product.productItem = 1;
                        ProductListManager.allProductlist.add(product);

                    }
                }
            }
        }
        Log.d("THH","列表："+allProductlist);
        Log.d("THH","getProductDataFinish= "+getProductDataFinish);

        deletlist(allProductlist);

        // Throws NullPointerException if no listener has been set.
        getProductDataFinish.getDataSuccess();

    }


    /**
     * 移除重复的设备
     *
     * @param productlist
     */
    public static void deletlist(ArrayList<Product> productlist) {

        // Keeps the first product for each acmodel in the original order; null entries are
        // dropped.
        ArrayList<Product> logallProductlist= new ArrayList<>();
        for (Product product : productlist) {
            if (product != null && !isContainDevice(logallProductlist, product.acmodel)) {
                logallProductlist.add(product);
            }
        }
        // Assigns a new list, so a reference to the old allProductlist taken earlier still holds
        // the duplicates.
        allProductlist=logallProductlist;
    }

    public static boolean isContainDevice(ArrayList<Product> productlist, String sn){
        for(Product tmpDevice:productlist){
            // A null or empty acmodel never counts as present, so products without a code are all
            // kept.
            if (!TextUtils.isEmpty(tmpDevice.acmodel) && TextUtils.equals(tmpDevice.acmodel, sn)) {
                return true;
            }
        }
        return false;
    }

}
