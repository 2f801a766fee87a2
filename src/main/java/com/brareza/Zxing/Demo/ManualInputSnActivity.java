/*
 * Lets the user type a serial number by hand and hands it back to the activity that started this
 * screen. One shared click listener handles the confirm button, the scan link and the back area.
 * Confirm returns the trimmed text only when it is exactly 24 characters long. The other two
 * views, like the hardware back key, close the screen without setting a result.
 */
package com.brareza.Zxing.Demo;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.light.R;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.utility.DialogUtil;
import com.brareza.Zxing.Demo.decoding.CapitalTransform;

public class ManualInputSnActivity extends BaseActivity{
	EditText Edit;
	
	TextView scanback;
	
	/**
	 * Passed to setResult as the result code, so callers must compare resultCode, not requestCode,
	 * against it.
	 */
	public static final int GET_SN = 666623;
	
	private boolean hasSn = false;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manual_sn);
		init();
	}
 
	void init() {
		View.OnClickListener click = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
 				case R.id.button1:
					String input = Edit.getText().toString();
					// Text of 24 characters with surrounding spaces passes, because the trimmed
					// text is checked and sent; 23 characters shows the toast.
					if (input.trim().length() == 24){
						Intent mIntent = new Intent();
						mIntent.putExtra("SN", input.trim());
						// 设置结果，并进行传送
						ManualInputSnActivity.this.setResult(GET_SN, mIntent);
						ManualInputSnActivity.this.finish();
					}else{
						DialogUtil.showToast(ManualInputSnActivity.this, R.string.sn);
					}
 					
					break;
				case R.id.scan_device:
				case R.id.msg_detail_back:
					ManualInputSnActivity.this.finish();
					break;
				default:
					break;
				}
			}
		};
		Edit = (EditText) findViewById(R.id.editText1);
		Edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);// 单词首字母大写
		// A transformation method changes only what is displayed, so getText still returns the
		// letters as typed.
		Edit.setTransformationMethod(new CapitalTransform());// 编辑框改成大写
		scanback = (TextView) findViewById(R.id.scan_device);
		Button button = (Button) findViewById(R.id.button1);
		
		((RelativeLayout) findViewById(R.id.msg_detail_back)).setOnClickListener(click);
		
		button.setOnClickListener(click);
 		scanback.setOnClickListener(click);
 	}
 
 
  
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下键盘上返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK) {
 			// Returning true consumes the back key, so the default handling never runs.
 			this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
 
 

	@Override
	protected void onResume() {
		super.onResume();
 	}
 
 

	 
	
	@Override
	protected void onPause() {
		super.onPause();
	}
}
