package com.syvovio.superapp.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.syvovio.light.R;
import com.syvovio.superapp.utility.PingYinUtil;
import com.syvovio.superapp.weather.citydb.CityDBHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * City picker for the weather. Lists the cities of the city database (assets/city.db) in pinyin
 * order, filtered by the typed name or pinyin; the picked (or typed) city is returned as the
 * String extra RETURN_CITY with RESULT_OK and kept as SHARED_PRE/SELECTED_CITY, where the device
 * pages read the chosen city.
 */
public class CitySelectActivity extends FragmentActivity {
	private static final String RETURN_CITY = "RETURN_CITY";

	private final List<String> allCities = new ArrayList<>();
	private final List<String> shownCities = new ArrayList<>();
	private ArrayAdapter<String> adapter;
	private EditText searchEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_select);
		((TextView) findViewById(R.id.tv_title)).setText("选择城市");
		((ImageView) findViewById(R.id.ib_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		allCities.addAll(loadCities(this));
		shownCities.addAll(allCities);
		adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, shownCities);
		ListView cityList = (ListView) findViewById(R.id.lv_city);
		cityList.setAdapter(adapter);
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				returnCity(shownCities.get(position));
			}
		});

		searchEdit = (EditText) findViewById(R.id.et_city_search);
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				filter(s.toString().trim());
			}
		});
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// A typed name is taken as it is when the list has no such city.
				String text = searchEdit.getText().toString().trim();
				if (actionId == EditorInfo.IME_ACTION_SEARCH && !TextUtils.isEmpty(text)) {
					returnCity(shownCities.isEmpty() ? text : shownCities.get(0));
					return true;
				}
				return false;
			}
		});
	}

	/** Cities whose name contains the text or whose pinyin or initials start with it. */
	private void filter(String text) {
		shownCities.clear();
		String lower = text.toLowerCase();
		for (String city : allCities) {
			if (text.isEmpty() || city.contains(text) || PingYinUtil.getPingYin(city).startsWith(lower)
					|| PingYinUtil.converterToFirstSpell(city).toLowerCase().startsWith(lower)) {
				shownCities.add(city);
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void returnCity(String city) {
		getSharedPreferences("SHARED_PRE", Context.MODE_PRIVATE).edit().putString("SELECTED_CITY", city).apply();
		Intent data = new Intent();
		data.putExtra(RETURN_CITY, city);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * The distinct city names of the citys table, sorted by pinyin; empty when the database
	 * cannot be read.
	 */
	static List<String> loadCities(Context context) {
		List<String> cities = new ArrayList<>();
		CityDBHelper dbHelper = new CityDBHelper(context);
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			dbHelper.createDataBase();
			database = dbHelper.getReadableDatabase();
			cursor = database.rawQuery("select distinct city_name from citys", null);
			while (cursor.moveToNext()) {
				if (!TextUtils.isEmpty(cursor.getString(0))) {
					cities.add(cursor.getString(0));
				}
			}
		} catch (Exception e) {
			Log.w("CitySelectActivity", "city database not readable", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		Collections.sort(cities, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				return PingYinUtil.getPingYin(a).compareTo(PingYinUtil.getPingYin(b));
			}
		});
		return cities;
	}
}
