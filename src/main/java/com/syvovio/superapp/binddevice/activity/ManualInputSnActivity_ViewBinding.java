/*
 * Wires the activity's bound fields and click handling. The constructor looks up each required
 * view under the given root and assigns it into the activity's package-visible fields. On the
 * three clickable views it attaches a debouncing listener that forwards to clickMethod. The
 * one-argument form uses the window's decor view as root, so the layout must already be set.
 * unbind reverses all of this exactly once.
 */
package com.syvovio.superapp.binddevice.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.light.R;

public class ManualInputSnActivity_ViewBinding implements Unbinder {
  private ManualInputSnActivity target;

  /**
   * The clickable views are kept here only so unbind can detach their listeners.
   */
  private View view2131230904;

  private View view2131230873;

  private View view2131230903;

  public ManualInputSnActivity_ViewBinding(ManualInputSnActivity target) {
    // Searches the whole window, so every required id must already be in the content view.
    this(target, target.getWindow().getDecorView());
  }

  public ManualInputSnActivity_ViewBinding(final ManualInputSnActivity target, View source) {
    this.target = target;

    View view;
    target.Edit = Utils.findRequiredViewAsType(source, R.id.editText1, "field 'Edit'", EditText.class);
    target.InputErrorHint = Utils.findRequiredViewAsType(source, R.id.inputerror_int, "field 'InputErrorHint'", TextView.class);
    // One lookup serves both the field and the click method, and castView checks the declared
    // type; if the view is missing or of the wrong type, Butterknife throws.
    view = Utils.findRequiredView(source, R.id.clear_sn, "field 'mClearSN' and method 'clickMethod'");
    target.mClearSN = Utils.castView(view, R.id.clear_sn, "field 'mClearSN'", LinearLayout.class);
    view2131230904 = view;
    // The debouncing listener ignores a further click that arrives before the first has been
    // handled, so clickMethod is not run twice from a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMethod(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_next, "field 'btn_next' and method 'clickMethod'");
    target.btn_next = Utils.castView(view, R.id.button_next, "field 'btn_next'", Button.class);
    view2131230873 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMethod(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_btn, "field 'ClearBtn' and method 'clickMethod'");
    target.ClearBtn = Utils.castView(view, R.id.clear_btn, "field 'ClearBtn'", ImageButton.class);
    view2131230903 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMethod(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ManualInputSnActivity target = this.target;
    // A second unbind throws because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.Edit = null;
    target.InputErrorHint = null;
    target.mClearSN = null;
    target.btn_next = null;
    target.ClearBtn = null;

    // Removing the listeners means the views no longer hold the anonymous classes that reference
    // the activity.
    view2131230904.setOnClickListener(null);
    view2131230904 = null;
    view2131230873.setOnClickListener(null);
    view2131230873 = null;
    view2131230903.setOnClickListener(null);
    view2131230903 = null;
  }
}
