/*
 * Binds BoundSuccessActivity's three views, a hint text, the name edit box and the confirm button,
 * by id under the given root view. unbind clears them. There are no click listeners here because
 * the activity attaches its own in bindEvent.
 */
package com.syvovio.superapp.binddevice.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovio.light.R;

public class BoundSuccessActivity_ViewBinding implements Unbinder {
    private BoundSuccessActivity target;

    /**
     * Uses the window's decor view as the root, so the content view must already be set.
     */
    public BoundSuccessActivity_ViewBinding(BoundSuccessActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public BoundSuccessActivity_ViewBinding(BoundSuccessActivity target, View source) {
        this.target = target;
        target.more = Utils.findRequiredViewAsType(source, R.id.more_info, "field 'more'", TextView.class);
        target.deviceNickName = Utils.findRequiredViewAsType(source, R.id.device_nick, "field 'deviceNickName'", EditText.class);
        target.complete = Utils.findRequiredViewAsType(source, R.id.complete, "field 'complete'", TextView.class);
    }

    @Override
    public void unbind() {
        BoundSuccessActivity target = this.target;
        // Stops a second unbind call before it can clear fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.more = null;
        target.deviceNickName = null;
        target.complete = null;
    }
}
