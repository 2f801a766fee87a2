/*
 * Shows a two-button prompt with a countdown on the second button. The constructor registers
 * mHandler with the TimeCountDown singleton and copies the starting count from it. Each message
 * the handler receives with what == 0 lowers the count by one and refreshes the label. When the
 * count is at 1, the next such message dismisses the dialog instead. Either button runs its
 * listener, if one is set, and then dismisses the dialog.
 */
package com.syvovio.superapp.utility;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvovio.light.R;
import com.syvovio.superapp.location.TimeCountDown;
import com.syvovio.superapp.upgrade.UpdateService;

public class ReserveDialog
extends Dialog
{
	private UpdateService.OnDialogClickListener button1Listener;
	private UpdateService.OnDialogClickListener button2Listener;
	TextView text;
	TextView tv_second;
	private Button btn1;
	private Button btn2;
	private int countTime;

	public ReserveDialog(Context context, int theme, UpdateService.OnDialogClickListener button1Listener, UpdateService.OnDialogClickListener button2Listener)
	{
		super(context, theme);
		this.button1Listener = button1Listener;
		this.button2Listener = button2Listener;
		// The count is copied once here, and after that only mHandler changes it.
		TimeCountDown.getInstance().setmHandler(mHandler);
		countTime=TimeCountDown.getCountTime();
		
	}

	/**
	 * This constructor registers no handler and sets no listeners, so countTime stays 0.
	 */
	public ReserveDialog(Context context)
	{
		super(context);
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_quit);
		setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			public void onDismiss(DialogInterface dialog)
			{
				
			}
		});
		this.text = ((TextView)findViewById(R.id.usernames));
		this.tv_second = (TextView)findViewById(R.id.tv_second);
		this.btn1 = ((Button)findViewById(R.id.walkarround));
		this.btn2 = ((Button)findViewById(R.id.banddevice));
		this.text.setText("您大概还有10min到家，是否立即\n开启空调？");
		this.btn1.setText("不开启");
		// The label starts from the current count, so a count of 30 appears as 30s.
		this.btn2.setText("立即开启（" + countTime + "s）");

		this.btn1.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				if (ReserveDialog.this.button1Listener != null) {
					ReserveDialog.this.button1Listener.onClick();
				}
				// The dialog is dismissed after the listener runs, and also when no listener is
				// set.
				ReserveDialog.this.dismiss();
			}
		});
		this.btn2.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				if (ReserveDialog.this.button2Listener != null) {
					ReserveDialog.this.button2Listener.onClick();
				}
				ReserveDialog.this.dismiss();
			}
		});
	}

	// Counts down once per tick and closes the dialog when the time runs out
	public Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Messages with any other what value are ignored.
			if (msg.what == 0)
			{
				// A count of 1 closes the dialog instead of showing 0, and neither listener runs.
				// Starting from 3, two ticks show 2 and 1, and the third tick dismisses the
				// dialog.
				if (countTime == 1) 
				{
					dismiss();
				} 
				else 
				{
					countTime--;
					btn2.setText("立即开启（" +countTime + "s）");
				}
			}
		}
	};
	

}
