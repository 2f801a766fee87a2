/*
 * Binds the single confirm button into the activity's field, searching the window's decor view in
 * the one-argument form. No listener is attached here, so unbind only clears the field and the
 * target, and a second call throws.
 */
package com.syvovio.superapp.binddevice.activity;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovio.light.R;

public class ShareCodeExpiredActivity_ViewBinding implements Unbinder {
  private ShareCodeExpiredActivity target;

  public ShareCodeExpiredActivity_ViewBinding(ShareCodeExpiredActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShareCodeExpiredActivity_ViewBinding(ShareCodeExpiredActivity target, View source) {
    this.target = target;

    // If the layout lacks the id or the view is not a Button, the lookup throws.
    target.Confirm = Utils.findRequiredViewAsType(source, R.id.overdue_confirm, "field 'Confirm'", Button.class);
  }

  @Override
  public void unbind() {
    ShareCodeExpiredActivity target = this.target;
    // The target is cleared on the first call, so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.Confirm = null;
  }
}
