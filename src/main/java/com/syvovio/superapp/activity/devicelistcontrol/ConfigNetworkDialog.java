/*
 * Full-screen, non-cancellable dialog with an info text and up to two buttons, whose labels come
 * from the constructor or from setInfo. init looks up the views, hides any button whose label is
 * null or empty, and sends clicks on either button to the single listener set by setListener; the
 * back view only dismisses. init runs from onCreate and again on each setInfo call, so setInfo
 * expects the content view to exist already.
 */
package com.syvovio.superapp.activity.devicelistcontrol;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.syvovio.light.R;
import com.syvovio.superapp.activity.BaseActivity;

public class ConfigNetworkDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private String titleText;
	private String info;
	private String btnText1;
	private String btnText2;
	private Button btn1;
	private Button btn2;
	TextView text;
	TextView title;
	View imgView;
	private String btnText3;
	private Button btn3;

	public void setListener(OnConfigNetworkDialogbtnClickListener lis) {
		this.lis = lis;
	}

	/**
	 * Gets clicks from both buttons along with the clicked view, so callers tell the buttons apart
	 * by v.getId(). It must be set before a button is clicked.
	 */
	OnConfigNetworkDialogbtnClickListener lis;

	public interface OnConfigNetworkDialogbtnClickListener {
		public void sendMessage(View v);
	}

	public ConfigNetworkDialog(Context context) {
		super(context);
		this.context = context;
	}

	public ConfigNetworkDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
	}

	public ConfigNetworkDialog(Context context, int themeResId,
			String titleText, String info, String btnText1, String btnText2,
			String btnText3) {
		super(context, themeResId);
		this.context = context;
		this.titleText = titleText;
		this.info = info;
		this.btnText1 = btnText1;
		this.btnText2 = btnText2;
		this.btnText3 = btnText3;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A touch outside the window does not dismiss it; only the back view or caller code does.
		setCanceledOnTouchOutside(false);
		this.setContentView(R.layout.dialog_config_network);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		init();
	}

	public void setInfo(String titleText, String info, String btnText1,
			String btnText2, String btnText3) {
		this.titleText = titleText;
		this.info = info;
		this.btnText1 = btnText1;
		this.btnText2 = btnText2;
		this.btnText3 = btnText3;
		init();
	}

	/**
	 * Null until init has run.
	 */
	public TextView getTextView() {
		return text;
	}

	public void init() {

		// The target size is the full screen width and the screen height less the visible frame's
		// top. For example, a 1080x1920 display with the frame starting at 72 gives 1080x1848. The
		// context must be a BaseActivity, or the cast below throws ClassCastException.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		((BaseActivity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		lp.height = dm.heightPixels - statusBarHeight;
		lp.width = dm.widthPixels;

		text = (TextView) findViewById(R.id.tv_info);
		btn1 = (Button) findViewById(R.id.btn1);
		btn2 = (Button) findViewById(R.id.btn2);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		// Null and empty labels are treated alike: the button is set to GONE, so it takes no space
		// in the layout.
		if (btnText1 != null && !"".equals(btnText1)) {
			btn1.setText(btnText1);
			btn1.setVisibility(View.VISIBLE);
		} else {
			btn1.setVisibility(View.GONE);
		}
		if (btnText2 != null && !"".equals(btnText2)) {
			btn2.setText(btnText2);
			btn2.setVisibility(View.VISIBLE);
		} else {
			btn2.setVisibility(View.GONE);
		}
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn1:
			lis.sendMessage(v);
			break;
		case R.id.btn2:
			lis.sendMessage(v);
			break;
		}
	}

}
