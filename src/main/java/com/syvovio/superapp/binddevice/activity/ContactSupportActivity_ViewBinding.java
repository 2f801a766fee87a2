/*
 * Binds ContactSupportActivity's four input fields and submit button by id and sends debounced
 * submit clicks to onViewClicked; unbind clears them once and removes the listener.
 */
package com.syvovio.superapp.binddevice.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.light.R;

public class ContactSupportActivity_ViewBinding implements Unbinder {
  private ContactSupportActivity target;

  /**
   * Kept so unbind can detach the submit click listener.
   */
  private View btnSubmitNowView;

  public ContactSupportActivity_ViewBinding(ContactSupportActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ContactSupportActivity_ViewBinding(final ContactSupportActivity target, View source) {
    this.target = target;

    View view;
    // A missing view or a view of the wrong type throws here, naming the field.
    target.etPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'etPhoneNumber'", EditText.class);
    target.etEmailAddress = Utils.findRequiredViewAsType(source, R.id.et_email_address, "field 'etEmailAddress'", EditText.class);
    target.etQq = Utils.findRequiredViewAsType(source, R.id.et_qq, "field 'etQq'", EditText.class);
    target.etProblemDescribe = Utils.findRequiredViewAsType(source, R.id.et_problem_describe, "field 'etProblemDescribe'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_submit_now, "field 'btnSubmitNow' and method 'onViewClicked'");
    target.btnSubmitNow = Utils.castView(view, R.id.btn_submit_now, "field 'btnSubmitNow'", Button.class);
    btnSubmitNowView = view;
    // Repeated quick taps are dropped, so one tap starts only one submission.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ContactSupportActivity target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPhoneNumber = null;
    target.etEmailAddress = null;
    target.etQq = null;
    target.etProblemDescribe = null;
    target.btnSubmitNow = null;

    btnSubmitNowView.setOnClickListener(null);
    btnSubmitNowView = null;
  }
}
