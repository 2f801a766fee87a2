/*
 * Contract between BaseActivity and its subclasses: layout, binding, data and event hooks, plus
 * the loading, error and retry view states that BaseActivity drives through its LoadingView.
 */
package com.syvovio.superapp.binddevice.base;

import android.os.Bundle;
import android.view.View;

public interface IView {
    /**
     * 加载布局（layout）文件
     *
     * @return
     */
    int getLayoutId();


    /**
     * When true, BaseActivity registers on the event bus in onStart.
     */
    boolean useEventBus();

    /**
     * 使用注入框架，为{@link Activity}注入内容
     */
    void bindUI(View rootView);


    /**
     * 这个Activity中获取的数据
     *
     * @param savedInstanceState
     */
    void initData(Bundle savedInstanceState);

    /**
     * 加载失败的重新加载调用该方法
     */
    void reTry();

    void showError(String msg);

    void showNetError(String msg);

    void showLoading(String msg);


    void loadingComplete();


    void bindEvent();

    /**
     * 返回这个 activity的menu资源id，没有则返回0
     *
     * @return
     */
    int getOptionsMenuId();

}
