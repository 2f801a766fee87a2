/*
 * Lets the user pick or type a food name, then passes it with the fridge and food details from the
 * launching intent to StoreFoodDateilActivity. onCreate binds views, reads the extras and starts a
 * network load of every known food. onResume rebuilds two grids from SharedPreferences file
 * "add_food_kinds": a fixed common list and a comma-joined recent-name history. Typing filters the
 * loaded foods by substring into a list that replaces the common area. When the detail screen
 * returns, the current food name moves to the front of the history. Back hands foodName and
 * storeLocation to the caller.
 */
package com.syvovio.superapp.activity.wisdomlife;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.light.R;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.adapters.SearchFoodPopAdapter;
import com.syvovio.superapp.adater.wisdomlife.CommonAdapter;
import com.syvovio.superapp.adater.wisdomlife.PoolFoodData;
import com.syvovio.superapp.adater.wisdomlife.ViewHolder;
import com.syvovio.superapp.bee.wisdomlife.MangerFoodBean;
import com.syvovio.superapp.network.wisdomlife.WisdomlifeNetwork;
import com.syvovio.superapp.utility.DialogUtil;
import com.syvovio.superapp.utility.VoiceManagerPopupWindow;
import com.loopj.android.http.MobileAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class AddFoodActivity extends BaseActivity {
	private TextView sure;
	private GridView grid , history_gridView;
	private LinkedList<String> list;
	private CommonAdapter<String> ad;
	private CommonAdapter<String> historyAdapter;
	private EditText edit ;
	private RelativeLayout back ;
	private ImageView speech;
	private SharedPreferences share ;
	/**
	 * Prefix for the common-list keys; index 0..15 is appended, giving "setString0" to
	 * "setString15".
	 */
	private String namehear = "setString";
	/**
	 * Key of the single preference that holds the whole history as names joined by commas.
	 */
	private String historys = "allSearchNames";
	private String foodName , fridgeId , foodId , foodStoreTime , foodLocation , storeLocation;
	/**
	 * Whole-string match of zero or more ASCII letters, digits, CJK ideographs in U+4E00..U+9FA5,
	 * or one of / , . & $; an empty string also matches.
	 */
	private String regular = "^([A-Za-z]|[0-9]|[\u4E00-\u9FA5]|[/,.&$]){0,}$";
	
	private VoiceManagerPopupWindow vm ; 
	
	private Intent intent ; 
	private String flag ;
	/**
	 * Set once the detail screen returns RESULT_OK; decides the result code that setFinsh reports.
	 */
	boolean isModify ;
	/**
	 * Empty until getDateAllfood succeeds, so typing before then finds no matches.
	 */
	private ArrayList<MangerFoodBean> mAllFoodList = new ArrayList<MangerFoodBean>();
	private List<MangerFoodBean> filterFoods = new ArrayList<MangerFoodBean>();
	protected ArrayList<String> cagetorystring;
	protected HashMap<String, ArrayList<MangerFoodBean>> evecategory;
	/**
	 * Set by a result-list click so the onTextChanged fired by its own setText skips filtering;
	 * the watcher clears it after each change.
	 */
	private boolean isSelectedItems;
	private SearchFoodPopAdapter adapter;
	private PopupWindow mSearchedFoodPop;
	private LinearLayout searchLayout;
	private ListView allSelected;
	private LinearLayout usually_used;
	private LinkedList<String> mHistoryList;
	public static final int EDITFOOD_RESCODE = 11;  
    public  static final int ADDFOODACTIVITY_RESCODE=22; 
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_food);
		MobileAgent.appPage(getApplicationContext(),getString(R.string.data_collection_food_manager),getString(R.string.data_collection_add_food) );
		findview();
		getfrigID();
		getDateAllfood();
	}

	private void getfrigID() {
		intent = getIntent();
		fridgeId = getIntent().getStringExtra("frigdeId");
		foodName = getIntent().getStringExtra("foodName");
		foodId = getIntent().getStringExtra("foodId");
		foodStoreTime = getIntent().getStringExtra("foodStorTime");
		foodLocation = getIntent().getStringExtra("foodLocation");
		flag = getIntent().getStringExtra("flag");
		vm = new VoiceManagerPopupWindow(this, new VoiceManagerPopupWindow.OnVoiceResultListener() {
			
			@Override
			public void onVoiceResult(String voiceResult) {
				edit.setText(voiceResult);
				edit.setSelection(voiceResult.length());
			}
		});
	}


	@Override
	protected void onResume() {
		// Runs on every resume, so both grids are rebuilt from storage and show history changes
		// saved in onActivityResult.
		share = getSharedPreferences("add_food_kinds", Activity.MODE_PRIVATE);
		String string = share.getString(namehear+0, "");
		// An empty "setString0" is taken to mean no stored common list, so the eight built-in
		// names are used without being written back.
		if(string==null||"".equals(string)){
			list = inintDeta();
		}else{
			list = getList();
		}
		if(TextUtils.isEmpty(share.getString(historys, ""))){
			mHistoryList = initHistoryData();
		}else{
			mHistoryList = getHistoryData();
		}
		
		initView();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	private void findview() {
		back = (RelativeLayout) findViewById(R.id.registgoback);
		speech = (ImageView) findViewById(R.id.speech);
		edit = (EditText) findViewById(R.id.exted);
		sure = (TextView) findViewById(R.id.sure);
		grid = (GridView) findViewById(R.id.commonly_used_gridView);
		history_gridView = (GridView) findViewById(R.id.text_gridView);
		searchLayout =  (LinearLayout) findViewById(R.id.liner2);
		allSelected =  (ListView) findViewById(R.id.show_selected_food);
		usually_used =  (LinearLayout) findViewById(R.id.usually_used);
		allSelected.setVisibility(View.GONE);
		
		edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filtering only runs for typed or voice input; a chosen result fills the box
				// without reopening the list.
				if(!isSelectedItems){
					if (filterFoods.size() > 0)
					{
						filterFoods.clear();
					}
					filterFoods = getRightFoods(mAllFoodList, s.toString());
					// An empty result, including from an empty box, hides the list and brings back
					// the common area.
					showSearchResult(filterFoods);
				}
				isSelectedItems = false;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		allSelected.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				isSelectedItems = true;
				if(filterFoods != null && filterFoods.size() > 0)
				{
					// Indexes filterFoods directly, so the adapter's rows must stay in the same
					// order as filterFoods.
					edit.setText(filterFoods.get(position).getFoodName());
						edit.requestFocus();
						
					String temp=edit.getText().toString();
				    edit.setSelection(temp.length());
					IsShowFilterFoods(false);
				}
			}
		});
	}
	
	private void initView() {

		ad = new CommonAdapter<String>(this, list, R.layout.item_text) {
			@Override
			public void convert(ViewHolder holder, String t, int pos) {
				holder.setText(R.id.gri_text, t);
			}
		};
		grid.setAdapter(ad);
		grid.setOnItemClickListener(llist);
		back.setOnClickListener(l);
		sure.setOnClickListener(l);
		speech.setOnTouchListener(tl);
		historyAdapter = new CommonAdapter<String>(this, mHistoryList, R.layout.item_text) {
			@Override
			public void convert(ViewHolder holder, String t, int pos) {
				holder.setText(R.id.gri_text, t);
			}
		};
		history_gridView.setAdapter(historyAdapter);
		history_gridView.setOnItemClickListener(mHistoryListener);
		
		
	}
	
	/**
	 * Press-and-hold voice input: pressing shows the popup centred on the root layout and starts
	 * recognition, and a cancelled gesture ends it; the result arrives through the listener set in
	 * getfrigID.
	 */
	View.OnTouchListener tl = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				MobileAgent.appOper(getApplicationContext(),getString(R.string.data_collection_add_food),getString(R.string.data_collection_add_food_voice),getString(R.string.data_collection_start));
				vm.showAtLocation((View) findViewById(R.id.add_food_parent), Gravity.CENTER, 0, 0);
				vm.startVoice(R.string.excaplem_speech);
				break;
			case MotionEvent.ACTION_UP:
				break;
			case MotionEvent.ACTION_CANCEL:
				vm.finishVoice();
				break;
			default:
				break;
			}
			// Returning true consumes the whole gesture, so later events of the same touch reach
			// this listener.
			return true;
		}
		
	};
	
	private LinkedList<String> inintDeta() {
		LinkedList<String> list = new LinkedList<String>();
		String [] strings = new String[]{"菠菜","茄子","猪肉","鸡蛋","番茄","橘子","苹果","白菜"};
		for (int i = 0; i < strings.length; i++) {
			list.addLast(strings[i]);
		}
		return  list ;
	}
	AdapterView.OnItemClickListener mHistoryListener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			edit.setText(historyAdapter.getItem(position));
			edit.setSelection(historyAdapter.getItem(position).length());
		}
		
	};
	
	AdapterView.OnItemClickListener llist = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			edit.setText(ad.getItem(position));
			edit.setSelection(ad.getItem(position).length());
		}

	};
	
	/**
	 * Seeds the history with eight default names and stores them at once, e.g. three names A, B, C
	 * would be saved as "A,B,C" with no trailing comma.
	 */
	private LinkedList<String> initHistoryData() {
		SharedPreferences.Editor editor = share.edit();
		LinkedList<String> list = new LinkedList<String>();
		String [] strings = new String[]{"菠菜","茄子","猪肉","鸡蛋","番茄","橘子","苹果","白菜"};
		String strtemp = "";
		for(int i=0; i < strings.length; i++)
		{
			list.add(strings[i]);
			if(i != strings.length - 1)
			{
				strtemp = strtemp + strings[i] + ",";
			}else{
				strtemp += strings[i];
			}
		}		
		editor.putString(historys, strtemp);
		editor.commit();
		return list ;
	}
	
	/**
	 * Splits the stored string on commas; String.split drops trailing empty strings, but an empty
	 * stored value still yields one empty entry.
	 */
	private LinkedList<String> getHistoryData() {
		String hisStr = "";
		hisStr = share.getString(historys, "");
		LinkedList<String> historyList = new LinkedList<String>();
		String [] allSearchedNames = new String[]{};
		allSearchedNames = hisStr.split(",");
		
		if(allSearchedNames != null && allSearchedNames.length > 0)
		{
			for(int i=0; i < allSearchedNames.length; i++)
			{
				historyList.add(allSearchedNames[i]);
			}
		}
		return historyList ;
	}
	
	/**
	 * Keeps the history length fixed: with eight entries, a new name X drops the eighth and gives
	 * X followed by the first seven, while a name already present is moved to the front and the
	 * count stays eight.
	 */
	private void saveOneFoodName(String curFoodName)
	{
		LinkedList<String> historyList = new LinkedList<String>();
		historyList = getHistoryData();
		if(!historyList.contains(curFoodName))
		{
			historyList.remove(historyList.size() - 1);
		}else{
			historyList.remove(curFoodName);
		}
		historyList.add(0, curFoodName);
		String tempHistory = "";
		for(int i=0; i < historyList.size(); i++)
		{
			if(i != historyList.size() - 1)
			{
				tempHistory = tempHistory + historyList.get(i) + ",";
			}else{
				tempHistory += historyList.get(i);
			}
		}
		
		SharedPreferences.Editor editor = share.edit();
		editor.putString(historys, tempHistory);
		editor.commit();
	}
	
	/**
	 * Always returns 16 entries; a missing key reads as an empty string.
	 */
	public LinkedList<String> getList(){
		LinkedList<String> list = new LinkedList<String>();
		for (int i = 0; i < 16; i++) {
			list.add(share.getString(namehear+i, ""));
		}
		return  list ;
	}
	
	private void saveStringlist(LinkedList<String> list ,SharedPreferences preferences){
		SharedPreferences.Editor editor = preferences.edit();
		for (int i = 0; i < 16; i++) {
			editor.putString(namehear+i, list.get(i));
		}
		editor.commit();
	}
	
	View.OnClickListener l = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch( v.getId()){
			case R.id.registgoback :
				setFinsh();
				break ;
			case R.id.speech :
				startVoice() ;
				break ;
			// The text is trimmed, checked for emptiness, then matched against regular before any
			// navigation; each failure shows a toast and stays on this screen.
			case R.id.sure :
				String str = edit.getText().toString().trim();
				if(str != null && !str.trim().equals("")){
					if(!str.matches(regular)){
						DialogUtil.showToast(AddFoodActivity.this,"有非法字符，请重新输入");
						return ;
					}
					Intent intent = new Intent(AddFoodActivity.this,StoreFoodDateilActivity.class);
					intent.putExtra("foodname",str);
					intent.putExtra("frigdeId", fridgeId);
					intent.putExtra("foodId", foodId);
					intent.putExtra("foodStorTime", foodStoreTime);
					intent.putExtra("foodLocation", foodLocation);
					intent.putExtra("flag", flag);
					// The launching extras are forwarded unchanged so the detail screen works on
					// the same fridge and food.
					startActivityForResult(intent, ADDFOODACTIVITY_RESCODE);
				}else{
					DialogUtil.showToast(AddFoodActivity.this, "食材名称不能为空");
				}
				break ;
			}
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A RESULT_OK from the detail screen is what later makes setFinsh report RESULT_OK.
		if (requestCode==ADDFOODACTIVITY_RESCODE && RESULT_OK==resultCode) {    
			isModify = true ;
       }
		if(data != null && data.getStringExtra("foodName") != null)
		{
			foodName = data.getStringExtra("foodName").toString();
		}
		if(data != null && data.getStringExtra("storeLocation") != null)
		{
			storeLocation = data.getStringExtra("storeLocation");
		}
		// Runs for any returned result, even a cancelled one, as long as foodName is set, either
		// by this result or by the launching intent.
		if(foodName != null && !"".equals(foodName))
		{
			saveOneFoodName(foodName);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * Both branches send the same extras; only the result code differs, RESULT_OK when the detail
	 * screen saved something and RESULT_CANCELED otherwise.
	 */
	private void setFinsh(){
		if(isModify){
			 intent = new Intent();
			intent.putExtra("foodName", foodName);
			intent.putExtra("storeLocation",storeLocation);
			setResult(Activity.RESULT_OK,intent);
			AddFoodActivity.this.finish();
		}else{
			 intent = new Intent();
			intent.putExtra("foodName", foodName);
			intent.putExtra("storeLocation",storeLocation);
			setResult(Activity.RESULT_CANCELED,intent);
			AddFoodActivity.this.finish();
		}
	}
	
	/**
	 * The progress dialog is dismissed on both success and failure; only mark 1 counts as success
	 * and replaces the food list and categories from PoolFoodData.
	 */
	public void getDateAllfood() {
		showProgressDialog();
		setCancelable();
		WisdomlifeNetwork.getNewInstance(new WisdomlifeNetwork.OnStatusDateListener() {

			@Override
			public void back(int mark, PoolFoodData bean) {
				if (mark == 1) {
					ArrayList<MangerFoodBean> matcfoodAll = PoolFoodData
							.Manger().getMatcfoodAll();
					mAllFoodList = matcfoodAll;
					cagetorystring = PoolFoodData.Manger()
							.getMatcfoodcategory();
					// Puts "全部" at the head of the category list only when it isn't already first,
					// so repeated loads don't add it twice.
					if (!cagetorystring.get(0).equals("全部")) {
						cagetorystring.add(0, "全部");
					}
					evecategory = PoolFoodData.Manger().getMatcfoodAllcategory();
					
					dismissProgressDialog();
				}else{
					dismissProgressDialog();
				}
			}
		}).getAllfood(new ArrayList<String>()).sendSingleRequest();

	}
	
	/**
	 * Case-sensitive substring match on food names, e.g. "app" matches "apple" and "pineapple"; an
	 * empty query or empty source gives an empty list.
	 */
	private List<MangerFoodBean> getRightFoods(List<MangerFoodBean> allFoodList, String curFoodName)
	{
		List<MangerFoodBean> tempList = new ArrayList<MangerFoodBean>();
		if (!TextUtils.isEmpty(curFoodName) && allFoodList != null && allFoodList.size() > 0)
		{
			for (int i = 0; i < allFoodList.size(); i++)
			{
				if (allFoodList.get(i).getFoodName().contains(curFoodName))
				{
					tempList.add(allFoodList.get(i));
				}
			}
		}
		return tempList;
	}
	
	private void showSearchResult(List<MangerFoodBean> searchedFoods)
	{
		if (searchedFoods != null && searchedFoods.size() > 0)
		{
			// Copies the results so the adapter never holds the list object that onTextChanged
			// clears on the next keystroke.
			List<MangerFoodBean> tempList = new ArrayList<MangerFoodBean>();
			for (int i = 0; i < searchedFoods.size(); i++)
			{
				tempList.add(searchedFoods.get(i));
			}
			
			// The adapter is created and attached once; later searches only swap its data.
			if (adapter == null)
			{
				adapter = new SearchFoodPopAdapter(tempList,this);
				allSelected.setAdapter(adapter);
			}else{
				adapter.setData(tempList);
			}
			adapter.notifyDataSetChanged();
			IsShowFilterFoods(true);
		}else{
			IsShowFilterFoods(false);
		}
	}
	
	/**
	 * Showing results hides the common-use area and the microphone; hiding them restores both.
	 */
	private void IsShowFilterFoods(boolean isShow)
	{
		if(isShow)
		{
			usually_used.setVisibility(View.GONE);
			allSelected.setVisibility(View.VISIBLE);
			speech.setVisibility(View.GONE);
		}else{
			usually_used.setVisibility(View.VISIBLE);
			allSelected.setVisibility(View.GONE);
			speech.setVisibility(View.VISIBLE);
		}
		
	}

	private void startVoice() {
	}

	@Override
	public void onBackPressed() {
		setFinsh();
	}	
}
