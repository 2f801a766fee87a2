/*
 * Collects a serial number typed by the user and hands it back to the calling screen as an "SN"
 * extra with result code GET_SN. On every edit, a text watcher updates three things: the clear
 * control, the next button's background and the letters-and-digits error hint. When next is
 * clicked, a 24-character entry is accepted as is. A 28-character entry is accepted only if its
 * last four characters equal a CRC16 of the first 24, and then only those 24 are returned. Either
 * way the screen finishes.
 */
package com.syvovio.superapp.binddevice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvovio.light.R;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.utils.Crc16;
import com.brareza.Zxing.Demo.decoding.CapitalTransform;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ManualInputSnActivity extends BaseActivity {

	@BindView(R.id.editText1)
	EditText Edit;

	@BindView(R.id.inputerror_int)
	TextView InputErrorHint;

	@BindView(R.id.clear_sn)
	LinearLayout mClearSN;

	@BindView(R.id.button_next)
	Button btn_next;

	@BindView(R.id.clear_btn)
	ImageButton ClearBtn;

	/**
	 * Passed as the resultCode to setResult, so the caller must test the result code, not its
	 * request code, against this value.
	 */
	public final static int GET_SN = 666623;

	@Override
	public void bindEvent() {
		setTitle(getString(R.string.manual_new));
		Edit.addTextChangedListener(editclick);
	}

	/**
	 * Only afterTextChanged does work; it reads the whole text again rather than the Editable it
	 * is given.
	 */
	TextWatcher editclick = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			String inputinfo = Edit.getText().toString();

			if (inputinfo.length() > 0) {
				mClearSN.setVisibility(View.VISIBLE);
				// Lengths 1 to 23 show the pressed look, 24 and 28 the normal one, and 25 to 27 or
				// over 28 leave whatever background was set last; typing from 24 to 25 keeps the
				// normal look.
				if (inputinfo.length() < 24) {
					btn_next.setBackgroundResource(R.drawable.border_radius_bg_pressed);
				} else if (inputinfo.length() == 24) {
					btn_next.setBackgroundResource(R.drawable.border_radius_btn_bg);
				} else if (inputinfo.length() == 28) {
					btn_next.setBackgroundResource(R.drawable.border_radius_btn_bg);
				}
			} else {
				btn_next.setBackgroundResource(R.drawable.border_radius_bg_pressed);
				mClearSN.setVisibility(View.GONE);
			}
			// The pattern is compiled on each change, and since it uses * an empty field matches,
			// so clearing the text hides the hint; a space or hyphen shows it.
			Pattern p = Pattern.compile(STR_METCH);
			Matcher m = p.matcher(inputinfo);
			if (m.matches()) {
				InputErrorHint.setVisibility(View.GONE);
			} else {
				InputErrorHint.setVisibility(View.VISIBLE);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

	};

	@OnClick({ R.id.clear_btn, R.id.button_next, R.id.clear_sn })
	public void clickMethod(View v) {
		switch (v.getId()) {
		// Both clear controls fall through to one branch.
		case R.id.clear_btn:
		case R.id.clear_sn: {
			// Setting empty text also runs the watcher, which hides the clear row; the explicit
			// calls below leave the same end state in any case.
			Edit.setText("");
			InputErrorHint.setVisibility(View.GONE);
			mClearSN.setVisibility(View.GONE);
		}
			break;
		case R.id.button_next: {
			String inputinfo = Edit.getText().toString();
			
			// Only this check trims, so 24 characters plus a trailing space pass here and the
			// space is removed in setIntentResult; the 28-character check does not trim.
			if (inputinfo.trim().length() == 24) {
				setIntentResult(inputinfo);
			}else if (inputinfo.length() == 28) {
				// last 4 characters are the CRC16 checksum of the first 24
				String sCheckStr = inputinfo.substring(inputinfo.length() - 4, inputinfo.length());
				// For a 28-character entry, characters 0 to 23 are the serial and 24 to 27 the
				// expected checksum.
				String sTrueStr = inputinfo.substring(0, inputinfo.length() - 4);
				// Upper-casing first gives lower-case typing the same checksum as the capitals
				// shown on screen.
				String mm = Crc16.ComputeChecksum(sTrueStr.toUpperCase(Locale.US));
				// The transformation set in initData changes only what is displayed, not the text
				// read back here, so the checksum is computed and compared without regard to case.
				if (mm.equalsIgnoreCase(sCheckStr)) {
					// The returned serial leaves out the four checksum characters.
					setIntentResult(sTrueStr);
				} else {
					InputErrorHint.setVisibility(View.VISIBLE);
				}
			} else {
				InputErrorHint.setVisibility(View.VISIBLE);
			}
		}
			break;
		default:
			break;
		}

	}

	/**
	 * Trims the serial, stores it under "SN", sets result code GET_SN and closes this screen.
	 */
	private void setIntentResult(String sn) {
		Intent it = new Intent();
		it.putExtra("SN", sn.trim());
		setResult(GET_SN, it);
		finish();
	}

	/**
	 * Letters and digits only, any length including zero.
	 */
	private static final String STR_METCH = "[0-9a-zA-Z]*";

	@Override
	public int getLayoutId() {
		return R.layout.activity_manual_sn_new;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		loadingComplete();
		// CAP_WORDS is only a keyboard hint; the transformation set next changes only what is
		// drawn.
		Edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		CapitalTransform mCapitalTransform = new CapitalTransform();
		Edit.setTransformationMethod(mCapitalTransform);
	}

}
