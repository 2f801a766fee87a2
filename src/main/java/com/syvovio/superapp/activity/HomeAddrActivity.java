package com.syvovio.superapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.syvovio.light.R;
import com.syvovio.superapp.location.BDMapNetReq;
import com.syvovio.superapp.location.FamilyAddressUpdateListener;
import com.syvovio.superapp.location.FamilyData;
import com.syvovio.superapp.location.LocationFilter;
import com.syvovio.superapp.location.ReserveData;

import java.util.List;

/**
 * Home address of the user's family. Shows the saved address and sets a new one: the typed
 * address with the phone's current position as its coordinates (the reservation distance is
 * measured from them).
 */
public class HomeAddrActivity extends BaseActivity {

	private TextView homeAddr;
	private EditText addrEdit;
	private boolean saving = false;
	private LocationFilter locationFilter;

	private FamilyAddressUpdateListener familyAddressUpdateListener = new FamilyAddressUpdateListener() {
		@Override
		public void onUpadte(List<FamilyData> familyData) {
			showAddress(familyData);
			if (saving) {
				saving = false;
				dismissProgressDialog();
				showToast("家庭地址已保存");
				finish();
			}
		}

		@Override
		public void onError() {
			if (saving) {
				saving = false;
				dismissProgressDialog();
			}
			showToast(R.string.failed);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_addr);
		((TextView) findViewById(R.id.tv_title)).setText("家庭地址");
		homeAddr = (TextView) findViewById(R.id.home_location);
		addrEdit = (EditText) findViewById(R.id.et_home_addr);
		((ImageView) findViewById(R.id.ib_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.bt_save)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAddress();
			}
		});

		showAddress(ReserveData.getInstance().getFamilyList());
		BDMapNetReq.getInstance().registerFamilyAddressUpdateListener(familyAddressUpdateListener);
		BDMapNetReq.getInstance().getFamilyAddress();
	}

	private void showAddress(List<FamilyData> familyList) {
		if (familyList == null || familyList.isEmpty() || familyList.get(0).getAddress() == null) {
			homeAddr.setText(R.string.no_family_data);
		} else {
			homeAddr.setText(familyList.get(0).getAddress());
		}
	}

	/**
	 * Locates the phone, then updates the first family address or saves a new one.
	 */
	private void saveAddress() {
		final String address = addrEdit.getText().toString().trim();
		if (TextUtils.isEmpty(address)) {
			showToast("请输入家庭地址");
			return;
		}
		if (saving) {
			return;
		}
		saving = true;
		showProgressDialog("正在定位");
		locationFilter = new LocationFilter(this);
		locationFilter.start(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				locationFilter.stop();
				if (location == null || (location.getLocType() != 161 && location.getLocType() != 66)) {
					saving = false;
					dismissProgressDialog();
					showToast("定位失败！");
					return;
				}
				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				ReserveData.getInstance().setLocationPoint(ll);
				List<FamilyData> familyList = ReserveData.getInstance().getFamilyList();
				if (familyList != null && !familyList.isEmpty()) {
					BDMapNetReq.getInstance().updateFamilyAddress(address, familyList.get(0).getId(), ll);
				} else {
					BDMapNetReq.getInstance().setFamilyAddress(address, ll);
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		if (locationFilter != null) {
			locationFilter.stop();
		}
		BDMapNetReq.getInstance().unRegisterFamilyAddressUpdateListener(familyAddressUpdateListener);
		super.onDestroy();
	}
}
