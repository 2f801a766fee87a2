/*
 * Binds DirectBindDeviceActivity's image view, text view and button by id, without click handlers,
 * because the activity attaches its own button listener in bindEvent. unbind nulls the three
 * fields, and calling it again after the target is cleared throws IllegalStateException.
 */
package com.syvovio.superapp.binddevice.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovio.light.R;
import com.elvalio.net.imageview.NetImageView;

public class DirectBindDeviceActivity_ViewBinding implements Unbinder {
  private DirectBindDeviceActivity target;

  public DirectBindDeviceActivity_ViewBinding(DirectBindDeviceActivity target) {
    // Searches the whole window through its decor view when no source view is given.
    this(target, target.getWindow().getDecorView());
  }

  public DirectBindDeviceActivity_ViewBinding(DirectBindDeviceActivity target, View source) {
    this.target = target;

    // Each lookup fails when the id is absent or the view is not of the requested type.
    target.mDirectBindDeviceImgView = Utils.findRequiredViewAsType(source, R.id.directbinddevice_imgview, "field 'mDirectBindDeviceImgView'", NetImageView.class);
    target.mDirectBindDeviceTV = Utils.findRequiredViewAsType(source, R.id.directbinddevice_tv, "field 'mDirectBindDeviceTV'", TextView.class);
    target.mDirectBinddDeviceBtn = Utils.findRequiredViewAsType(source, R.id.directbinddevice_btn, "field 'mDirectBinddDeviceBtn'", Button.class);
  }

  @Override
  public void unbind() {
    DirectBindDeviceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a second unbind hit the exception above.
    this.target = null;

    target.mDirectBindDeviceImgView = null;
    target.mDirectBindDeviceTV = null;
    target.mDirectBinddDeviceBtn = null;
  }
}
