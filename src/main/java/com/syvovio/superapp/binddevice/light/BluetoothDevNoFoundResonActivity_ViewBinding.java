/*
 * Connects the four TextViews of the not-found reason screen to their layout views by required,
 * typed lookup. No clicks are bound, so unbind only has to clear the fields.
 */
package com.syvovio.superapp.binddevice.light;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovio.light.R;

public class BluetoothDevNoFoundResonActivity_ViewBinding implements Unbinder {
  private BluetoothDevNoFoundResonActivity target;

  /**
   * Looks up views under the window's decor view, so the content view must be set first.
   */
  public BluetoothDevNoFoundResonActivity_ViewBinding(BluetoothDevNoFoundResonActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BluetoothDevNoFoundResonActivity_ViewBinding(BluetoothDevNoFoundResonActivity target,
      View source) {
    this.target = target;

    target.FailedReasonTv = Utils.findRequiredViewAsType(source, R.id.failedreason_tv, "field 'FailedReasonTv'", TextView.class);
    target.tvResonCheck = Utils.findRequiredViewAsType(source, R.id.tv_reson_check, "field 'tvResonCheck'", TextView.class);
    target.tvResonTips = Utils.findRequiredViewAsType(source, R.id.tv_reson_tips, "field 'tvResonTips'", TextView.class);
    target.callserverTv = Utils.findRequiredViewAsType(source, R.id.callserver_tv, "field 'callserverTv'", TextView.class);
  }

  @Override
  public void unbind() {
    BluetoothDevNoFoundResonActivity target = this.target;
    // A null target means unbind has already run, so a second call throws instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.FailedReasonTv = null;
    target.tvResonCheck = null;
    target.tvResonTips = null;
    target.callserverTv = null;
  }
}
