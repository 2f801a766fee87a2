/*
 * Shows a modal dialog with a message, one button and up to three network images, all taken from
 * setMsg, which must be called before the first show because onCreate applies them. The url list
 * needs at least one entry. An empty first entry shows a placeholder picture and, if
 * setAnimationParameter was called earlier, starts a Handler loop that blinks one side panel every
 * 500 ms; onStop pauses the loop and onStart restarts it. The button always dismisses, and
 * notifies the listener with false and the stored sn only when its label equals the fixed text
 * checked in init.
 */
package com.syvovio.superapp.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.light.R;
import com.elvalio.net.imageview.NetImageView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ScanWithImgDialog extends Dialog {

	private Context context;
	TextView text;
	private String str;
	private String btn;
	private String sn;
	private Button btn1, btn2;
	private boolean backFlag;
	private Timer mTimer;
	private NetImageView imageView1;
	private NetImageView imageView2;
	private NetImageView imageView3;
	private List url;
	OnBtnWithImgClickListener lis;
	private LinearLayout leftSide;
	private LinearLayout rightSide;
	/**
	 * -1 disables the blinking; 1 selects the left panel and any other value the right one.
	 */
	private int animationPosition = -1;
	private Handler handler;
	private Runnable animationRunnable;

	public interface OnBtnWithImgClickListener {
		public void sendMessage(boolean btn1, String foodID);
	}

	public void setFinish(OnBtnWithImgClickListener lis) {
		this.lis = lis;
	}

	public ScanWithImgDialog(Context context) {
		super(context);
		this.context = context;
	}

	public ScanWithImgDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setCanceledOnTouchOutside(false);
		int layoutId = R.layout.dialog_clamp_withimg;
		setContentView(layoutId);
		text = (TextView) findViewById(R.id.food_info);
		imageView1 = (NetImageView) findViewById(R.id.foodImg1);
		imageView2 = (NetImageView) findViewById(R.id.foodImg2);
		imageView3 = (NetImageView) findViewById(R.id.foodImg3);
		init();
		setMSG(str, btn);
	}

	public void setMsg(String str, String btn, List url, String sn) {
		this.str = str;
		this.btn = btn;
		this.url = url;
		this.sn = sn;
	}

	private void setMSG(String str, String btn) {
		text.setText(str);
		btn1.setText(btn);
		imageView1.setVisibility(View.VISIBLE);
		// First slot: an empty string gives the placeholder image, null gives the failure image,
		// and any other value is loaded through its toString(). For example, url = ["", a, null]
		// shows the placeholder with blinking, loads a in slot two and shows the failure image in
		// slot three.
		if (url.get(0) != null && url.get(0).equals("")) {
			if (animationPosition != -1) {
				leftSide = (LinearLayout) findViewById(R.id.left_side);
				rightSide = (LinearLayout) findViewById(R.id.right_side);
				handler = new Handler();
				animationRunnable = new Runnable() {
					@Override
					public void run() {
						if (animationPosition == 1) {
							if (leftSide.getVisibility() == View.INVISIBLE) {
								leftSide.setVisibility(View.VISIBLE);
							} else {
								leftSide.setVisibility(View.INVISIBLE);
							}
						} else {
							if (rightSide.getVisibility() == View.INVISIBLE) {
								rightSide.setVisibility(View.VISIBLE);
							} else {
								rightSide.setVisibility(View.INVISIBLE);
							}
						}
						// The runnable reposts itself, so it keeps toggling the panel until
						// removeCallbacks is called with it.
						handler.postDelayed(this, 500);
					}
				};
				handler.postDelayed(animationRunnable, 500);
			}
			imageView1.setImageDrawable(context.getResources().getDrawable(
					R.drawable.fridge_540));

		} else {
			if(url.get(0)==null){
				imageView1.setImageDrawable(context.getResources().getDrawable(
						R.drawable.food_load_fail));
			}else if(url.get(0)!= null && !url.get(0).equals("")){
				imageView1.loadImageNoCache(url.get(0).toString());
			}else{
				imageView1.setImageDrawable(context.getResources().getDrawable(
						R.drawable.food_load_fail));
			}
			
		}
		// Slots two and three are made visible only when the list reaches that size; their rules
		// match slot one, except that an empty string never starts the blinking.
		if ((url.size() >= 2)) {
			imageView2.setVisibility(View.VISIBLE);
			if (!"".equals(url.get(1))) {
				if(url.get(1)!=null){
					imageView2.loadImageNoCache(url.get(1).toString());
				}else{
					imageView2.setImageDrawable(context.getResources().getDrawable(
							R.drawable.food_load_fail));
				}
			} else {
				imageView2.setImageDrawable(context.getResources().getDrawable(
						R.drawable.fridge_540));
			}
		}
		if ((url.size() >= 3)) {
			imageView3.setVisibility(View.VISIBLE);
			if (!"".equals(url.get(2))) {
				if(url.get(2)!=null){
					imageView3.loadImageNoCache(url.get(2).toString());
				}else{
					imageView3.setImageDrawable(context.getResources().getDrawable(
							R.drawable.food_load_fail));
				}
			} else {
				imageView3.setImageDrawable(context.getResources().getDrawable(
						R.drawable.fridge_540));
			}
		}

	}

	public void init() {
		backFlag = true;
		btn1 = (Button) findViewById(R.id.walkarround);
		btn1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				backFlag = false;
				if (btn1.getText().toString().equals("查看详情")) {
					dismiss();
					if (lis != null)
						lis.sendMessage(backFlag, sn);
				} else {
					dismiss();
				}
			}
		});
	}

	@Override
	public void dismiss() {
		context=null;
		super.dismiss();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Removing before reposting leaves a single pending chain; on the first show setMSG has
		// already posted one, and without the removal two self-reposting chains would both toggle
		// the panel.
		if (handler != null) {
			handler.removeCallbacks(animationRunnable);
			handler.postDelayed(animationRunnable, 500);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (handler != null) {
			handler.removeCallbacks(animationRunnable);
		}
	}

	/**
	 * -1 means no auto-dismiss; otherwise the timer dismisses after sec × 1000 ms, and any earlier
	 * timer is cancelled first.
	 */
	public void show(int sec) {
		show();
		if (sec == -1) {
			return;
		}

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

	public void setAnimationParameter(int position) {
		this.animationPosition = position;
	}

}
