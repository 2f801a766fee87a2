/*
 * Binds the two serial-number text views and routes clicks on the copy button and the Wi-Fi
 * settings control to onViewClicked. Those two clickable views are not stored in the activity,
 * only here. The one-argument constructor searches the window's decor view. unbind clears the
 * fields and detaches both listeners, and may be called once.
 */
package com.syvovio.superapp.binddevice.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.light.R;

public class ManuallyConnectWiFiActivity_ViewBinding implements Unbinder {
  private ManuallyConnectWiFiActivity target;

  /**
   * Held only so unbind can remove the click listeners.
   */
  private View view2131230853;

  private View view2131231657;

  public ManuallyConnectWiFiActivity_ViewBinding(ManuallyConnectWiFiActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ManuallyConnectWiFiActivity_ViewBinding(final ManuallyConnectWiFiActivity target,
      View source) {
    this.target = target;

    View view;
    target.tvSn = Utils.findRequiredViewAsType(source, R.id.tv_sn, "field 'tvSn'", TextView.class);
    target.tvSn2 = Utils.findRequiredViewAsType(source, R.id.tv_sn2, "field 'tvSn2'", TextView.class);
    // The description string names only the method, because this view has no matching field in the
    // activity; if the layout lacks the id, the lookup throws.
    view = Utils.findRequiredView(source, R.id.btn_copy, "method 'onViewClicked'");
    view2131230853 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_wifi, "method 'onViewClicked'");
    view2131231657 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ManuallyConnectWiFiActivity target = this.target;
    // Calling unbind again throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSn = null;
    target.tvSn2 = null;

    view2131230853.setOnClickListener(null);
    view2131230853 = null;
    view2131231657.setOnClickListener(null);
    view2131231657 = null;
  }
}
