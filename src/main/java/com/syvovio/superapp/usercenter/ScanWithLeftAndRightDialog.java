/*
 * Shows a modal dialog with a message, one network image and two buttons; setMsg supplies the
 * labels, image url and id and must run before the first show. Pressing either button passes
 * "left" or "right" with the stored id to the listener and then dismisses the dialog. The listener
 * must be set through the constructor or setFinish beforehand, as the click handlers call it
 * directly. show(sec) can also dismiss the dialog after sec seconds.
 */
package com.syvovio.superapp.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvovio.light.R;
import com.elvalio.net.imageview.NetImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class ScanWithLeftAndRightDialog extends Dialog {

	private Context context;
	TextView text;
	private String str;
	private Button btn1,btn2;
	private boolean backFlag;
	private String btnName1;
	private String btnName2;
	private String url;
	private NetImageView imageView;
	private Timer mTimer;
	OnLeftAndRightbtnClickListener lis;
	private String id;

	public interface OnLeftAndRightbtnClickListener {
		public void sendMessage(String btn, String id);
	}

	public void setFinish(OnLeftAndRightbtnClickListener lis) {
		this.lis = lis;
	}

	public ScanWithLeftAndRightDialog(Context context) {
		super(context);
		this.context = context;
	}

	public ScanWithLeftAndRightDialog(Context context, int theme,
			OnLeftAndRightbtnClickListener lis) {
		super(context, theme);
		this.context = context;
		this.lis = lis;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setCanceledOnTouchOutside(false);
		int layoutId = R.layout.dialog_clamp_withleftandright;
		setContentView(layoutId);

		text = (TextView) findViewById(R.id.food_info);
		imageView=(NetImageView)findViewById(R.id.foodImg);
		init();
		setMSG(str, btnName1,btnName2);
	}

	public void setMsg(String str, String btn1,String btn2,String url,String id) {
		this.str = str;
		this.btnName1 = btn1;
		this.btnName2 = btn2;
		this.url = url;
		this.id=id;
	}

	private void setMSG(String str, String btn1,String btn2) {
		text.setText(str);
		this.btn1.setText(btn1);
		this.btn2.setText(btn2);
		// A null or empty url shows the failure drawable instead of starting a network load.
		if(url!=null&&!url.equals("")){
			imageView.loadImageNoCache(url);
		}else{
			imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.food_load_fail));
		}
	}

	public void init() {
		backFlag = true;
		btn1 = (Button) findViewById(R.id.leftbtn);
		btn2 = (Button) findViewById(R.id.rightbtn);
		btn1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				lis.sendMessage("left",id);
				dismiss();
			}
		});
		btn2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				lis.sendMessage("right",id);
				dismiss();
			} 
		});
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public void show(int sec) {
		show();
		// -1 skips the timer; e.g. sec = 2 fires after 2000 ms, and the timer only dismisses a
		// dialog that is still showing.
		if (sec == -1) {
			return;
		}

		resetTimer();
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			public void run() {
				if (isShowing() && context != null) {
					dismiss();
				}
				resetTimer();
			}
		}, sec * 1000);
	}

	/**
	 * Cancelling also ends the Timer's thread, which is why a new Timer is created on every timed
	 * show.
	 */
	private void resetTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
	
 /**
  * 加载图片
  * @return 解码后的图片，失败时为null
  * 
  * */
	 public static Bitmap getHttpBitmap(String url){
         // This is a blocking download: because it opens a network connection it cannot run on
         // Android's main thread. Any exception, including a connect that takes over 6000 ms, is
         // printed and yields null, and decodeStream also returns null for data it cannot decode.
         Bitmap bitmap=null;
         try {  
              HttpURLConnection conn =  
(HttpURLConnection)new URL(url).openConnection();  
              conn.setConnectTimeout(6000);  
              conn.setDoInput(true);  
              conn.setUseCaches(false);  
              InputStream is = conn.getInputStream();  
              bitmap = BitmapFactory.decodeStream(is);  
              is.close(); 
              
         } catch (Exception e) {  
              e.printStackTrace();  
         }    
         return bitmap;  
    }  
}
