/*
 * Wires DeviceBindedActivity's five ButterKnife view fields and routes clicks on the three buttons
 * to onViewClicked(View) through debouncing listeners. The clicked view is passed on so the
 * activity can switch on its id. unbind nulls the fields and detaches the listeners, and a second
 * call throws IllegalStateException.
 */
package com.syvovio.superapp.binddevice.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.light.R;

public class DeviceBindedActivity_ViewBinding implements Unbinder {
  private DeviceBindedActivity target;

  /**
   * These three fields hold the clickable buttons so that unbind can remove each listener.
   */
  private View view2131230900;

  private View view2131230901;

  private View view2131230903;

  public DeviceBindedActivity_ViewBinding(DeviceBindedActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DeviceBindedActivity_ViewBinding(final DeviceBindedActivity target, View source) {
    this.target = target;

    View view;
    target.mResetHintTextView = Utils.findRequiredViewAsType(source, R.id.reset_hint_textview, "field 'mResetHintTextView'", TextView.class);
    // One lookup serves both the field and the listener. castView then checks that the found view
    // really is a Button.
    view = Utils.findRequiredView(source, R.id.resetdevice_btn, "field 'mResetDeviceBtn' and method 'onViewClicked'");
    target.mResetDeviceBtn = Utils.castView(view, R.id.resetdevice_btn, "field 'mResetDeviceBtn'", Button.class);
    view2131230900 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The view itself is forwarded, because one handler method serves all three buttons.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.creategarranty_btn, "field 'mCreateGarrantyBtn' and method 'onViewClicked'");
    target.mCreateGarrantyBtn = Utils.castView(view, R.id.creategarranty_btn, "field 'mCreateGarrantyBtn'", Button.class);
    view2131230901 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.resetsetting_btn, "field 'mResetSettingBtn' and method 'onViewClicked'");
    target.mResetSettingBtn = Utils.castView(view, R.id.resetsetting_btn, "field 'mResetSettingBtn'", Button.class);
    view2131230903 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The container has no click handler and is only bound as a field.
    target.mResetDeviceLinear = Utils.findRequiredViewAsType(source, R.id.resetbtn_linearlayout, "field 'mResetDeviceLinear'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DeviceBindedActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is nulled first so that repeated unbinding is caught by the check above.
    this.target = null;

    target.mResetHintTextView = null;
    target.mResetDeviceBtn = null;
    target.mCreateGarrantyBtn = null;
    target.mResetSettingBtn = null;
    target.mResetDeviceLinear = null;

    // Removing the listeners drops their references to the activity held by the anonymous classes.
    view2131230900.setOnClickListener(null);
    view2131230900 = null;
    view2131230901.setOnClickListener(null);
    view2131230901 = null;
    view2131230903.setOnClickListener(null);
    view2131230903 = null;
  }
}
