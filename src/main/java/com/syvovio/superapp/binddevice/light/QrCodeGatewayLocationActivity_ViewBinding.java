/*
 * Connects QrCodeGatewayLocationActivity to its layout: it finds the device image view and the
 * next button, and routes button clicks to onViewClicked. unbind undoes both so the activity's
 * views can be released, and may run only once.
 */
package com.syvovio.superapp.binddevice.light;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.light.R;
import com.elvalio.net.imageview.NetImageView;

public class QrCodeGatewayLocationActivity_ViewBinding implements Unbinder {
  private QrCodeGatewayLocationActivity target;

  private View btNext;

  public QrCodeGatewayLocationActivity_ViewBinding(QrCodeGatewayLocationActivity target) {
    // The window's decor view is used as the root in which to look up the views.
    this(target, target.getWindow().getDecorView());
  }

  public QrCodeGatewayLocationActivity_ViewBinding(final QrCodeGatewayLocationActivity target,
      View source) {
    this.target = target;

    // Each lookup throws when the id is missing or has the wrong type, with the quoted name
    // identifying the failing binding.
    target.mIvDevice = Utils.findRequiredViewAsType(source, R.id.iv_device, "field 'mIvDevice'", NetImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.bt_next, "method 'onViewClicked'");
    btNext = view;
    // DebouncingOnClickListener ignores a second click that arrives straight after the first, so a
    // quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    QrCodeGatewayLocationActivity target = this.target;
    // A cleared target marks an earlier unbind, so a second call fails here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvDevice = null;

    // Removing the listener drops its reference to the activity, not only this object's fields.
    btNext.setOnClickListener(null);
    btNext = null;
  }
}
