/*
 * Connects BindDeviceResultActivity to its layout. The constructor finds two result layouts, three
 * buttons and an error-code text view under the given root view and stores them in the activity's
 * fields. Clicks on all three buttons go to the activity's single onViewClicked handler, which is
 * passed the clicked view so it can tell them apart. The button views are also kept here so that
 * unbind can detach their listeners, and unbind may run only once.
 */
package com.syvovio.superapp.binddevice.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.light.R;

public class BindDeviceResultActivity_ViewBinding implements Unbinder {
    private BindDeviceResultActivity target;

    private View finishedOperationView;

    private View retryBindView;

    private View logoutView;

    /**
     * Looks views up under the window's decor view, so the activity's content view must already be
     * set before this constructor runs.
     */
    public BindDeviceResultActivity_ViewBinding(BindDeviceResultActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public BindDeviceResultActivity_ViewBinding(final BindDeviceResultActivity target, View source) {
        this.target = target;
        View view;
        // findRequiredViewAsType throws if the id is missing from the layout or the view is not of
        // the given class; the quoted text only names the field in that error message.
        target.ResultSuccessLayout = Utils.findRequiredViewAsType(source, R.id.bindresult_success_layout, "field 'ResultSuccessLayout'", LinearLayout.class);
        target.ResultFailedLayout = Utils.findRequiredViewAsType(source, R.id.bindresult_failed_layout, "field 'ResultFailedLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.finished_operation, "field 'BindFinishedBtn' and method 'onViewClicked'");
        target.BindFinishedBtn = Utils.castView(view, R.id.finished_operation, "field 'BindFinishedBtn'", Button.class);
        // Kept so unbind can remove this button's listener later.
        finishedOperationView = view;
        // The debouncing listener ignores further clicks until the main thread has handled the
        // first one, so a rapid double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.retrybind_btn, "field 'RetryBindBtn' and method 'onViewClicked'");
        target.RetryBindBtn = Utils.castView(view, R.id.retrybind_btn, "field 'RetryBindBtn'", Button.class);
        retryBindView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.logout_btn, "field 'LogoutBtn' and method 'onViewClicked'");
        target.LogoutBtn = Utils.castView(view, R.id.logout_btn, "field 'LogoutBtn'", Button.class);
        logoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.ErrorVodeTv = Utils.findRequiredViewAsType(source, R.id.errorcode_txt, "field 'ErrorVodeTv'", TextView.class);
    }

    @Override
    public void unbind() {
        BindDeviceResultActivity target = this.target;
        // A second call fails here instead of dereferencing view fields that were already set to
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ResultSuccessLayout = null;
        target.ResultFailedLayout = null;
        target.BindFinishedBtn = null;
        target.RetryBindBtn = null;
        target.LogoutBtn = null;
        target.ErrorVodeTv = null;

        // Removing the listeners drops the anonymous classes' references to the activity, so the
        // view tree no longer keeps it reachable.
        finishedOperationView.setOnClickListener(null);
        finishedOperationView = null;
        retryBindView.setOnClickListener(null);
        retryBindView = null;
        logoutView.setOnClickListener(null);
        logoutView = null;
    }
}
