/*
 * Connects BindDeviceActivity's view fields and click handling to its inflated layout. The
 * constructor looks up each required view by id and assigns it to the matching field. For five
 * clickable views (tv_check, btn_quit, btn_retry, btn_finish, ib_back) it installs a
 * DebouncingOnClickListener that forwards to onViewClicked, keeping those views so unbind can
 * detach them. unbind clears every field and listener and may run only once.
 */
package com.syvovio.superapp.binddevice.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.light.R;
import com.syvovio.superapp.binddevice.view.RoundProgressBar;

public class BindDeviceActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private BindDeviceActivity target;

  /**
   * The clickable views are held only so unbind can remove their listeners.
   */
  private View viewTvCheck;

  private View viewBtnQuit;

  private View viewBtnRetry;

  private View viewBtnFinish;

  private View viewIbBack;

  public BindDeviceActivity_ViewBinding(BindDeviceActivity target) {
    // Uses the window's decor view as the root, so lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public BindDeviceActivity_ViewBinding(final BindDeviceActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is absent or of another type, naming the quoted
    // field in its message.
    target.roundProgressBar = Utils.findRequiredViewAsType(source, R.id.roundProgressBar, "field 'roundProgressBar'", RoundProgressBar.class);
    target.rlBindSuccess = Utils.findRequiredViewAsType(source, R.id.rl_bind_success, "field 'rlBindSuccess'", RelativeLayout.class);
    target.tvFailCode = Utils.findRequiredViewAsType(source, R.id.tv_fail_code, "field 'tvFailCode'", TextView.class);
    target.rlBindFail = Utils.findRequiredViewAsType(source, R.id.rl_bind_fail, "field 'rlBindFail'", RelativeLayout.class);
    target.imgStep1 = Utils.findRequiredViewAsType(source, R.id.img_step1, "field 'imgStep1'", ImageView.class);
    target.imgStep2 = Utils.findRequiredViewAsType(source, R.id.img_step2, "field 'imgStep2'", ImageView.class);
    target.imgStep3 = Utils.findRequiredViewAsType(source, R.id.img_step3, "field 'imgStep3'", ImageView.class);
    // Lookup and cast are separate here because the same view is needed both as the field and as
    // the click source.
    view = Utils.findRequiredView(source, R.id.tv_check, "field 'tvCheck' and method 'onViewClicked'");
    target.tvCheck = Utils.castView(view, R.id.tv_check, "field 'tvCheck'", TextView.class);
    viewTvCheck = view;
    // ButterKnife's debouncing listener ignores rapid repeat clicks, so onViewClicked is not run
    // twice for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_quit, "field 'btnQuit' and method 'onViewClicked'");
    target.btnQuit = Utils.castView(view, R.id.btn_quit, "field 'btnQuit'", Button.class);
    viewBtnQuit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_retry, "field 'btnRetry' and method 'onViewClicked'");
    target.btnRetry = Utils.castView(view, R.id.btn_retry, "field 'btnRetry'", Button.class);
    viewBtnRetry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.llFailBtn = Utils.findRequiredViewAsType(source, R.id.ll_fail_btn, "field 'llFailBtn'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_finish, "field 'btnFinish' and method 'onViewClicked'");
    target.btnFinish = Utils.castView(view, R.id.btn_finish, "field 'btnFinish'", Button.class);
    viewBtnFinish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
    target.rlProgress = Utils.findRequiredViewAsType(source, R.id.rl_progress, "field 'rlProgress'", RelativeLayout.class);
    // ib_back has no field in the activity, only a click handler, so just the view is kept.
    view = Utils.findRequiredView(source, R.id.ib_back, "method 'onViewClicked'");
    viewIbBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    BindDeviceActivity target = this.target;
    // A second call throws instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.roundProgressBar = null;
    target.rlBindSuccess = null;
    target.tvFailCode = null;
    target.rlBindFail = null;
    target.imgStep1 = null;
    target.imgStep2 = null;
    target.imgStep3 = null;
    target.tvCheck = null;
    target.btnQuit = null;
    target.btnRetry = null;
    target.llFailBtn = null;
    target.btnFinish = null;
    target.tvProgress = null;
    target.rlProgress = null;

    // Removing the listeners stops the views from calling into an activity whose fields are now
    // null.
    viewTvCheck.setOnClickListener(null);
    viewTvCheck = null;
    viewBtnQuit.setOnClickListener(null);
    viewBtnQuit = null;
    viewBtnRetry.setOnClickListener(null);
    viewBtnRetry = null;
    viewBtnFinish.setOnClickListener(null);
    viewBtnFinish = null;
    viewIbBack.setOnClickListener(null);
    viewIbBack = null;
  }
}
