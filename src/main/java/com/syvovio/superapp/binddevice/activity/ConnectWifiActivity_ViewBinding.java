/*
 * Connects ConnectWifiActivity's view fields to views looked up by id and routes clicks on the
 * Wi-Fi row and the next button to clickMethod. The one-argument constructor searches the
 * activity's decor view. unbind later clears every field and both click listeners, and may run
 * only once.
 */
package com.syvovio.superapp.binddevice.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.light.R;

public class ConnectWifiActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, which uses it to detect a second call.
   */
  private ConnectWifiActivity target;

  /**
   * Kept only so unbind can remove the click listeners set on these two views.
   */
  private View llWifiView;
  private View btNextView;

  public ConnectWifiActivity_ViewBinding(ConnectWifiActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ConnectWifiActivity_ViewBinding(final ConnectWifiActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the field, if the id is absent or the view has another
    // type, so a layout missing any of these views fails here rather than later.
    target.mIbBack = Utils.findRequiredViewAsType(source, R.id.ib_back, "field 'mIbBack'", ImageButton.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mIvWifiSign = Utils.findRequiredViewAsType(source, R.id.iv_wifi_sign, "field 'mIvWifiSign'", ImageView.class);
    target.mTvWifiSignLowTip = Utils.findRequiredViewAsType(source, R.id.tv_wifi_sign_low_tip, "field 'mTvWifiSignLowTip'", TextView.class);
    target.mTvWifiName = Utils.findRequiredViewAsType(source, R.id.tv_wifi_name, "field 'mTvWifiName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_wifi, "field 'mLlWifi' and method 'clickMethod'");
    target.mLlWifi = Utils.castView(view, R.id.ll_wifi, "field 'mLlWifi'", LinearLayout.class);
    llWifiView = view;
    // The debouncing listener drops repeated clicks that follow the first too quickly, so a double
    // tap on the row does not open settings twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMethod(p0);
      }
    });
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", EditText.class);
    target.mCbPassword = Utils.findRequiredViewAsType(source, R.id.cb_password, "field 'mCbPassword'", CheckBox.class);
    target.mLlWifi5g = Utils.findRequiredViewAsType(source, R.id.ll_wifi_5g, "field 'mLlWifi5g'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.bt_next, "field 'mBtNext' and method 'clickMethod'");
    target.mBtNext = Utils.castView(view, R.id.bt_next, "field 'mBtNext'", Button.class);
    btNextView = view;
    // The same debounced routing applies to next, where a second click could otherwise start
    // another hotspot connection.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMethod(p0);
      }
    });
    target.mTvNotSupportTip = Utils.findRequiredViewAsType(source, R.id.tv_not_support_tip, "field 'mTvNotSupportTip'", TextView.class);
    target.mCbShowPasswod = Utils.findRequiredViewAsType(source, R.id.cb_show_passwod, "field 'mCbShowPasswod'", CheckBox.class);
    target.mLlPassword = Utils.findRequiredViewAsType(source, R.id.ll_password, "field 'mLlPassword'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ConnectWifiActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIbBack = null;
    target.mTvTitle = null;
    target.mIvWifiSign = null;
    target.mTvWifiSignLowTip = null;
    target.mTvWifiName = null;
    target.mLlWifi = null;
    target.mEtPassword = null;
    target.mCbPassword = null;
    target.mLlWifi5g = null;
    target.mBtNext = null;
    target.mTvNotSupportTip = null;
    target.mCbShowPasswod = null;
    target.mLlPassword = null;

    llWifiView.setOnClickListener(null);
    llWifiView = null;
    btNextView.setOnClickListener(null);
    btNextView = null;
  }
}
