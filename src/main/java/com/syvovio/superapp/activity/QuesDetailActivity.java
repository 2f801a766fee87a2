/*
 * Shows a question detail screen whose title comes from the "QUES_ITEM_CONTENT" intent extra and
 * whose back button closes it.
 */
package com.syvovio.superapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.light.R;

/**
 * 机器问题详情界面
 */
public class QuesDetailActivity extends  BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ques_detail);
		
		Intent intent = getIntent();
		String quesDetailItem=null;
		if (intent != null) {
			// Same key as QuesHelpActivity.QUES_ITEM_CONTENT.
			quesDetailItem = intent.getStringExtra("QUES_ITEM_CONTENT");
		}
		initView(quesDetailItem);
	}
	
	private void initView(String str) {
		//标题
		TextView quesDetailItemTv = (TextView) findViewById(R.id.ques_detail_item_title);
		// When the extra is missing, the title keeps the text from the layout.
		if (str != null) {
			quesDetailItemTv.setText(str);
		}
		RelativeLayout backBtn = (RelativeLayout) findViewById(R.id.ques_detail_back);
		backBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				QuesDetailActivity.this.finish();
			}
		});
	}
}
