/*
 * Binds DeviceResetActivity's image, text, checkbox and next-button fields, and sends debounced
 * clicks on the next button to the no-argument onViewClicked. unbind nulls these fields and
 * removes the listener, and a repeated call throws IllegalStateException.
 */
package com.syvovio.superapp.binddevice.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.light.R;
import com.elvalio.net.imageview.NetImageView;

public class DeviceResetActivity_ViewBinding implements Unbinder {
  private DeviceResetActivity target;

  /**
   * Keeps the next button so that unbind can detach its listener.
   */
  private View view2131230844;

  public DeviceResetActivity_ViewBinding(DeviceResetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DeviceResetActivity_ViewBinding(final DeviceResetActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is missing from the layout or the view has another
    // type.
    target.mIvDevice = Utils.findRequiredViewAsType(source, R.id.iv_device, "field 'mIvDevice'", NetImageView.class);
    target.mTvResetInfo = Utils.findRequiredViewAsType(source, R.id.tv_reset_info, "field 'mTvResetInfo'", TextView.class);
    target.mReadCheckbox = Utils.findRequiredViewAsType(source, R.id.read_checkbox, "field 'mReadCheckbox'", CheckBox.class);
    // The one view found here becomes both the mBtNext field and the click source.
    view = Utils.findRequiredView(source, R.id.bt_next, "field 'mBtNext' and method 'onViewClicked'");
    target.mBtNext = Utils.castView(view, R.id.bt_next, "field 'mBtNext'", Button.class);
    view2131230844 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    DeviceResetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is nulled before the fields, so a second unbind reaches the exception.
    this.target = null;

    target.mIvDevice = null;
    target.mTvResetInfo = null;
    target.mReadCheckbox = null;
    target.mBtNext = null;

    view2131230844.setOnClickListener(null);
    view2131230844 = null;
  }
}
