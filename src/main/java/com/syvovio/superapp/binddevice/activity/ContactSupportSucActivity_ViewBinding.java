/*
 * Binds the finish button of ContactSupportSucActivity to its no-argument onViewClicked through a
 * debouncing click listener. The button is looked up in the window's decor view unless a source
 * view is passed in. unbind detaches the listener and clears the target, and a second unbind call
 * throws IllegalStateException.
 */
package com.syvovio.superapp.binddevice.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.light.R;

public class ContactSupportSucActivity_ViewBinding implements Unbinder {
  private ContactSupportSucActivity target;

  /**
   * Keeps the bound button so that unbind can remove its click listener later.
   */
  private View view2131230820;

  public ContactSupportSucActivity_ViewBinding(ContactSupportSucActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ContactSupportSucActivity_ViewBinding(final ContactSupportSucActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description when the layout has no btn_finished view.
    view = Utils.findRequiredView(source, R.id.btn_finished, "method 'onViewClicked'");
    view2131230820 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ContactSupportSucActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the views are released, so any later unbind call reaches the
    // exception above.
    this.target = null;

    view2131230820.setOnClickListener(null);
    view2131230820 = null;
  }
}
