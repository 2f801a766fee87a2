/*
 * Help screen with eight support rows that share one click listener. Rows 1 to 7 each gather a
 * fixed set of answer strings, in order, and hand them with a title to SupportDitailActivity
 * through setData. Row 8 needs a logged-in user: it opens SupportAutoReplyActivity and forwards
 * the imgUrl extra it was launched with, and otherwise shows the login prompt.
 */
package com.syvovio.superapp.activity.accountsetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.syvovio.light.R;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.activity.accountsetting.support.SupportAutoReplyActivity;
import com.syvovio.superapp.activity.accountsetting.support.SupportDitailActivity;
import com.syvovio.superapp.usercenter.UserCenter;

import java.util.ArrayList;

public class SupportActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support);
		init();
	}

	/**
	 * Called after setContentView, because the lookups below need the inflated layout.
	 */
	void init(){
		((LinearLayout)findViewById(R.id.registgobackarea1)).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		// One listener serves all eight rows and dispatches by view id; ids that match no case do
		// nothing.
		View.OnClickListener onClick = new View.OnClickListener() {
			@Override
			public void onClick(View v)
            {
				// A fresh list for each click, so answers from an earlier click never carry over.
				ArrayList<String> list = new ArrayList<String>();
				switch (v.getId())
				{
				case R.id.support1:
					list.add(getResources().getString(R.string.c1_1));
					setData(getResources().getString(R.string.common_issue1),list);
					break;
				case R.id.support2:
					list.add(getResources().getString(R.string.c2_1));
					setData(getResources().getString(R.string.common_issue2),list);
				break;
				case R.id.support3:
					list.add(getResources().getString(R.string.c3_1));
					list.add(getResources().getString(R.string.c3_2));
					list.add(getResources().getString(R.string.c3_3));
					list.add(getResources().getString(R.string.c3_4));
					list.add(getResources().getString(R.string.c3_5));
					// The detail screen receives the entries in insertion order, here c3_1 through
					// c3_5.
					setData(getResources().getString(R.string.common_issue3),list);
					break;
				case R.id.support4:
					list.add(getResources().getString(R.string.c4_1));
					setData(getResources().getString(R.string.common_issue4), list);
					break;
				case R.id.support5:
					list.add(getResources().getString(R.string.c5_1));
					list.add(getResources().getString(R.string.c5_2));
					list.add(getResources().getString(R.string.c5_3));
					list.add(getResources().getString(R.string.c5_4));
					// Row 5 sends ten entries: c5_1 to c5_4, then c5_a to c5_f.
					list.add(getResources().getString(R.string.c5_a));
					list.add(getResources().getString(R.string.c5_b));
					list.add(getResources().getString(R.string.c5_c));
					list.add(getResources().getString(R.string.c5_d));
					list.add(getResources().getString(R.string.c5_e));
					list.add(getResources().getString(R.string.c5_f));
					setData(getResources().getString(R.string.common_issue5), list);
					break;
				case R.id.support6:
					list.add(getResources().getString(R.string.c6_1));
					list.add(getResources().getString(R.string.c6_2));
					list.add(getResources().getString(R.string.c6_3));
					list.add(getResources().getString(R.string.c6_4));
					list.add(getResources().getString(R.string.c6_5));
					setData(getResources().getString(R.string.common_issue6), list);
					break;
				case R.id.support7:
					list.add(getResources().getString(R.string.c7_1));
					setData(getResources().getString(R.string.common_issue7), list);
					break;
				case R.id.support8:
					// Without login the prompt is shown and nothing else is started, so the user
					// must tap again after logging in.
					if(UserCenter.getStatus() != UserCenter.STATUS.ON_LIEN){
						UserCenter.getInstance().showLogin(SupportActivity.this);
					}else{
						Intent intent = new Intent(SupportActivity.this, SupportAutoReplyActivity.class);
						// Passed through unchanged; it is null if the launching intent did not
						// carry imgUrl.
						intent.putExtra("imgUrl", getIntent().getStringExtra("imgUrl"));
						startActivity(intent);
					}
					break;
				default:
					break;
				}
            }
	    };
		LinearLayout support1 = (LinearLayout) this.findViewById(R.id.support1);
		// Each row gets the pressed-state background and the shared listener.
		support1.setBackgroundResource (R.drawable.linearpress);
		support1.setOnClickListener(onClick);
		LinearLayout support2 = (LinearLayout) this.findViewById(R.id.support2);
		support2.setBackgroundResource (R.drawable.linearpress);
		support2.setOnClickListener(onClick);
		LinearLayout support3 = (LinearLayout) this.findViewById(R.id.support3);
		support3.setBackgroundResource (R.drawable.linearpress);
		support3.setOnClickListener(onClick);
		LinearLayout support4 = (LinearLayout) this.findViewById(R.id.support4);
		support4.setBackgroundResource (R.drawable.linearpress);
		support4.setOnClickListener(onClick);
		LinearLayout support5 = (LinearLayout) this.findViewById(R.id.support5);
		support5.setBackgroundResource (R.drawable.linearpress);
		support5.setOnClickListener(onClick);
		LinearLayout support6 = (LinearLayout) this.findViewById(R.id.support6);
		support6.setBackgroundResource (R.drawable.linearpress);
		support6.setOnClickListener(onClick);
		LinearLayout support7 = (LinearLayout) this.findViewById(R.id.support7);
		support7.setBackgroundResource (R.drawable.linearpress);
		support7.setOnClickListener(onClick);
		LinearLayout support8 = (LinearLayout) this.findViewById(R.id.support8);
		support8.setBackgroundResource (R.drawable.linearpress);
		support8.setOnClickListener(onClick);
	}
	
	/**
	 * The receiving screen must read the same "list" and "title" extra keys that are set here.
	 */
	void setData(String title,ArrayList<String> list){
		Intent intent = new Intent();
		intent.putStringArrayListExtra("list", list);
		intent.putExtra("title", title);
		intent.setClass(SupportActivity.this, SupportDitailActivity.class);
		startActivity(intent);
	}
}
