package com.syvovio.superapp.activity.accountsetting.support;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.syvovio.light.R;
import com.syvovio.superapp.fragment.CSCConsulationFragment;

/**
 * Online Q&A: hosts the chat (CSCConsulationFragment), which reads the user's avatar url from this
 * screen's "imgUrl" extra.
 */
public class SupportAutoReplyActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support_auto_reply);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.auto_reply_container, new CSCConsulationFragment()).commit();
		}
		findViewById(R.id.registgobackarea1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
