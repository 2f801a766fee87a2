package com.syvovio.superapp.activity.main;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.light.R;

/**
 * Wires PermissonActivity's views: it finds the two buttons and the text view in the given root,
 * stores them in the activity's fields, and routes clicks on both buttons to onViewClicked through
 * debouncing listeners. unbind reverses all of this, clearing fields and listeners and dropping
 * the target; a second call throws IllegalStateException.
 */
public class PermissonActivity_ViewBinding implements Unbinder {
  private PermissonActivity target;

  /**
   * Both button views are kept only so unbind can detach their click listeners.
   */
  private View view7f08007d;

  private View view7f08007c;

  public PermissonActivity_ViewBinding(PermissonActivity target) {
    // Searches the window's decor view, so the activity's content view must already be set or the
    // required-view lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public PermissonActivity_ViewBinding(final PermissonActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bt_quit, "field 'mBtQuit' and method 'onViewClicked'");
    target.mBtQuit = Utils.castView(view, R.id.bt_quit, "field 'mBtQuit'", Button.class);
    view7f08007d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_next, "field 'mBtNext' and method 'onViewClicked'");
    target.mBtNext = Utils.castView(view, R.id.bt_next, "field 'mBtNext'", Button.class);
    view7f08007c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvServe = Utils.findRequiredViewAsType(source, R.id.tv_serve, "field 'tvServe'", TextView.class);
  }

  @Override
  public void unbind() {
    PermissonActivity target = this.target;
    // target doubles as the bound flag: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtQuit = null;
    target.mBtNext = null;
    target.tvServe = null;

    view7f08007d.setOnClickListener(null);
    view7f08007d = null;
    view7f08007c.setOnClickListener(null);
    view7f08007c = null;
  }
}
