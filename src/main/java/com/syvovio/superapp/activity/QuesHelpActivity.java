/*
 * Lists seven common issues and opens a support detail screen for the tapped one. The screen title
 * comes from the "CUSTOM_ITEM_CONTENT" extra. The issue texts are read from string resources into
 * a CustomAdapter. A tap passes that row's text to SupportDitailActivity as "title", and taps
 * within 2000 ms of the previous one are ignored.
 */
package com.syvovio.superapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.light.R;
import com.syvovio.superapp.activity.accountsetting.support.SupportDitailActivity;
import com.syvovio.superapp.adapters.CustomAdapter;

import java.util.ArrayList;

/**
 * 常见问题界面
 */
public class QuesHelpActivity extends  BaseActivity {

	private ListView listView;
	private CustomAdapter adapter;
	/**
	 * Minimum gap in milliseconds between two taps that are acted on.
	 */
	private static final long CLICK_MIN_TIME = 2000;
	/**
	 * Time of the last tap, whether or not it was acted on.
	 */
	private long clickTime = 0;
	
	/**
	 * Value matches the key QuesDetailActivity reads.
	 */
	public static final String QUES_ITEM_CONTENT = "QUES_ITEM_CONTENT";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ques_help);
		
		Intent intent = getIntent();
		String quesHelpTitle = null;
		if (intent != null) {
			quesHelpTitle = intent.getStringExtra("CUSTOM_ITEM_CONTENT");
		}
		initView(quesHelpTitle);
	}
	
	private void initView(String str) {
		//标题
		TextView quesTitle = (TextView) findViewById(R.id.ques_help_title);
		if (str != null) {
			quesTitle.setText(str);
		}
		//问题listView
		listView = (ListView) findViewById(R.id.ques_help_lv);
		// Row order follows insertion order, common_issue1 through common_issue7.
		ArrayList<String> quesArray = new ArrayList<String>();
		quesArray.add(getResources().getString(R.string.common_issue1));
		quesArray.add(getResources().getString(R.string.common_issue2));
		quesArray.add(getResources().getString(R.string.common_issue3));
		quesArray.add(getResources().getString(R.string.common_issue4));
		quesArray.add(getResources().getString(R.string.common_issue5));
		quesArray.add(getResources().getString(R.string.common_issue6));
		quesArray.add(getResources().getString(R.string.common_issue7));
		adapter = new CustomAdapter(this, quesArray);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		
		//返回
		RelativeLayout backBtn = (RelativeLayout) findViewById(R.id.ques_help_back);
		backBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				QuesHelpActivity.this.finish();
			}
		});
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// clickTime is reset even on dropped taps, so taps at 0, 1800 and 3500 ms handle only
			// the first, because each gap is at most 2000.
			if ((System.currentTimeMillis() - clickTime) <= CLICK_MIN_TIME) {
				clickTime = System.currentTimeMillis();
				return;
			}
			clickTime = System.currentTimeMillis();
			
			// Relies on CustomAdapter tagging each row view with its ViewHolder.
			com.syvovio.superapp.adapters.CustomAdapter.ViewHolder  tag = (com.syvovio.superapp.adapters.CustomAdapter.ViewHolder ) view.getTag();
			
			// Rows without a holder or text view are ignored.
			if (tag !=null && null != tag.serviceItem)
			{
				Intent intent = new Intent();
				intent.setClass(QuesHelpActivity.this, SupportDitailActivity.class);
				// getText returns a CharSequence, so the extra is stored as a CharSequence rather
				// than a String.
				intent.putExtra("title", tag.serviceItem.getText());
				startActivity(intent);
			}
		}
	};
}
