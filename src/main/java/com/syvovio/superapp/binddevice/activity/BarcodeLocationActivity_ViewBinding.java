/*
 * Binds the activity's two view fields to their layout ids and clears them again on unbind.
 */
package com.syvovio.superapp.binddevice.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovio.light.R;
import com.elvalio.net.imageview.NetImageView;

public class BarcodeLocationActivity_ViewBinding implements Unbinder {
  private BarcodeLocationActivity target;

  public BarcodeLocationActivity_ViewBinding(BarcodeLocationActivity target) {
    // Uses the window's decor view as the root for finding the views.
    this(target, target.getWindow().getDecorView());
  }

  public BarcodeLocationActivity_ViewBinding(BarcodeLocationActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has a different type.
    target.ServerCall = Utils.findRequiredViewAsType(source, R.id.servercall, "field 'ServerCall'", TextView.class);
    target.Barcode_Img = Utils.findRequiredViewAsType(source, R.id.barcodeimg, "field 'Barcode_Img'", NetImageView.class);
  }

  @Override
  public void unbind() {
    BarcodeLocationActivity target = this.target;
    // A second unbind throws, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields are nulled, so the binding no longer holds the activity.
    this.target = null;

    target.ServerCall = null;
    target.Barcode_Img = null;
  }
}
