/*
 * Shows a modal message with up to two buttons. The constructor only stores the text and
 * callbacks, and onCreate, which runs when the dialog is first shown, inflates the layout and
 * applies them to the views. Each visible button runs its listener, if one is set, and then
 * dismisses the dialog.
 */
package com.syvovio.superapp.utility;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvovio.light.R;
import com.syvovio.superapp.upgrade.UpdateService;

public class MessageDialog
extends Dialog
{
	private UpdateService.OnDialogClickListener button1Listener;
	private UpdateService.OnDialogClickListener button2Listener;
	private String title;
	TextView text;
	private Button btn1;
	private Button btn2;
	private String button1Text;
	private String button2Text;

	/**
	 * Values are only stored here because the views do not exist until onCreate.
	 */
	public MessageDialog(Context context, int theme, String title, String button1Text, String button2Text, UpdateService.OnDialogClickListener button1Listener, UpdateService.OnDialogClickListener button2Listener)
	{
		super(context, theme);
		this.title = title;
		this.button1Text = button1Text;
		this.button2Text = button2Text;
		this.button1Listener = button1Listener;
		this.button2Listener = button2Listener;
	}

	/**
	 * This constructor leaves the title, labels and listeners null, so onCreate hides both
	 * buttons.
	 */
	public MessageDialog(Context context)
	{
		super(context);
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Touches outside the window do not dismiss the dialog.
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_message);
		this.text = ((TextView)findViewById(R.id.message_content));
		this.btn1 = ((Button)findViewById(R.id.leftbtn));
		this.btn2 = ((Button)findViewById(R.id.rightbtn));
		this.text.setText(this.title);
		// A null or empty label hides the button. 0 is View.VISIBLE and 8 is View.GONE, so a
		// hidden button takes no space in the layout.
		if((this.button1Text != null) && (!this.button1Text.equals("")))
		{
			this.btn1.setVisibility(0);
			this.btn1.setText(this.button1Text);
			this.btn1.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View view)
				{
					if (MessageDialog.this.button1Listener != null) {
						MessageDialog.this.button1Listener.onClick();
					}

					// Dismissal comes after the listener, so the callback runs while the dialog is
					// still showing. The dialog is dismissed even when no listener is set.
					MessageDialog.this.dismiss();
				}
			});
		}
		else
		{
			this.btn1.setVisibility(8);
		}
		// The second button follows the same rule on its own, so the dialog can show zero, one or
		// two buttons.
		if((this.button2Text != null) && (!this.button2Text.equals("")))
		{
			this.btn2.setVisibility(0);
			this.btn2.setText(this.button2Text);
			this.btn2.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View view)
				{
					if (MessageDialog.this.button2Listener != null) {
						MessageDialog.this.button2Listener.onClick();
					}

					MessageDialog.this.dismiss();
				}
			});
		}
		else
		{
			this.btn2.setVisibility(8);
		}
	}
}
