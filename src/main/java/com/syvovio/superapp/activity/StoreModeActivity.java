/*
 * Shows one air conditioner's readings and settings on a single screen and sends control commands
 * to it. The shared operation object is switched into store mode while this screen is in the
 * foreground. On start the screen checks the Wi-Fi link, fetches device data on a background
 * thread and starts a 30-second countdown. Each button or seek-bar change sends one command
 * through SuperApplictacion.mOperation, shows a progress dialog and starts a 5-second countdown.
 * When data arrives, the operation layer calls updateData, the observer registered in onCreate,
 * which posts message 1 to updateHandler. The refresh then runs on the UI thread, reads the shared
 * AirCondition object, dismisses the dialog and stops the countdown through the shared
 * timeOutCount field.
 */
package com.syvovio.superapp.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.light.R;
import com.syvovio.superapp.SuperApplictacion;
import com.syvovio.superapp.ippoperation.AcDataObersver;
import com.syvovio.superapp.ippoperation.AcRunMode;
import com.syvovio.superapp.ippoperation.AirCondition;
import com.syvovio.superapp.ippoperation.AirConditionOperation;
import com.syvovio.superapp.ippoperation.WifiManage;
import com.syvovio.superapp.utility.NumberSeekBar;

import java.text.DecimalFormat;

/**
 * Acts as the click listener for every control on the screen and as the data observer for the
 * operation layer.
 */
public class StoreModeActivity extends BaseActivity implements OnClickListener, AcDataObersver {

private SuperApplictacion superApp;
/**
 * Holds the same object as AirConditionOperation.AirDatas, assigned in initIppWillUsed, so reads
 * here see whatever is stored in that object; if AirDatas were later pointed at a new object, this
 * field would keep the old one.
 */
private AirCondition AirData;
/**
 * Shared countdown: each isTimeOut overload sets it, and its thread decrements it once a second
 * until it drops below zero. updateUiInfo sets it to -1, so a running loop ends at its next check
 * instead of sending its failure message. Any countdown thread still running decrements this same
 * field.
 */
private int timeOutCount = 5;
private WifiManage wifiManager;
private LinearLayout temperLayout;
private TextView BottomLayoutTitle;
private NumberSeekBar tempSeekBar;
private ImageView mode_image, wind_speed_image, rl_wind_speed_image, ud_wind_speed_image, ECO_image, air_cleaning_image, electric_heating_image, power_image,
		auto_mode_image, heating_mode_image, code_mode_image, dehumidification_mode_image, flow_mode_image, auto_wind_image, low_wind_image, medium_wind_image, high_wind_image, strong_wind_image;
private TextView temp,mode_text,speed_mode_text,temp_indoor,temp_outdoor,humidity_indoor,title_name;
/**
 * Always prints one decimal place, e.g. 26 becomes "26.0" and 25.5 stays "25.5".
 */
private DecimalFormat df = new DecimalFormat("###.0");

@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_store_mode);
	wifiManager = new WifiManage(this);
	// Views are bound first because checkWifiStatus may show a dialog and every later refresh
	// writes into these fields.
	initUI();
	initIppWillUsed();
	checkWifiStatus();
	// Registers this screen for updateData callbacks; onDestroy clears the registration so the
	// operation layer stops calling into a finished screen.
	SuperApplictacion.mOperation.setDeviceDataObersver(this);
}

@Override
protected void onResume() {
	// Store mode is on only while this screen is in the foreground; onPause switches it off again.
	SuperApplictacion.mOperation.setStoreMode(true);
	super.onResume();
}

@Override
protected void onPause() {
	SuperApplictacion.mOperation.setStoreMode(false);
	super.onPause();
}

@Override
public void onDestroy() {
	SuperApplictacion.mOperation.setDeviceDataObersver(null);
	super.onDestroy();
}

/**
 * Without the Wi-Fi link it only shows a toast and fetches nothing, so no countdown runs and the
 * views keep their layout defaults. With the link, the dialog, the fetch and the 30-second
 * countdown start together, and the countdown closes the screen if no valid data arrives in time.
 */
private void checkWifiStatus() {
	if (!wifiManager.getWifiStatus()) {
		Toast.makeText(this, "当前为连接设备wifi，请检查", Toast.LENGTH_SHORT).show();
	} else {
		showProgressDialog();
		getDeviceData();
		isTimeOut(30);
	}
}

private void getDeviceData() {
	// getData runs on a new thread so the UI thread is not blocked; this method waits for nothing,
	// and the screen only refreshes when updateData is called.
	new Thread() {
		public void run() {
			SuperApplictacion.mOperation.getData();
		};
	}.start();
}

private void initIppWillUsed() {
	superApp = SuperApplictacion.get();
	/** 公共数据 **/
	AirData = AirConditionOperation.AirDatas;
}

private void initUI() {
	temperLayout = (LinearLayout) findViewById(R.id.temper_layout);
	BottomLayoutTitle = (TextView) findViewById(R.id.bottom_layout_title);
	tempSeekBar = (NumberSeekBar) findViewById(R.id.temp_seek_bar);
	mode_image = (ImageView) findViewById(R.id.mode_image);
	wind_speed_image = (ImageView) findViewById(R.id.wind_speed_image);
	rl_wind_speed_image = (ImageView) findViewById(R.id.rl_wind_speed_image);
	ud_wind_speed_image = (ImageView) findViewById(R.id.ud_wind_speed_image);
	ECO_image = (ImageView) findViewById(R.id.ECO_image);
	air_cleaning_image = (ImageView) findViewById(R.id.air_cleaning_image);
	electric_heating_image = (ImageView) findViewById(R.id.electric_heating_image);
	power_image = (ImageView) findViewById(R.id.power_image);
	temp = (TextView) findViewById(R.id.temp);
	mode_text = (TextView) findViewById(R.id.mode_text);
	speed_mode_text = (TextView) findViewById(R.id.speed_mode_text);
	temp_indoor= (TextView) findViewById(R.id.temp_indoor);
	temp_outdoor= (TextView) findViewById(R.id.temp_outdoor);
	humidity_indoor= (TextView) findViewById(R.id.humidity_indoor);
	title_name= (TextView) findViewById(R.id.title_name);
	
	auto_mode_image = (ImageView) findViewById(R.id.auto_mode_image);
	heating_mode_image = (ImageView) findViewById(R.id.heating_mode_image);
	code_mode_image = (ImageView) findViewById(R.id.code_mode_image);
	dehumidification_mode_image = (ImageView) findViewById(R.id.dehumidification_mode_image);
	flow_mode_image = (ImageView) findViewById(R.id.flow_mode_image);
	
	auto_wind_image = (ImageView) findViewById(R.id.auto_wind_image);
	low_wind_image = (ImageView) findViewById(R.id.low_wind_image);
	medium_wind_image = (ImageView) findViewById(R.id.medium_wind_image);
	high_wind_image = (ImageView) findViewById(R.id.high_wind_image);
	strong_wind_image = (ImageView) findViewById(R.id.strong_wind_image);
	mode_image.setOnClickListener(this);
	wind_speed_image.setOnClickListener(this);
	rl_wind_speed_image.setOnClickListener(this);
	ud_wind_speed_image.setOnClickListener(this);
	ECO_image.setOnClickListener(this);
	air_cleaning_image.setOnClickListener(this);
	electric_heating_image.setOnClickListener(this);
	power_image.setOnClickListener(this);
	auto_mode_image.setOnClickListener(this);
	heating_mode_image.setOnClickListener(this);
	code_mode_image.setOnClickListener(this);
	dehumidification_mode_image.setOnClickListener(this);
	flow_mode_image.setOnClickListener(this);
	auto_wind_image.setOnClickListener(this);
	low_wind_image.setOnClickListener(this);
	medium_wind_image.setOnClickListener(this);
	high_wind_image.setOnClickListener(this);
	strong_wind_image.setOnClickListener(this);
	findViewById(R.id.back_btn).setOnClickListener(this);
	findViewById(R.id.temper_layout).setOnClickListener(this);
	findViewById(R.id.temp).setOnClickListener(this);
	findViewById(R.id.mode_layout).setOnClickListener(this);
	findViewById(R.id.wind_speed_layout).setOnClickListener(this);
	findViewById(R.id.spacing_layout).setOnClickListener(this);
	isShowingView(R.id.store_mode_bottom_layout, false);
	tempSeekBar.setTextSize(45);
	tempSeekBar.setTextColor(Color.WHITE);
	tempSeekBar.setMyPadding(10, 10, 10, 10);
	// Only releasing the thumb sends a command; the other two callbacks just log.
	tempSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			Log.e("temperature", "----------------" + seekBar.getProgress());
			// Releasing the thumb sends the chosen setpoint, e.g. progress 9 sends 25. The
			// 5-second countdown then reports failure unless a refresh arrives first.
			isTimeOut();
			showProgressDialog();
			// seek bar progress 0 corresponds to 16 degrees
			SuperApplictacion.mOperation.setTemperature(seekBar.getProgress() + 16);
			isShowingBottomView(R.id.temp_SeekBar_bottom_layout, false);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			Log.e("onStartTrackingTouch", "onStartTrackingTouch----------" + seekBar.getProgress());
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			Log.e("onProgressChanged", "onProgressChanged--------------" + seekBar.getProgress());
		}
	});
}

@Override
public void onClick(View v) {
	// Controls that change a running unit first require AcPower == 1 and otherwise only show a
	// toast. Each command path shows the progress dialog and starts the 5-second countdown around
	// the send, so the later refresh or the timeout can dismiss it.
	switch (v.getId()) {
	case R.id.mode_image:
	case R.id.mode_layout:
		if (AirData.AcPower == 1) {
			BottomLayoutTitle.setText("模式设定");
			isShowingBottomView(R.id.model_bottom_layout, true);
		} else {
			showToast("请先开机");
		}
		break;
	case R.id.wind_speed_image:
	case R.id.wind_speed_layout:
		if (AirData.AcPower == 1) {
			BottomLayoutTitle.setText("风速调节");
			isShowingBottomView(R.id.wind_speed_bottom_layout, true);
		} else {
			showToast("请先开机");
		}

		break;
	case R.id.spacing_layout:
		// Tapping the spacing area closes the whole bottom container.
		isShowingView(R.id.store_mode_bottom_layout, false);
		break;
	case R.id.temp:
	case R.id.temper_layout:
		if (AirData.AcPower == 1) {
			// Blowing-only mode has no setpoint, so the temperature sheet is refused there;
			// refreshBasicFunction shows "--" in the same case.
			if (!isWindFlowMode()) {
				BottomLayoutTitle.setText("温度设定");
				isShowingBottomView(R.id.temp_SeekBar_bottom_layout, true);
			} else {
				showToast("送风模式下不能设置温度");
			}
		} else {
			showToast("请先开机");
		}
		break;
	case R.id.back_btn:
		finish();
		break;
	case R.id.ECO_image:
		if (AirData.AcPower == 1) {
			showProgressDialog();
			isTimeOut();
			// Each toggle sends the opposite of the last reported state, e.g. sleepMode 1 sends 0,
			// and any other value sends 1.
			if (AirData.sleepMode == 1) {
				SuperApplictacion.mOperation.setSleep(0);
			} else {
				SuperApplictacion.mOperation.setSleep(1);
			}
		} else {
			showToast("请先开机");
		}
		break;
	case R.id.air_cleaning_image:
		if (AirData.AcPower == 1) {
			isTimeOut();
			showProgressDialog();
			if (AirData.airfresh == 1) {
				SuperApplictacion.mOperation.setAirClean(0);
			} else {
				SuperApplictacion.mOperation.setAirClean(1);

			}
		} else {
			showToast("请先开机");
		}
		break;
	case R.id.electric_heating_image:
		if (AirData.AcPower == 1) {
			// Electric heat is offered only in Hot mode, matching refreshBasicFunction, which
			// never draws it as selected outside Hot mode.
			if (AirData.CurrentWorkMode == AcRunMode.Hot) {
				isTimeOut();
				showProgressDialog();
				if (AirData.electricalHeating == 1) {
					SuperApplictacion.mOperation.setElectricHeat(0);
				} else {
					SuperApplictacion.mOperation.setElectricHeat(1);
				}
			} else {
				showToast("电加热只能在制热模式下开启");
			}
		} else {
			showToast("请开机");
		}
		break;
	case R.id.power_image:
		// Power is the one toggle here not gated on AcPower, because it is the control that turns
		// the unit on.
		showProgressDialog();
		isTimeOut();
		if (AirData.AcPower == 1) {
			SuperApplictacion.mOperation.setPower(0);
		} else {
			SuperApplictacion.mOperation.setPower(1);
		}
		break;
	case R.id.auto_mode_image:
		showProgressDialog();
		isTimeOut();
		// Auto toggles AcSmart, which is separate from the work mode; dealWithRunMode shows auto
		// whenever AcSmart is 1, whatever CurrentWorkMode holds.
		if (AirData.AcSmart == 1) {
			SuperApplictacion.mOperation.setAutoMode(0);
		} else {
			SuperApplictacion.mOperation.setAutoMode(1);
		}
		isShowingBottomView(R.id.model_bottom_layout, false);
		break;
	case R.id.heating_mode_image:
		showProgressDialog();
		isTimeOut();
		// Work mode codes sent: 1 heating, 2 for code_mode_image (drawn for Cold in
		// dealWithRunMode), 3 dehumidification, 4 flow. The refresh maps the reported AcRunMode
		// back to the highlighted button.
		SuperApplictacion.mOperation.setWorkMode(1);
		isShowingBottomView(R.id.model_bottom_layout, false);
		break;
	case R.id.code_mode_image:
		showProgressDialog();
		isTimeOut();
		SuperApplictacion.mOperation.setWorkMode(2);
		isShowingBottomView(R.id.model_bottom_layout, false);
		break;
	case R.id.dehumidification_mode_image:
		showProgressDialog();
		isTimeOut();
		SuperApplictacion.mOperation.setWorkMode(3);
		isShowingBottomView(R.id.model_bottom_layout, false);
		break;
	case R.id.flow_mode_image:
		showProgressDialog();
		isTimeOut();
		SuperApplictacion.mOperation.setWorkMode(4);
		isShowingBottomView(R.id.model_bottom_layout, false);
		break;
	case R.id.auto_wind_image:
		showProgressDialog();
		isTimeOut();
		// Wind speed codes sent: 0 auto, 2 low, 3 medium, 4 high, 5 strong. Code 1 has no button
		// here, but dealWithWindSpeed still displays it.
		SuperApplictacion.mOperation.setWindSpeed(0);
		isShowingBottomView(R.id.wind_speed_bottom_layout, false);
		break;
	case R.id.low_wind_image:
		showProgressDialog();
		isTimeOut();
		SuperApplictacion.mOperation.setWindSpeed(2);
		isShowingBottomView(R.id.wind_speed_bottom_layout, false);
		break;
	case R.id.medium_wind_image:
		showProgressDialog();
		isTimeOut();
		SuperApplictacion.mOperation.setWindSpeed(3);
		isShowingBottomView(R.id.wind_speed_bottom_layout, false);
		break;
	case R.id.high_wind_image:
		showProgressDialog();
		isTimeOut();
		SuperApplictacion.mOperation.setWindSpeed(4);
		isShowingBottomView(R.id.wind_speed_bottom_layout, false);
		break;
	case R.id.strong_wind_image:
		showProgressDialog();
		isTimeOut();
		SuperApplictacion.mOperation.setWindSpeed(5);
		isShowingBottomView(R.id.wind_speed_bottom_layout, false);
		break;
	case R.id.rl_wind_speed_image:
		if (AirData.AcPower == 1) {
			showProgressDialog();
			isTimeOut();
		
			// Toggles the same way as the other switches: a reported 1 sends 0, and anything else
			// sends 1.
			if(AirData.horizontalWind==1){
				SuperApplictacion.mOperation.setHorizetialWind(0);
			}else {
				SuperApplictacion.mOperation.setHorizetialWind(1);
			}
		} else {
			showToast("请先开机");
		}
		break;
	case R.id.ud_wind_speed_image:
		if (AirData.AcPower == 1) {
			showProgressDialog();
			isTimeOut();
		
			if(AirData.verticalWind==1){
				SuperApplictacion.mOperation.setVerticalWind(0);
			}else {
				SuperApplictacion.mOperation.setVerticalWind(1);
			}
		} else {
			showToast("请先开机");
		}
		break;
	default:
		break;
	}

}

/**
 * Writes visibility only when it differs from the wanted state; hiding uses GONE, so the layout
 * also gives up its space.
 */
public void isShowingView(int layout, boolean isShow) {
	View layoutView = findViewById(layout);
	if (isShow && layoutView.getVisibility() != View.VISIBLE) {
		layoutView.setVisibility(View.VISIBLE);
	} else if (!isShow && layoutView.getVisibility() != View.GONE) {
		layoutView.setVisibility(View.GONE);
	}
}

/**
 * Opens the bottom container, hides the sheets through hideBottomView and then shows the chosen
 * layout, so the chosen sheet is the only one of the three sheets left visible.
 */
public void isShowingBottomView(int layoutChose, boolean isShow) {
	isShowingView(R.id.store_mode_bottom_layout, true);
	hideBottomView();
	isShowingView(layoutChose, true);
}

/**
 * Hides the temperature, mode and wind-speed sheets while making setting_timing_layout visible.
 */
public void hideBottomView() {
	isShowingView(R.id.setting_timing_layout, true);
	isShowingView(R.id.temp_SeekBar_bottom_layout, false);
	isShowingView(R.id.model_bottom_layout, false);
	isShowingView(R.id.wind_speed_bottom_layout, false);
}

/**
 * Runs on the UI thread through message 1 and always dismisses the dialog first. When data is
 * missing or AcNickName is empty, it shows a dialog message chosen by the Wi-Fi state and leaves
 * timeOutCount untouched, so the running countdown can still fire. Valid data sets timeOutCount to
 * -1, which stops the countdown, and then the power, mode, wind speed and remaining readings are
 * redrawn.
 */
private void updateUiInfo() {
	dismissProgressDialog();
	if (superApp == null || AirData == null || TextUtils.isEmpty(AirData.AcNickName)) {
		if (wifiManager.getWifiStatus()) {
			showProgressDialog("未获取到设备数据，请检查是否连接上设备");
		} else {
			showProgressDialog("当前为连接设备wifi，请检查");
		}
		return;
	} else {
		timeOutCount = -1;
	}
	refreshPower();
	dealWithRunMode(mode_image, mode_text, AirData.CurrentWorkMode);
	dealWithWindSpeed(wind_speed_image, speed_mode_text,
			AirData.windSpeed);
	refreshBasicFunction();
}

private void refreshPower() {
	if (AirData.AcPower == 1) {
		power_image.setImageResource(R.drawable.ac_on);
	} else {
		power_image.setImageResource(R.drawable.ac_off);
	}
}



/**
 * Resets the five mode buttons to their plain images so that afterwards only the current mode is
 * highlighted.
 */
private void changeImgToGray() {
	auto_mode_image.setImageResource(R.drawable.auto_mode);
	heating_mode_image.setImageResource(R.drawable.heating_mode);
	code_mode_image.setImageResource(R.drawable.code_mode);
	dehumidification_mode_image.setImageResource(R.drawable.dehumidification_mode);
	flow_mode_image.setImageResource(R.drawable.flow_mode);
}

/**
 * AcSmart 1 takes priority over the work mode and shows auto. Otherwise the reported AcRunMode
 * picks the button to highlight, and the header image uses the selected picture when powered and
 * the gray one when off. A null mode returns right after the reset, leaving every mode button
 * plain and the header unchanged.
 */
private void dealWithRunMode(ImageView modeImg, TextView modeText,
		AcRunMode runMode) {
	changeImgToGray();

	if (AirData.AcSmart == 1) {
		modeImg.setImageResource(R.drawable.auto_mode_selected);
		auto_mode_image.setImageResource(R.drawable.auto_mode_selected);
		modeText.setText(getResources().getString(R.string.modeName_auto));
	} else {
		if (runMode == null) {
			return;
		}

		switch (runMode) {
		case Hot: {
			if (AirData.AcPower == 1) {
				modeImg.setImageResource(R.drawable.heating_mode_selected);
			} else {
				modeImg.setImageResource(R.drawable.heating_mode_gray);
			}
			heating_mode_image.setImageResource(R.drawable.heating_mode_selected);
			modeText.setText(getResources().getString(R.string.modeName_heating));
			break;
		}

		case Dehumidify:
			if (AirData.AcPower == 1) {
				modeImg.setImageResource(R.drawable.dehumidification_mode_selected);
			} else {
				modeImg.setImageResource(R.drawable.dehumidification_mode_gray);
			}
			dehumidification_mode_image.setImageResource(R.drawable.dehumidification_mode_selected);
			modeText.setText(getResources().getString(
					R.string.modeName_dehumidification));
			break;

		case Cold:
			if (AirData.AcPower == 1) {
				modeImg.setImageResource(R.drawable.code_mode_selected);
			} else {
				modeImg.setImageResource(R.drawable.code_mode_gray);
			}
			code_mode_image.setImageResource(R.drawable.code_mode_selected);
			modeText.setText(getResources().getString(R.string.modeName_cold));
			break;

		case WindBlowing:
			if (AirData.AcPower == 1) {
				modeImg.setImageResource(R.drawable.flow_mode_selected);
			} else {
				modeImg.setImageResource(R.drawable.flow_mode_gray);
			}
			flow_mode_image.setImageResource(R.drawable.flow_mode_selected);
			modeText.setText(getResources().getString(R.string.modename_windBlowing));
		
		default:
			break;
		}
	}
}

/**
 * Maps the reported speed code to the header image, the text and the picker button, e.g. 3
 * highlights medium_wind_image. Code 1 updates the header, but no picker button exists for it; a
 * code outside 0 to 5 only leaves the buttons plain.
 */
private void dealWithWindSpeed(ImageView speedTextImg,TextView speedTextView, int windSpeed) {
	changeSpeedBtnToGray();
	switch (windSpeed) {
	case 0:
		if (AirData.AcPower == 1) {
			speedTextImg.setImageResource(R.drawable.auto_wind_selected);
		} else {
			speedTextImg.setImageResource(R.drawable.auto_wind_gray);
		}
		auto_wind_image.setImageResource(R.drawable.auto_wind_selected);
		speedTextView.setText(getResources().getString(
				R.string.speed_level_auto_wind));
		break;
	case 1:
		if (AirData.AcPower == 1) {
			speedTextImg.setImageResource(R.drawable.breeze_wind_selected);
		} else {
			speedTextImg.setImageResource(R.drawable.breeze_wind_gray);
		}
		speedTextView.setText(getResources().getString(
				R.string.speed_level_breeze_wind));
		break;
	case 2:
		if (AirData.AcPower == 1) {
			speedTextImg.setImageResource(R.drawable.low_wind_selected);
		} else {
			speedTextImg.setImageResource(R.drawable.low_wind_gray);
		}
		low_wind_image.setImageResource(R.drawable.low_wind_selected);
		speedTextView.setText(getResources().getString(
				R.string.speed_level_low_wind));
		break;
	case 3:
		if (AirData.AcPower == 1) {
			speedTextImg.setImageResource(R.drawable.medium_wind_selected);
		} else {
			speedTextImg.setImageResource(R.drawable.medium_wind_gray);
		}
		medium_wind_image.setImageResource(R.drawable.medium_wind_selected);
		speedTextView.setText(getResources().getString(
				R.string.speed_level_middle_wind));
		break;
	case 4:
		if (AirData.AcPower == 1) {
			speedTextImg.setImageResource(R.drawable.high_wind_selected);
		} else {
			speedTextImg.setImageResource(R.drawable.high_wind_gray);
		}
		high_wind_image.setImageResource(R.drawable.high_wind_selected);
		speedTextView.setText(getResources().getString(
				R.string.speed_level_high_wind));
		break;
	case 5:
		if (AirData.AcPower == 1) {
			speedTextImg.setImageResource(R.drawable.strong_wind_selected);
		} else {
			speedTextImg.setImageResource(R.drawable.strong_wind_gray);
		}
		strong_wind_image.setImageResource(R.drawable.strong_wind_selected);
		speedTextView.setText(getResources().getString(
				R.string.speed_level_strong_wind));
		break;
	default:
		break;
	}
}

private void changeSpeedBtnToGray(){
	auto_wind_image.setImageResource(R.drawable.auto_wind);
	low_wind_image.setImageResource(R.drawable.low_wind);
	medium_wind_image.setImageResource(R.drawable.medium_wind);
	high_wind_image.setImageResource(R.drawable.high_wind);
	strong_wind_image.setImageResource(R.drawable.strong_wind);
}

/**
 * Copies the remaining readings into the views, showing "--" for sentinel values: outdoor or
 * indoor temperature of -500 or below, and indoor humidity of 0.
 */
private void refreshBasicFunction() {
	title_name.setText(AirData.AcNickName);
	if (isWindFlowMode()) {
		temp.setText("--");
	} else {
		
		// A reading above 100 is divided by ten before both the display and the seek bar use it,
		// e.g. 260 becomes 26. The result is written back into the shared AirData object, so a
		// second refresh of the same object does not divide again.
		if(AirData.temperature>100){
			AirData.temperature=AirData.temperature/10;
		}
		temp.setText(df.format(AirData.temperature)+ "°");
		
	}
	
	if (AirData.temperatureOutdoor <= -500) {
		temp_outdoor.setText("室外温度:--℃");
	} else {
		temp_outdoor.setText("室外温度："+AirData.temperatureOutdoor+"℃");
	}
	
	if (AirData.temperatureIndoor<=-500) {
		temp_indoor.setText("室内温度--℃");
	} else {
		temp_indoor.setText("室内温度："+AirData.temperatureIndoor+"℃");
	}
	
	if (AirData.humidityIndoor==0) {
		humidity_indoor.setText("室内湿度："+"--%");
	} else {
		humidity_indoor.setText("室内湿度："+AirData.humidityIndoor+"%");
	}
	
	// Progress is the setpoint minus 16, e.g. 26 gives 10, and the int cast drops any fraction.
	// This line also runs in blowing mode, using the stored temperature.
	tempSeekBar.setProgress((int)(AirData.temperature - 16));
	changeImageResouce(rl_wind_speed_image, R.drawable.horizontal_direction_selected, R.drawable.horizontal_direction, R.drawable.horizontal_direction_gray, AirData.horizontalWind, AirData.AcPower);
	changeImageResouce(ud_wind_speed_image, R.drawable.vertical_direction_selected, R.drawable.vertical_direction, R.drawable.vertical_direction_gray, AirData.verticalWind, AirData.AcPower);
	changeImageResouce(ECO_image, R.drawable.eco_selected, R.drawable.eco, R.drawable.eco_gray, AirData.sleepMode, AirData.AcPower);
	changeImageResouce(air_cleaning_image, R.drawable.air_cleaning_selected, R.drawable.air_cleaning, R.drawable.air_cleaning_gray, AirData.airfresh, AirData.AcPower);
	// Outside Hot mode the plain image is passed in place of the selected one, so electric heat
	// never looks on there, even when electricalHeating is 1.
	if (isHotMode()) {
		changeImageResouce(electric_heating_image, R.drawable.electric_heating_selected, R.drawable.electric_heating, R.drawable.electric_heating_gray, AirData.electricalHeating, AirData.AcPower);
	} else {
		changeImageResouce(electric_heating_image, R.drawable.electric_heating, R.drawable.electric_heating, R.drawable.electric_heating_gray, AirData.electricalHeating, AirData.AcPower);
	}
}

/**
 * True only when auto is off (AcSmart 0) and the work mode is WindBlowing; with auto on, the
 * screen treats the mode as auto even if WindBlowing is stored.
 */
private boolean isWindFlowMode() {
	if (AirData.AcSmart == 0
			&& AirData.CurrentWorkMode == AcRunMode.WindBlowing) {
		return true;
	}
	return false;
}

private boolean isHotMode() {
	if (AirData.CurrentWorkMode != AcRunMode.Hot) {
		return false;
	}
	return true;
}

/**
 * Picks one of three images: the disabled one whenever AcPower is not 1; otherwise the selected
 * one when status is 1 and the unselected one for any other status.
 */
private void changeImageResouce(ImageView view, int resourceIdSelected, int resourceIdUnselect, int resourceIdDisable, int status, int AcPower) {
	if (AcPower == 1) {
		if (status == 1) {
			view.setImageResource(resourceIdSelected);
		} else {
			view.setImageResource(resourceIdUnselect);
		}
	} else {
		view.setImageResource(resourceIdDisable);
	}
}

/**
 * Bound to the looper of the thread that builds the activity, so worker threads post here to touch
 * views. Message 1 refreshes the screen, 2 reports a failed setting, 3 a failed fetch, and 4 asks
 * the user to check the Wi-Fi and closes the screen.
 */
Handler updateHandler = new Handler() {
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: {
			updateUiInfo();
			break;
		}

		case 2: {
			showToast("设置失败");
			dismissProgressDialog();
			break;
		}
		case 3: {
			showToast("获取数据失败");
			dismissProgressDialog();
			break;
		}
		case 4: {
			showToast("请检查是否连接到设备wifi");
			finish();
			break;
		}
		}

	}
};

// Counts down once per second; when it runs out, reports the failed load and closes the screen.
private void isTimeOut(int second) {
	// Trace for 30: the first pass decrements to 29 and sleeps. After 30 one-second sleeps, the
	// next pass takes 0 to -1, posts 3, waits one more second and posts 4, which finishes the
	// activity.
	timeOutCount = second;
	new Thread(new Runnable() {
		@Override
		public void run() {
			while (timeOutCount >= 0) {
				timeOutCount--;
				try {
					if (timeOutCount < 0) {
						updateHandler.sendEmptyMessage(3);
						Thread.sleep(1000);
						updateHandler.sendEmptyMessage(4);
					}
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}).start();
}

// Counts down five seconds; when it runs out, reports the failed setting.
private void isTimeOut() {
	// Trace: the field counts 5 down to 0 over five one-second sleeps, and the sixth pass takes it
	// to -1 and posts 2 about five seconds after the command. If a refresh sets -1 first, the loop
	// ends without a message. A 30-second loop still running keeps decrementing this same field,
	// so it also sees the new value.
	timeOutCount = 5;
	new Thread(new Runnable() {

		@Override
		public void run() {
			while (timeOutCount >= 0) {
				timeOutCount--;
				if (timeOutCount < 0) {
					updateHandler.sendEmptyMessage(2);
				}

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}
	}).start();
}

@Override
public void updateData() {
	Log.i("ZN", "更新卖场模式界面数据");
	updateHandler.sendEmptyMessage(1);
}

}
