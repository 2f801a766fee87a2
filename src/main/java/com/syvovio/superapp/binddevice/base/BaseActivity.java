/*
 * Base class for this package's activities. onCreate registers a connectivity receiver, wraps the
 * subclass layout in a LoadingView, binds views, then calls bindEvent and initData in that order.
 * The wrapper switches between loading, error and content states, and a tap is forwarded to reTry
 * only in error states. The class also manages a reusable loading dialog, toasts, a title and back
 * button found by fixed ids, optional event bus registration and network-type callbacks. onDestroy
 * undoes the registrations, releases bindings, cancels HTTP requests and removes the activity from
 * ActivityUtils.
 */
package com.syvovio.superapp.binddevice.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Unbinder;

import com.syvovio.light.R;
import com.syvovio.superapp.utility.CrashHandler;
import com.syvovio.superapp.binddevice.eventbus.BusProvider;
import com.syvovio.superapp.binddevice.log.XLog;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.binddevice.utils.KnifeKit;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.syvovio.superapp.binddevice.view.LoadingDialog;
import com.syvovio.superapp.binddevice.view.LoadingView;
import com.elvalio.net.HttpNetWork;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public abstract class BaseActivity extends RxAppCompatActivity implements IView {

    public static final String NET_NONE = "NET_NONE";
    public static final String NET_MOBILE = "NET_MOBILE";
    public static final String NET_WIFI = "WIFI";

    private RxPermissions mRxPermissions;
    private Unbinder mUnbinder;
    private LoadingDialog mLoadingDialog;

    private LoadingView mLoadingView;

    protected Activity mContext;

    private NetworkChangeReceiver mNetworkChangeReceiver;

    private ImageButton mIbBack;
    private TextView mTvTitile;

    /**
     * Defaults to the activity itself; onDestroy passes this same activity to cancleRequest.
     */
    public Object mRequestTag = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // An exception anywhere in onCreate is logged and saved, not rethrown. The activity is then
        // finished, so it does not stay open half-initialized.
        try {
            super.onCreate(savedInstanceState);
            mContext = this;

            // Registered before the layout is set; onDestroy unregisters it.
            registerNetChangerReceiver();

            // A layout id of 0 or less skips setContentView, bindUI and bindEvent, yet initData
            // still runs, so subclasses without a layout must not touch views there.
            if (getLayoutId() > 0) {
                setContentView(getLayoutId());
                bindUI(null);
                bindEvent();
            }
            initData(savedInstanceState);
            // Reached only when every earlier step succeeded, so an activity that failed in
            // onCreate is never added to ActivityUtils.
            ActivityUtils.add(this);
        } catch (Exception e) {
            XLog.e(e.getMessage());
            CrashHandler.getInstance().saveCrashInfo2File(e.fillInStackTrace());
            finish();
        }

    }

    private void registerNetChangerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mNetworkChangeReceiver = new NetworkChangeReceiver();
        registerReceiver(mNetworkChangeReceiver, filter);
    }


    @Override
    public void setContentView(int i) {
        mLoadingView = new LoadingView(this);
        // Inflated without a parent, so the root has no layout params from its XML; match-parent
        // FrameLayout params are set below.
        View contentView = LayoutInflater.from(this).inflate(i, null);

        // Back button and title are looked up by fixed ids and are null when the layout lacks
        // them.
        mIbBack = contentView.findViewById(R.id.ib_back);
        mTvTitile = contentView.findViewById(R.id.tv_title);

        if (!Kits.Empty.check(mIbBack)) {
            mIbBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        contentView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLoadingView.setTargetview(contentView);
        // The LoadingView, not the inflated layout, becomes the window content and holds the
        // layout as its target view.
        super.setContentView(mLoadingView);

    }

    @Override
    public void bindUI(View view) {
        // The view argument is ignored; the unbinder is kept so onDestroy can release the bound
        // fields.
        mUnbinder = KnifeKit.bind(this);
    }

    @Override
    public int getOptionsMenuId() {
        return 0;
    }

    @Override
    public boolean useEventBus() {
        return false;
    }

    /**
     * Empty hook that NetworkChangeReceiver calls with one of the NET_ constants; subclasses
     * override it to react.
     */
    public void netWorkChange(String netNone) {

    }

    @Override
    public void bindEvent() {
    }




    /**
     * False both before any dialog is made and after dissmissLoadingDialog, which nulls the field.
     */
    public boolean getLoadingDialogStatus(){
        if(mLoadingDialog==null){
            return false;
        }else{
            return  mLoadingDialog.isShowing();
        }
    }

    /**
     * 显示etLoadingDialog
     */
    public void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.show();
    }

    public void showLoadingDialog(String message) {
        // Dismissing first also nulls the field, so a fresh dialog is built to show the new text.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            dissmissLoadingDialog();
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.setLoadingText(message);
        mLoadingDialog.show();
    }

    /**
     * 取消LoadingDialog
     */
    public void dissmissLoadingDialog() {
        // The field is nulled only when the dialog was showing; a hidden dialog is kept for reuse.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister call in onDestroy.
        if (useEventBus()) {
            BusProvider.getBus().register(this);
        }
    }


    public void showToast(CharSequence message) {
        // message must not be null, since toString is called on it.
        ToastUtils.show(message.toString(), Toast.LENGTH_SHORT);
    }

    public void showToastLong(CharSequence message) {
        ToastUtils.show(message.toString(), Toast.LENGTH_LONG);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Teardown dismisses and drops the dialog, clears bound views, unregisters the receiver,
        // passes this activity to cancleRequest and removes it from ActivityUtils.
        super.onDestroy();
        if (useEventBus()) {
            BusProvider.getBus().unregister(this);
        }
        if (mLoadingDialog != null) {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
            mLoadingDialog = null;
        }
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        if (mNetworkChangeReceiver != null) {
            unregisterReceiver(mNetworkChangeReceiver);
        }
        HttpNetWork.getInstance().cancleRequest(this);
        ActivityUtils.remove(this);
    }


    protected RxPermissions getRxPermissions() {
        // Creates a new RxPermissions on each call, replacing the stored one.
        mRxPermissions = new RxPermissions(this);
        return mRxPermissions;
    }

    /**
     * Attached only by the error methods; the loading methods clear it, so taps on the loading
     * view do nothing.
     */
    private View.OnClickListener mRetryLisenter = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            reTry();
        }
    };

    @Override
    public void reTry() {

    }

    @Override
    public void showError(String msg) {
        mLoadingView.showError(msg);
        mLoadingView.setLoadingViewClickLisenter(mRetryLisenter);
    }

    @Override
    public void showNetError(String msg) {
        mLoadingView.showNetError(msg);
        mLoadingView.setLoadingViewClickLisenter(mRetryLisenter);
    }

    public void showNetError() {
        mLoadingView.showNetError("请检查网络重试...");
        mLoadingView.setLoadingViewClickLisenter(mRetryLisenter);
    }

    @Override
    public void showLoading(String msg) {
        mLoadingView.setLoadingViewClickLisenter(null);
        mLoadingView.showLoading(msg);
    }

    public void showLoading() {
        mLoadingView.setLoadingViewClickLisenter(null);
        mLoadingView.showLoading("努力加载中...");
    }

    @Override
    public void loadingComplete() {
        mLoadingView.setLoadingViewClickLisenter(null);
        mLoadingView.loadingComplete();
    }

    public void setTitle(String title) {
        // Throws when Kits.Empty.check flags the title view, so a layout used with setTitle needs
        // a view with id tv_title.
        if (Kits.Empty.check(mTvTitile)) {
            throw new RuntimeException("please set the Title titleId in your layout");
        }
        mTvTitile.setText(title);
    }

    @Override
    public void setTitle(int resId) {
        if (Kits.Empty.check(mTvTitile)) {
            throw new RuntimeException("please set the Title titleId in your layout");
        }
        mTvTitile.setText(getString(resId));
    }

    public void setBackCallBack(View.OnClickListener l) {
        // Replaces the default finish-on-click listener; needs a layout with an ib_back view,
        // since mIbBack is otherwise null.
        mIbBack.setOnClickListener(l);
    }

    /**
     * Maps the active network to NET_NONE, NET_MOBILE or NET_WIFI and passes the result to
     * netWorkChange.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
            // No active network, or one reported unavailable, counts as NET_NONE.
            if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) {
                netWorkChange(NET_NONE);
            } else {
                // Other network types fall through the switch and produce no callback.
                switch (activeNetworkInfo.getType()) {
                    case ConnectivityManager.TYPE_MOBILE:
                        netWorkChange(NET_MOBILE);
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        netWorkChange(NET_WIFI);
                        break;
                }
            }
        }
    }
}
