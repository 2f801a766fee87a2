/*
 * Feedback form with two modes picked by feedbackTypeSpinner. Position 0 sends device feedback for
 * a chosen non-virtual device, and position 1 sends a free suggestion with its own title. onCreate
 * calls init, which builds both adapters over lists shared with setData; setData then fills those
 * lists and notifies the adapters. On submit, the text is checked against regular and the required
 * fields are checked. A RequestWrapper for feedback/addFeedback, carrying the user's cid, phone
 * and email, is then sent through HttpNetWork, and a success response clears the inputs.
 */
package com.syvovio.superapp.activity.accountsetting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.syvovio.light.R;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.activity.Device;
import com.syvovio.superapp.activity.devicelistcontrol.DeviceListManager;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.widget.MyEditText;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;

import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends BaseActivity {
	// 反馈类型下拉框
	private Spinner feedbackTypeSpinner;
	// 反馈标题下拉框
	private Spinner feedbackTitleSpinner;
	// 反馈类型adapter
	private ArrayAdapter<String> feedbackTypeAdapter;
	// 反馈标题adapter(电器类型)
	private ArrayAdapter<String> deviceTypeAdapter;
	// 建议标题
	private MyEditText suggestionTitle;
	// 电器选择
	private RelativeLayout deviceTypeLayout;
	// 反馈详细内容
	private MyEditText feedbackEditContent;
	// 提交按钮
	private Button sure;
	// 冰箱列表
	private List<Device> frigeList = new ArrayList<Device>();
	// 反馈类型列表
	private List<String> feedbackTypelist = new ArrayList<String>();
	/**
	 * Allows zero or more ASCII letters, digits, characters in U+4E00 to U+9FA5, and / , . & $. An
	 * empty string therefore passes, but any space or line break fails: "abc,1" matches and "a b"
	 * does not.
	 */
	private String  regular="^([A-Za-z]|[0-9]|[\u4E00-\u9FA5]|[/,.&$]){0,}$";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		init();
		setData();
	}

	private void setData() {
		frigeList.clear();
		// Only real devices are listed. A device with an empty name is renamed to the fridge
		// string on the Device object itself, so the spinner and the submit lookups see that
		// label.
		for (Device device : DeviceListManager.getDevicelist()) {
			if (!device.isVirtualDevice()) {
				if (device.getmName().isEmpty()) {
					device.setName(getResources().getString(R.string.fridge));
				}
				frigeList.add(device);
			}
		}
		deviceTypeAdapter.notifyDataSetChanged();
		// The order matters: index 0 is device feedback and index 1 is the other suggestion,
		// matching the position checks in the selection listener and the submit handler.
		feedbackTypelist.add(getResources().getString(R.string.feedback));
		feedbackTypelist.add(getResources().getString(R.string.other_suggestion));
		feedbackTypeAdapter.notifyDataSetChanged();
	}

	void init() {
		feedbackTypeSpinner = (Spinner) findViewById(R.id.feedback_type_spinner);
		feedbackTitleSpinner = (Spinner) findViewById(R.id.feedback_title_spinner);

		// 反馈类型
		feedbackTypeAdapter = new ArrayAdapter<String>(FeedbackActivity.this,
				android.R.layout.simple_spinner_item, feedbackTypelist);
		feedbackTypeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 电器类型
		deviceTypeAdapter = new ArrayAdapter<String>(FeedbackActivity.this,
				android.R.layout.simple_spinner_item) {

			// getCount and getItem read frigeList directly instead of the adapter's own storage,
			// so setData only needs notifyDataSetChanged after refilling frigeList.
			@Override
			public int getCount() {
				return frigeList.size();
			}

			@Override
			public String getItem(int newid) {
				return frigeList.get(newid).getmName();
			}
		};
		deviceTypeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		feedbackTypeSpinner.setAdapter(feedbackTypeAdapter);
		feedbackTitleSpinner.setAdapter(deviceTypeAdapter);

		feedbackTypeSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						if (position == 0) {
							suggestionTitle.setVisibility(View.GONE);
							deviceTypeLayout.setVisibility(View.VISIBLE);
						} else if (position == 1) {
							suggestionTitle.setVisibility(View.VISIBLE);
							deviceTypeLayout.setVisibility(View.GONE);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		suggestionTitle = (MyEditText) findViewById(R.id.suggestion_title);
		deviceTypeLayout = (RelativeLayout) findViewById(R.id.device_layout);
		sure = (Button) findViewById(R.id.sure);
		sure.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 输入内容含有不允许的字符
				if(!feedbackEditContent.getText().toString().matches(regular)||
						!suggestionTitle.getText().toString().matches(regular)) {
					// Both fields are checked even in device mode, where the suggestion title is
					// hidden, so leftover hidden text with a disallowed character still blocks
					// submission.
					showToast(R.string.invalid_text);
				}else{
					RequestWrapper wrapper = new RequestWrapper(RequestType.SUPERAPP);
					wrapper.setAction("feedback/addFeedback");
					wrapper.setParam("cid",UserCenter.getInstance().getUserInfo().getCid());
					wrapper.setParam("phone",UserCenter.getInstance().getUserInfo().getPhone());
					wrapper.setParam("email",UserCenter.getInstance().getUserInfo().getEmail());
					wrapper.setParam("content",feedbackEditContent.getText().toString());
					// The wrapper is already filled before these checks; an early return simply
					// drops it without sending anything.
					if (feedbackTypeSpinner.getSelectedItemPosition() == 0) {
						if (frigeList.isEmpty()) {
							showToast(R.string.no_fridge_binding);
							return;
						}
						wrapper.setParam("type",getResources().getString(R.string.feedback));
						// The title spinner's position indexes frigeList directly, which relies on
						// the adapter mapping each position to the same list element.
						wrapper.setParam("dmCode",frigeList.get(feedbackTitleSpinner.getSelectedItemPosition()).getAcmodel());
						// 空格不允许提交
						if (TextUtils.isEmpty(frigeList.get(feedbackTitleSpinner.getSelectedItemPosition()).getAcmodel().trim())
								|| TextUtils.isEmpty(feedbackEditContent.getText().toString().trim())) {
							showToast(R.string.feedback_data_null);
							return;
						}
					}else{
						wrapper.setParam("type",getResources().getString(R.string.other_suggestion));
						wrapper.setParam("title",suggestionTitle.getText().toString());

						if(TextUtils.isEmpty(suggestionTitle.getText().toString().trim()) || TextUtils.isEmpty(feedbackEditContent.getText().toString().trim())){
							showToast(R.string.feedback_data_null);
							return;
						}
					}
					sendFeedBackData(wrapper);
				}
			}
		});
		feedbackEditContent = (MyEditText) findViewById(R.id.feedback_edit_content);
		findViewById(R.id.registgoback).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}


    private void sendFeedBackData(RequestWrapper wrapper) {
		HttpNetWork.getInstance().requestData(wrapper,new RequestListener() {

			@Override
			public void onResponse(ResponseWrapper responseWrapper) {
				// Only code "1000" is acted on: it shows the success toast, clears both inputs and
				// resets the device spinner to its first item.
				if(responseWrapper.getAppservice().getCode().equals("1000")){
					showToast(R.string.feedback_suc);
					// 清空输入框内容
					suggestionTitle.setText("");
					feedbackEditContent.setText("");
					// 返回电器类型
					feedbackTitleSpinner.setSelection(0);
					dismissProgressDialog();
				}
			}

			@Override
			public void onErrorResponse() {
				// A network error shows the failure toast and closes the progress dialog.
				showToast(R.string.feedback_fail);
				dismissProgressDialog();
			}

		});


    }

}
