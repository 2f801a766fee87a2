/*
 * Binds CheckFailedResonActivity's reason text and support link by id under the root view and
 * clears them on unbind. It attaches no listeners, because the activity does that in bindEvent.
 */
package com.syvovio.superapp.binddevice.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovio.light.R;

public class CheckFailedResonActivity_ViewBinding implements Unbinder {
    private CheckFailedResonActivity target;

    /**
     * Looks views up under the decor view, so the layout must already be set.
     */
    public CheckFailedResonActivity_ViewBinding(CheckFailedResonActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CheckFailedResonActivity_ViewBinding(CheckFailedResonActivity target, View source) {
        this.target = target;

        target.FailedReasonTv = Utils.findRequiredViewAsType(source, R.id.failedreason_tv, "field 'FailedReasonTv'", TextView.class);
        target.CallServerTv = Utils.findRequiredViewAsType(source, R.id.callserver_tv, "field 'CallServerTv'", TextView.class);
    }

    @Override
    public void unbind() {
        CheckFailedResonActivity target = this.target;
        // Throws on a repeated call, since the target was already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.FailedReasonTv = null;
        target.CallServerTv = null;

    }
}
