/*
 * Shows where the QR or bar code is found, grouped by product category. The category list, each
 * with image URLs, comes from a SharedPref cache saved today or, failing that, from the server.
 * One radio button is added per category, with its view id set to the list index, and checking one
 * swaps the images shown below. The next button may save the "already read" checkbox, then posts a
 * ScanQr event on the bus and finishes.
 */
package com.syvovio.superapp.binddevice.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.light.R;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.bean.QrInfo;
import com.syvovio.superapp.binddevice.bean.ScanQr;
import com.syvovio.superapp.binddevice.cache.SharedPref;
import com.syvovio.superapp.binddevice.eventbus.BusProvider;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.bean.ResponseBean;
import com.elvalio.net.imageview.NetImageView;
import com.elvalio.net.utility.JsonUtil;
import com.elvalio.net.utility.Service;

import java.util.ArrayList;
import java.util.List;

/**
 * 二维码位置图
 */
public class QrCodeLocationActivity extends BaseActivity {

	/**
	 * Holds the raw JSON array text of dataList; the date key holds the day it was saved, as
	 * formatted by Kits.Date.getYmd.
	 */
	public static final String REQUEST_CACHE = "REQUEST_CACHE";
	private static final String REQUEST_CACHE_DATE = "REQUEST_CACHE_DATE";

	@BindView(R.id.rg_category)
	RadioGroup mRgCategory;
	@BindView(R.id.ll_image)
	LinearLayout mLlImage;
	@BindView(R.id.cb_know)
	CheckBox mCbKnow;
	@BindView(R.id.bt_next)
	Button mBtNext;
	@BindView(R.id.ll_bottom)
	LinearLayout mLlBottom;
	@BindView(R.id.parent)
	LinearLayout mParent;
	@BindView(R.id.tv_type)
	TextView mTvType;
	@BindView(R.id.scrollView)
	ScrollView mScrollView;

	private List<QrInfo> mQrInfoList = new ArrayList<>();
	/**
	 * Index of the category whose images are shown; -1 ensures the first request always builds
	 * images.
	 */
	private int mCurrentPostion = -1;
	public static final String IS_MANAUAL_SHOW = "IS_MANAUAL_SHOW";

	@Override
	public int getLayoutId() {
		return R.layout.activity_qr_code_location;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// reuse the cached list only if it was saved today
		String savedList = SharedPref.getInstance().getString(REQUEST_CACHE, "");
		String date = SharedPref.getInstance().getString(REQUEST_CACHE_DATE, "");
		if (TextUtils.isEmpty(savedList) || TextUtils.isEmpty(date)) {
			// If either cached value is missing, it fetches from the server.
			getQrData();
		} else {
			// Compares day strings, so a list cached just before midnight is fetched again just
			// after it.
			if (date.equals(Kits.Date.getYmd(System.currentTimeMillis()))) {
				mQrInfoList = JSONObject.parseArray(savedList, QrInfo.class);
				generateCheckBox(mQrInfoList);
				loadingComplete();
			} else {
				getQrData();
			}
		}
	}

	/**
	 * Posts an empty ewmType. On success it replaces the list, adds the buttons, writes both cache
	 * keys and ends loading. On error it shows the message, and reTry calls this again.
	 */
	private void getQrData() {
		org.json.JSONObject jsonObject = JsonUtil.getJsonObject();
		JsonUtil.put(jsonObject, "ewmType", "");
		HttpNetWork.getInstance().post(Service.GET_QR_LOCAION, jsonObject, new HttpNetWork.SuccessLisenter() {
			@Override
			public void success(ResponseBean bean, org.json.JSONObject object) {
				String resultjsonArray = JsonUtil.getJsonArrayFromJsonObject(object, "dataList").toString();
				mQrInfoList = JSONObject.parseArray(resultjsonArray, QrInfo.class);
				generateCheckBox(mQrInfoList);
				SharedPref.getInstance().putString(REQUEST_CACHE, resultjsonArray);
				SharedPref.getInstance().putString(REQUEST_CACHE_DATE, Kits.Date.getYmd(System.currentTimeMillis()));
				loadingComplete();
			}
		}, new HttpNetWork.ErrorLisenter() {
			@Override
			public void error(int errorCode, String message) {
				showError(message);
			}
		}, this);
	}

	@Override
	public void reTry() {
		getQrData();
	}

	/**
	 * Buttons are appended to whatever the group already holds; a null list adds nothing.
	 */
	private void generateCheckBox(List<QrInfo> mQrInfoList) {
		if (mQrInfoList == null)
			return;
		for (int i = 0; i < mQrInfoList.size(); i++) {
			mRgCategory.addView(assmbleCheckbox(mQrInfoList.get(i).getType_name(), i));
		}
		if (mQrInfoList.size() > 0) {
			// If the change listener is already set, check(0) itself shows index 0 and the next
			// call returns at the position guard; otherwise the next call does the work.
			mRgCategory.check(0);
			showProductToImage(0);
		}
	}

	/**
	 * @param categoryName
	 * @param id
	 * @return 生成单选按钮
	 */
	private RadioButton assmbleCheckbox(String categoryName, int id) {
		RadioButton rbChecbox = new RadioButton(this);
		rbChecbox.setBackground(getResources().getDrawable(R.drawable.selector_qr_code_location_category));
		rbChecbox.setTextColor(
				getResources().getColorStateList(R.color.selector_qr_code_location_category_textcolor));
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (Kits.Dimens.dpToPx(this, 60)));
		rbChecbox.setLayoutParams(layoutParams);
		rbChecbox.setGravity(Gravity.CENTER);
		rbChecbox.setText(categoryName);
		rbChecbox.setTextSize(14);
		// Sets the heading to the first category, the one checked at start.
		if (id == 0) {
			mTvType.setText(categoryName);
		}
		// The view id equals the list index, which lets the change listener pass checkedId
		// straight to showProductToImage as a position.
		rbChecbox.setId(id);
		// A drawable with no bitmap hides the round radio mark, so only the selector background
		// shows the choice.
		rbChecbox.setButtonDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		return rbChecbox;
	}

	@Override
	public void bindEvent() {
		setTitle("查看二维码/条形码");
		boolean checkStatus = SharedPref.getInstance().getBoolean("IS_CHECK_READ_QRCODE", false);
		boolean isManualShow = getIntent().hasExtra(IS_MANAUAL_SHOW);
		// The bottom bar is hidden if the user has already ticked the checkbox, or if the extra is
		// present with any value.
		if (checkStatus || isManualShow) {
			mLlBottom.setVisibility(View.GONE);
		}
		mRgCategory.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The checkedId is the list index set in assmbleCheckbox.
				RadioButton mRadioButton = (RadioButton) group.findViewById(checkedId);
				String type = mRadioButton.getText().toString();
				mTvType.setText(type);
				// Scrolls to the top so the new category's images start in view.
				mScrollView.scrollTo(0, 0);
				showProductToImage(checkedId);
			}
		});
	}

	private void showProductToImage(int position) {
		// Re-checking the shown category does not rebuild its images.
		if (position == mCurrentPostion)
			return;
		QrInfo runQrInfo = mQrInfoList.get(position);
		mLlImage.removeAllViews();
		for (int i = 0; i < runQrInfo.getUrl().size(); i++) {
			mLlImage.addView(generaterImage(runQrInfo.getUrl().get(i)));
		}
		mCurrentPostion = position;
	}

	private View generaterImage(String url) {
		NetImageView iameView = new NetImageView(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Adds 27 dp above and below each image, so each image has 54 dp of space between it and
		// the next.
		layoutParams.setMargins(0, (int) Kits.Dimens.dpToPx(this, 27), 0, (int) Kits.Dimens.dpToPx(this, 27));
		iameView.setLayoutParams(layoutParams);
		iameView.loadImage(url, R.drawable.default_bg);
		iameView.setAdjustViewBounds(true);
		return iameView;
	}

	@OnClick(R.id.bt_next)
	public void onViewClicked() {
		// The flag is written only while the bar is shown, so once hidden the stored choice stays
		// as it was.
		if (mLlBottom.getVisibility() == View.VISIBLE) {
			SharedPref.getInstance().putBoolean("IS_CHECK_READ_QRCODE", mCbKnow.isChecked());
		}
		ScanQr scanQr = new ScanQr();
		// The posted ScanQr carries no data; only its type tells subscribers what happened.
		BusProvider.getBus().post(scanQr);
		finish();
	}

}
