/*
 * Binds the reset screen's image, text, checkbox and next button to layout views, and sends
 * next-button clicks to the no-argument onViewClicked. The button is looked up once and used both
 * as the mBtNext field and as the click source. It is kept in a field so unbind can remove its
 * listener. unbind clears everything once and throws if called again.
 */
package com.syvovio.superapp.binddevice.light;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.light.R;
import com.elvalio.net.imageview.NetImageView;

public class BluetoothDevResetActivity_ViewBinding implements Unbinder {
  private BluetoothDevResetActivity target;

  private View view2131230844;

  /**
   * Roots the lookups at the window's decor view, so the content view must already be set.
   */
  public BluetoothDevResetActivity_ViewBinding(BluetoothDevResetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BluetoothDevResetActivity_ViewBinding(final BluetoothDevResetActivity target, View source) {
    this.target = target;

    View view;
    target.mIvDevice = Utils.findRequiredViewAsType(source, R.id.iv_device, "field 'mIvDevice'", NetImageView.class);
    target.mTvResetInfo = Utils.findRequiredViewAsType(source, R.id.tv_reset_info, "field 'mTvResetInfo'", TextView.class);
    target.mReadCheckbox = Utils.findRequiredViewAsType(source, R.id.read_checkbox, "field 'mReadCheckbox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.bt_next, "field 'mBtNext' and method 'onViewClicked'");
    // castView checks that the found view is a Button before assigning it to the field.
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
    BluetoothDevResetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvDevice = null;
    target.mTvResetInfo = null;
    target.mReadCheckbox = null;
    target.mBtNext = null;

    view2131230844.setOnClickListener(null);
    view2131230844 = null;
  }
}
