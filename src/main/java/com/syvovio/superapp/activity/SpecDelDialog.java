/*
 * Confirmation dialog that shows a hint text given by the caller and hands the delete action back
 * through EnsureListener. Cancel only dismisses; confirm calls delSpec and does not dismiss the
 * dialog itself. Touches outside do not close it.
 */
package com.syvovio.superapp.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvovio.light.R;

/**
 * 规格删除物品提示对话框
 */
public class SpecDelDialog extends Dialog{
	private String hintContent;//提示的内容
	private TextView tv_hint_content;
	private TextView tv_cancel;
	private TextView tv_ensure;
	EnsureListener ensureListener;
	
	public SpecDelDialog(Context context ,String hintContent) {
		super(context, R.style.LoginDialog);
		this.hintContent = hintContent;
	}
	
	public void setListener(EnsureListener ensureListener){
		this.ensureListener = ensureListener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_del_spec);
		
		tv_hint_content = (TextView) findViewById(R.id.tv_hint_content);
		// The constructor's text is applied here, once the dialog is first created.
		tv_hint_content.setText(hintContent);
		
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		tv_ensure = (TextView) findViewById(R.id.tv_ensure);
		// setListener must be called before confirm is tapped, since ensureListener is used
		// without a null check.
		tv_ensure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//删除规格物品的接口
				ensureListener.delSpec();
			}
		});
	}
	
	
	public interface EnsureListener{
		//删除规格物品的接口
		void delSpec();
	}
}
