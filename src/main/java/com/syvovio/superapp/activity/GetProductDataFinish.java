/*
 * Callback invoked after product data has been fetched successfully.
 */
package com.syvovio.superapp.activity;

public interface GetProductDataFinish {
    /**
     * 产品信息获取成功后的回调接口
     */
    void getDataSuccess();
}
