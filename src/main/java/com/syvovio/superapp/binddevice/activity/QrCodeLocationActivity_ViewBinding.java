/*
 * Looks up all eight of the activity's bound views under the given root and stores them in its
 * fields. Of these, only the next button gets a debouncing click listener, which calls
 * onViewClicked. The one-argument constructor searches the window's decor view. unbind nulls each
 * field, removes the one listener and throws if called a second time.
 */
package com.syvovio.superapp.binddevice.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.light.R;

public class QrCodeLocationActivity_ViewBinding implements Unbinder {
  private QrCodeLocationActivity target;

  /**
   * Kept so unbind can detach the next button's listener.
   */
  private View view2131230844;

  public QrCodeLocationActivity_ViewBinding(QrCodeLocationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public QrCodeLocationActivity_ViewBinding(final QrCodeLocationActivity target, View source) {
    this.target = target;

    View view;
    target.mLlImage = Utils.findRequiredViewAsType(source, R.id.ll_image, "field 'mLlImage'", LinearLayout.class);
    target.mRgCategory = Utils.findRequiredViewAsType(source, R.id.rg_category, "field 'mRgCategory'", RadioGroup.class);
    target.mCbKnow = Utils.findRequiredViewAsType(source, R.id.cb_know, "field 'mCbKnow'", CheckBox.class);
    // The next button is both a field and a click source, so one lookup feeds both; castView
    // throws if the view is not a Button.
    view = Utils.findRequiredView(source, R.id.bt_next, "field 'mBtNext' and method 'onViewClicked'");
    target.mBtNext = Utils.castView(view, R.id.bt_next, "field 'mBtNext'", Button.class);
    view2131230844 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is dropped because the target method takes no parameter.
        target.onViewClicked();
      }
    });
    // Each lookup stands alone, so their order has no effect; any missing id makes the lookup
    // throw.
    target.mTvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'mTvType'", TextView.class);
    target.mLlBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'mLlBottom'", LinearLayout.class);
    target.mParent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'mParent'", LinearLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    QrCodeLocationActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlImage = null;
    target.mRgCategory = null;
    target.mCbKnow = null;
    target.mBtNext = null;
    target.mTvType = null;
    target.mLlBottom = null;
    target.mParent = null;
    target.mScrollView = null;

    view2131230844.setOnClickListener(null);
    view2131230844 = null;
  }
}
