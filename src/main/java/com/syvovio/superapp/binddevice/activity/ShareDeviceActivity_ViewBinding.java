/*
 * ButterKnife binding that assigns ShareDeviceActivity's three view fields from a root view and
 * clears them again on unbind.
 */
package com.syvovio.superapp.binddevice.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovio.light.R;

public class ShareDeviceActivity_ViewBinding implements Unbinder {
    private ShareDeviceActivity target;

    public ShareDeviceActivity_ViewBinding(ShareDeviceActivity target) {
        // The one-argument form searches the whole window decor view.
        this(target, target.getWindow().getDecorView());
    }

    public ShareDeviceActivity_ViewBinding(ShareDeviceActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails fast if the id is missing or the view has another type,
        // naming the field in its message.
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
        target.mTvShareCount = Utils.findRequiredViewAsType(source, R.id.tv_share_count, "field 'mTvShareCount'", TextView.class);
        target.mIvQr = Utils.findRequiredViewAsType(source, R.id.iv_qr, "field 'mIvQr'", ImageView.class);
    }

    @Override
    public void unbind() {
        ShareDeviceActivity target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvName = null;
        target.mTvShareCount = null;
        target.mIvQr = null;
    }
}
