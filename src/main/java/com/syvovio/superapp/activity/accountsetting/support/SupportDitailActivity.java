package com.syvovio.superapp.activity.accountsetting.support;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.syvovio.light.R;

import java.util.ArrayList;

/**
 * Answer to one common question of the help screens: the question ("title", a String or a
 * CharSequence) and the lines of its answer ("list", which some callers leave out).
 */
public class SupportDitailActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support_ditail);
		CharSequence title = getIntent().getCharSequenceExtra("title");
		ArrayList<String> list = getIntent().getStringArrayListExtra("list");
		if (list == null) {
			list = new ArrayList<String>();
		}
		((TextView) findViewById(R.id.ditail_title)).setText(title);
		ListView listView = (ListView) findViewById(R.id.ditail_list);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list));
		findViewById(R.id.registgobackarea1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
