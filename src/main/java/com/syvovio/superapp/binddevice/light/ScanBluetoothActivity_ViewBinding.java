/*
 * Connects the back button and both add-gateway views to ScanBluetoothActivity.onViewClicked, and
 * unbind removes those click listeners again.
 */
package com.syvovio.superapp.binddevice.light;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.light.R;

public class ScanBluetoothActivity_ViewBinding implements Unbinder {
  private ScanBluetoothActivity target;

  private View ibBackView;

  private View tvAddGatewayView;

  private View ibAddGatewayView;

  public ScanBluetoothActivity_ViewBinding(ScanBluetoothActivity target) {
    // Uses the activity window's decor view as the root for the view lookups.
    this(target, target.getWindow().getDecorView());
  }

  public ScanBluetoothActivity_ViewBinding(final ScanBluetoothActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout. The text names the method for
    // that error message.
    view = Utils.findRequiredView(source, R.id.ib_back, "method 'onViewClicked'");
    ibBackView = view;
    // The debouncing listener ignores clicks that come too close to one another.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_gateway, "method 'onViewClicked'");
    tvAddGatewayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_add_gateway, "method 'onViewClicked'");
    ibAddGatewayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // unbind may run only once; a second call throws. It clears each listener and reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    ibBackView.setOnClickListener(null);
    ibBackView = null;
    tvAddGatewayView.setOnClickListener(null);
    tvAddGatewayView = null;
    ibAddGatewayView.setOnClickListener(null);
    ibAddGatewayView = null;
  }
}
