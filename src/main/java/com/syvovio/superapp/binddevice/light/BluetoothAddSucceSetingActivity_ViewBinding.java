/*
 * Connects the settings screen's fields to views in its layout and routes clicks on the back, room
 * and finish views to onViewClicked(View), which tells them apart by id. The constructor looks up
 * each view as required and typed, and keeps the three clickable views in fields so unbind can
 * detach their listeners. unbind clears the target's view fields and listeners once; a second call
 * throws IllegalStateException.
 */
package com.syvovio.superapp.binddevice.light;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.light.R;
import com.elvalio.net.imageview.NetImageView;

public class BluetoothAddSucceSetingActivity_ViewBinding implements Unbinder {
  private BluetoothAddSucceSetingActivity target;

  private View view2131230856;

  private View view2131231167;

  private View view2131231601;

  /**
   * Uses the window's decor view as the root, so the activity's content view must already be set
   * when this runs.
   */
  public BluetoothAddSucceSetingActivity_ViewBinding(BluetoothAddSucceSetingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BluetoothAddSucceSetingActivity_ViewBinding(final BluetoothAddSucceSetingActivity target,
      View source) {
    this.target = target;

    View view;
    target.netImgDev = Utils.findRequiredViewAsType(source, R.id.net_img_dev, "field 'netImgDev'", NetImageView.class);
    target.etDevName = Utils.findRequiredViewAsType(source, R.id.et_dev_name, "field 'etDevName'", EditText.class);
    target.tvRoom = Utils.findRequiredViewAsType(source, R.id.tv_room, "field 'tvRoom'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ib_back, "method 'onViewClicked'");
    view2131231167 = view;
    // DebouncingOnClickListener filters clicks that arrive in quick succession after one has
    // already been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_location, "method 'onViewClicked'");
    view2131231601 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_finish, "method 'onViewClicked'");
    view2131230856 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BluetoothAddSucceSetingActivity target = this.target;
    // A null target marks bindings that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.netImgDev = null;
    target.etDevName = null;
    target.tvRoom = null;

    view2131231167.setOnClickListener(null);
    view2131231167 = null;
    view2131231601.setOnClickListener(null);
    view2131231601 = null;
    view2131230856.setOnClickListener(null);
    view2131230856 = null;
  }
}
