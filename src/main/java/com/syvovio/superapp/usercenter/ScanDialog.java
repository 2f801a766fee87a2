/*
 * Shows a modal message dialog with one button; setMsg must be called before the first show,
 * because onCreate copies the text and label into the views. Without a custom layout id it uses a
 * default layout and inflates one of three image-row layouts into a container, chosen by the
 * length of the array given to addViewId. show(sec) can dismiss the dialog from a Timer after sec
 * seconds. A button press cancels that timer and reports false to the registered listener, but
 * does not dismiss the dialog.
 */
package com.syvovio.superapp.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.light.R;

import java.util.Timer;
import java.util.TimerTask;

public class ScanDialog extends Dialog {

	private Context context;
	TextView text;
	private String str;
	private String btn;
	private int[] foodimgs;
	private Button btn1, btn2;
	private boolean backFlag;
	private Timer mTimer;
	private LinearLayout mContainer;
	/**
	 * -1 means no custom layout was passed; onCreate then substitutes the default layout, which is
	 * the only case in which the image container is set up.
	 */
	private int layoutId = -1;
	OnbtnClickListener lis;
	private LinearLayout leftSide;
	private LinearLayout rightSide;
	private int animationPosition = -1;
	private Handler handler;
	private Runnable animationRunnable;

	public interface OnbtnClickListener {
		public void sendMessage(boolean btn1);
	}

	public void setFinish(OnbtnClickListener lis) {
		this.lis = lis;
	}

	public ScanDialog(Context context) {
		super(context);
		this.context = context;
	}

	public ScanDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public ScanDialog(Context context, int theme, int layoutId) {
		super(context, theme);
		this.context = context;
		this.layoutId = layoutId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setCanceledOnTouchOutside(false);
		getWindow();
		if (layoutId == -1) {
			layoutId = R.layout.dialog_clamp;
			setContentView(layoutId);
			mContainer = (LinearLayout) findViewById(R.id.ll_container);
			addViewById(foodimgs);
		} else {
			setContentView(layoutId);
		}
		// A custom layout must contain food_info and walkarround views, because the lookups here
		// and in init are used without null checks; init must run before setMSG, which sets the
		// button label.
		text = (TextView) findViewById(R.id.food_info);
		init();
		setMSG(str, btn);
	}

	public void setMsg(String str, String btn) {
		this.str = str;
		this.btn = btn;
	}

	private void setMSG(String str, String btn) {
		text.setText(str);
		btn1.setText(btn);
	}

	public void init() {
		backFlag = true;
		btn1 = (Button) findViewById(R.id.walkarround);
		btn1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				backFlag = false;
				resetTimer();
				resetAnimation();
				if (lis != null)
					lis.sendMessage(backFlag);

			}
		});
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public void show(int sec) {
		show();
		// -1 shows the dialog with no auto-dismiss; otherwise, e.g. sec = 5 schedules dismissal
		// after 5000 ms.
		if (sec == -1) {
			return;
		}

		// Cancelling the previous timer first keeps an earlier show(sec) call from dismissing this
		// showing early.
		resetTimer();
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			public void run() {
				if (isShowing()) {
					dismiss();
				}
				resetTimer();
			}
		}, sec * 1000);
	}

	private void resetTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	private void resetAnimation() {
		if (handler != null) {
			if (animationRunnable != null) {
				handler.removeCallbacks(animationRunnable);
			}
			animationRunnable = null;
			handler = null;
		}
	}

	/**
	 * @util :按图片数量选择布局，初始化后加入mContainer
	 * @param foodimgs
	 *            :图片数组，支持1到3张
	 */

	public void addViewById(int[] foodimgs) {

		int layoutId = 0;
		if (foodimgs == null) {
			return;
		}
		// Only the array length is read: 2 entries selects the two-slot layout, while 0 or more
		// than 3 returns and leaves the container hidden and empty.
		switch (foodimgs.length) {
		case 1:
			layoutId = R.layout.dialog_img_container_one;

			break;
		case 2:
			layoutId = R.layout.dialog_img_container_two;
			break;
		case 3:
			layoutId = R.layout.dialog_img_container_three;
			break;
		default:
			return;
		}

		View child = LayoutInflater.from(getContext()).inflate(layoutId, null);
		mContainer.setVisibility(View.VISIBLE);
		addView(child);

	}

	/**
	 * @util :把view初始化后加入mContainer
	 * @param child
	 *            :待添加到容器中去的View
	 */
	public void addView(View child) {
		// mContainer exists only after onCreate ran with the default layout, so this must not be
		// called earlier or when a custom layout was used.
		mContainer.addView(child, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

	}

	public void addViewId(int[] foodimgs) {
		this.foodimgs = foodimgs;

	}

	public void setAnimationParameter(int position) {
		this.animationPosition = position;
	}

}
