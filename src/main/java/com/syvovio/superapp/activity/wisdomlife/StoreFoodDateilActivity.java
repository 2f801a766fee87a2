/*
 * Shows a form for one food item in a fridge and saves it, either as a new item or, when the
 * intent's "flag" extra is "fromEdit", as a change to an existing one. onCreate reads the intent
 * extras and starts a batched request for system time, food info and categories. When editing, it
 * also starts a lookup by food id. back() receives the batch result, fills foodin, lsitCagetory
 * and time, then calls init to fill the form. Two popup lists pick a category and a storage
 * position; picking a position also changes the suggested days and the quick-freeze checkbox. Save
 * checks the name and days, sends add or modify, and a success code from back() returns the name
 * and location through setResult.
 */
package com.syvovio.superapp.activity.wisdomlife;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.light.R;
import com.syvovio.superapp.SuperApplictacion;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.activity.devicelistcontrol.DeviceListManager;
import com.syvovio.superapp.adater.wisdomlife.PoolFoodData;
import com.syvovio.superapp.bee.wisdomlife.Addfoodlist;
import com.syvovio.superapp.bee.wisdomlife.Cagetory;
import com.syvovio.superapp.bee.wisdomlife.CategoryFood;
import com.syvovio.superapp.network.wisdomlife.WisdomlifeNetwork;
import com.syvovio.superapp.preferences.PreferenceUtils;
import com.syvovio.superapp.preferences.deviceLocation;
import com.syvovio.superapp.utility.DialogUtil;
import com.syvovio.superapp.widget.MyEditText;
import com.syvovio.superapp.widget.TextGroupPopupWindow;
import com.loopj.android.http.MobileAgent;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.FoodClient;
import com.elvalio.net.bean.FoodData;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseData;
import com.elvalio.net.bean.ResponseWrapper;
import com.elvalio.net.imageview.NetImageView;
import com.pelmevia.device.DeviceCategory;
import com.pelmevia.device.MqttManager;
import com.pelmevia.device.fridge.Fridge;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the network status listener; every network outcome of this screen arrives in back()
 * as an integer code.
 */
public class StoreFoodDateilActivity  extends BaseActivity implements WisdomlifeNetwork.OnStatusDateListener{

	/**
	 * Set to true only by back() on codes 12 and 14, and read by setFinsh to choose between
	 * RESULT_OK and RESULT_CANCELED.
	 */
	private boolean isModify;
	private TextGroupPopupWindow popca;
	private RelativeLayout back;
	private CheckBox check;
	private TextView title;
	private MyEditText text1,text2;
	private TextView text3,text5,text4;
	/**
	 * foodStoreTime comes from the intent; id_pos and id_categoryname are filled by the
	 * findFoodinfoById response and copied into the food in back().
	 */
	private String  foodStoreTime,id_pos,id_categoryname;
	private Button save;
	private ArrayList<String> lsitCagetory;
	private NetImageView iamg;
	private String foodId;
	/**
	 * Assigned by initName to foodin.get(0), so list and foodin.get(0) are the same object until
	 * back() replaces foodin and init runs again.
	 */
	private Addfoodlist list;
	private Intent intent;
	private ArrayList<Addfoodlist> foodin;
	private ArrayList<Cagetory> mCagetory;
	private RelativeLayout textre;
	private View backgroud,loction;
	private RelativeLayout lyout_loction;
	/**
	 * Index of the chosen category in lsitCagetory, passed to the category popup as its
	 * preselection.
	 */
	protected int SaveCagetory;
	/**
	 * Index of the chosen position in the food's suitpos list; the location popup preselects it
	 * and save reads suitpos at this index.
	 */
	protected int Saveloction;
	protected ArrayList<String> strlist;
	private TextGroupPopupWindow poplca;
	private String time;
	private View open_quick_cook;

	private String flag;
	private String namefood;
	private String frigdeId;
	private String regular = "^([A-Za-z]|[0-9]|[\u4e00-\u9fa5]|[/.,&$]){0,}$";
	/**
	 * Holds "0" when the looked-up food had no usable suggested store time; "0" is then treated as
	 * absent.
	 */
	private String id_storeTime;
	private String foodLocation;
	public final int TYPE_CAOTAGE = 1;
	public final int TYPE_LCATION = 2;
	private ArrayList<CategoryFood> CLite;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_food_message);
		//页面统计
		MobileAgent.appPage(getApplicationContext(),getString(R.string.data_collection_add_food),
				getString(R.string.data_collection_store_food_detail));

		intent=getIntent();
		// Edit callers pass the name under "foodName", others under "foodname".
		flag = intent.getStringExtra("flag");
		if (flag != null && flag.equals("fromEdit")){
			namefood=intent.getStringExtra("foodName");
		} else {
			namefood=intent.getStringExtra("foodname");
		}

		frigdeId = intent.getStringExtra("frigdeId");
		foodStoreTime=intent.getStringExtra("foodStorTime");//签收时间
		foodId=intent.getStringExtra("foodId");
		foodLocation = intent.getStringExtra("foodLocation"); //签收位置
		// getInfoService only starts requests; the form is filled later by init, which needs the
		// views that findview looks up.
		getInfoService();
		findview();		

	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();

	}

	private void getInfoService(){
		// The food name is the only entry in the query list for the info request.
		ArrayList<String> txt = new ArrayList<String>();
		txt.add(namefood);
		if (flag != null && flag.equals("fromEdit")) {
			ArrayList<String> Ids = new ArrayList<String>();
			Ids.add(foodId);
			// When editing, the stored position, category and days are fetched by id in parallel
			// with the batched request below.
			findFoodinfoById(Ids,txt);
		}
		// The three chained requests go out together; back() handles code 1 by reading the
		// category list, system time and foods from PoolFoodData.
		WisdomlifeNetwork.getNewInstance(StoreFoodDateilActivity.this).getSystime().getfoodinfo(txt).getFoodCategory().sendAllRequest();
		showProgressDialog();
	}

	/*******
	 * 位置展示（根据不同设备）
	 */
	public void initFoodLocation(){
		// Reads the saved device list under the "deviceinfo" key and uses the entry whose
		// devicename equals SuperApplictacion.CurrentDeviceName and whose name and locations are
		// not empty.
		ArrayList<deviceLocation> deviceinfolist = new ArrayList<deviceLocation>();
		deviceLocation dlocation = new deviceLocation();
		ArrayList<deviceLocation> deviceinfoLocationinfo = (ArrayList<deviceLocation>) PreferenceUtils.getParam(StoreFoodDateilActivity.this,
				"deviceinfo",deviceinfolist,dlocation.getClass());
		if(deviceinfoLocationinfo==null){
			Log.i("ZN", "解析失败");
		}
		if(deviceinfoLocationinfo!=null&&deviceinfoLocationinfo.size()>0){
			for (int i = 0; i < deviceinfoLocationinfo.size(); i++) {
				deviceLocation d = deviceinfoLocationinfo.get(i);
				Log.i("ZN", "deviceinfo-devicename"+d.getDevicename());
				Log.i("ZN", "deviceinfo-location"+d.getFoodlocation());
				Log.i("ZN", "当前设备名称---"+SuperApplictacion.CurrentDeviceName);
				if(d!=null&&!d.devicename.equals("")&&!d.foodlocation.equals("")&&SuperApplictacion.CurrentDeviceName.equals(d.devicename)){					
					String str = d.getFoodlocation();
					// A value such as "A,B" yields lolist [A, B]; only the first two pieces are
					// used below.
					String[] strs = str.split(",");
					ArrayList<String> lolist = new ArrayList<String>();
					if(strs.length>=1){
						for (int j = 0; j < strs.length; j++) {
							lolist.add(strs[j]);
						}
					}
					// This applies only to the device whose name matches CurrentDeviceName, and
					// the first match returns. "冷藏室" is replaced by the device's own
					// comma-separated locations. Removing one and inserting two grows suitpos by
					// one; then the first shelf-life entry is copied so storelongtime grows too,
					// because itemlloc reads both lists at the same position.
					if(this.list.getSuitpos().contains("冷藏室")){
						// Example: suitpos [冷冻室, 冷藏室] and storelongtime [30, 5] give idx 1.
						// Removing it leaves [冷冻室]; 5 moves to the front, giving [5, 30]. A is
						// inserted at 0 and B at 1, giving [A, B, 冷冻室], and 5 is copied, giving
						// [5, 5, 30].
						int idx = list.getSuitpos().indexOf("冷藏室");
						list.getSuitpos().remove(idx);
						if(idx>0&&idx<list.getStorelongtime().size()){
							list.getStorelongtime().add(0, list.getStorelongtime().remove(idx));
						}
						list.getSuitpos().add(0,lolist.get(0));
						if(lolist.size()>1){
							list.getSuitpos().add(1,lolist.get(1));
							list.getStorelongtime().add(0, list.getStorelongtime().get(0));
						}
					}
					return;
				}
			}
		}


	}
	/**
	 * Must run only after back() code 1 has set foodin, time and lsitCagetory, since it reads all
	 * three.
	 */
	private void init(){
		check.setChecked(false);

		save.setOnClickListener(onClickListener);

		initName();
		text1.setText(list.getFoodName());
		// Joins every ":"-separated piece but the last. For example, "x:y:z" becomes "x:y". A time
		// with no ":" leaves ti empty.
		String[] stri = time.split(":");
		String ti="";
		for (int i = 0; i < stri.length-1; i++) {
			if(i==stri.length-2){
				ti=ti+stri[i];
			}else{
				ti=ti+stri[i]+":";
			}
		}



		if (flag != null && flag.equals("fromEdit")){
			// When editing, only the part of the original store time before the first space is
			// shown.
			String[] force = foodStoreTime.split(" ");
			if(force!=null&&force.length>1){
				text3.setText(force[0]);
			}else{
				text3.setText(foodStoreTime);
			}
		}else{
			text3.setText(ti);
		}
		if(list.getStorelongtime()!=null){
			// A stored day count wins unless it is null or "0"; otherwise the first suggested
			// value for the first position is shown.
			if(list.getStoreTime()!=null&&!"0".equals(list.getStoreTime())){
				text2.setText(list.getStoreTime());
			}else{
				text2.setText(list.getStorelongtime().get(0));
			}
		}else{
			// With no suggestions, "3" is both shown and stored as a one-item list, so later reads
			// of index 0 still work.
			text2.setText("3");
			ArrayList<String> list1=new ArrayList<String>();
			list1.add("3");
			list.setStorelongtime(list1);
		}


		if(list.getSuitpos()==null){
			// With no suitable positions the food gets a single "冷藏室" position, and the branch
			// below, with its quick-freeze handling, is skipped.
			text5.setText("冷藏室");
			list.setSuitpos(new ArrayList<String>());
			list.getSuitpos().add("冷藏室");

		}else{
			// Runs before the index lookup because it can reorder and grow suitpos.
			initFoodLocation();
			if(list.getStorlocation()!=null){
				// Saveloction becomes the index of the stored location. If nothing matches, it
				// keeps its previous value, which is 0 on the first pass.
				for(int i=0;i< list.getSuitpos().size();i++){
					if(list.getStorlocation().equals(list.getSuitpos().get(i))){
						Saveloction=i;
						break;
					}
				}
			}else{
				Saveloction=0;
			}

			text5.setText(list.getStorlocation());

			if(list.getSuitpos()!=null&&list.getSuitpos().size()!=0){
				for(String str:list.getSuitpos()){
					// If any position contains the coldstore_top string and the stored location is
					// missing or lacks coldstroe_bottom, the first position is shown instead of
					// the stored one.
					if(str.contains(getResources().getString(R.string.coldstore_top))&&(list.getStorlocation()==null||!list.getStorlocation().contains(getResources().getString(R.string.coldstroe_bottom)))){
						text5.setText(list.getSuitpos().get(0));
					}
				}
			}
			
			// The arrow view appears only when there is more than one position to choose from; the
			// row stays clickable either way.
			if(list.getSuitpos().size()>1){
				loction.setVisibility(View.VISIBLE);
				lyout_loction.setOnClickListener(onClickListener);
			}else{
				loction.setVisibility(View.GONE);
				lyout_loction.setOnClickListener(onClickListener);
			}
			// The quick-freeze option is offered only when the first position is "冷冻室" and the
			// fridge is known and not an iBOX.
			if(list.getSuitpos().get(0).equals("冷冻室")){
				if(DeviceListManager.getDeviceBySn(frigdeId) == null || DeviceListManager.getDeviceBySn(frigdeId).getType() == DeviceCategory.iBOX) {
					ShowOpenQuickCookLayout(false);
				}
				else {
					ShowOpenQuickCookLayout(true);
				}
			} else{
				ShowOpenQuickCookLayout(false);
			}
		}

		iamg.setDefultDownLoadAndFailureImage(R.drawable.loading_h,R.drawable.food_info_load_fail);

		// Without a picture URI the image of the last category in PoolFoodData is loaded.
		if(list.getPicuri()==null||"".equals(list.getPicuri())){
			mCagetory = PoolFoodData.Manger().getCagetorylist();
			String str = mCagetory.get(mCagetory.size()-1).getCagetoryuri();
			iamg.loadImage(str);

		}else{
			iamg.loadImage(list.getPicuri());
		}

		// A missing or empty category falls back to "其他" in both the view and the food.
		if(list.getCategoryanem()!=null&&!list.getCategoryanem().equals("")&&!"".equals(list.getStorelongtime())){
			text4.setText(list.getCategoryanem());
		}else{
			text4.setText("其他");
			list.setCategoryanem("其他");
		}

		// getposit returns 0 when the name is not in the list, so an unknown category preselects
		// the first entry.
		SaveCagetory = getposit(lsitCagetory, text4.getText().toString());

		textre.setOnClickListener(onClickListener);
		text5.setOnClickListener(onClickListener);
	}
	private void findview(){
		back=(RelativeLayout) findViewById(R.id.registgoback);
		save=(Button)findViewById(R.id.save);
		iamg=(NetImageView) findViewById(R.id.netmage);
		text1=(MyEditText) findViewById(R.id.id_1_2);
		text2=(MyEditText) findViewById(R.id.id_2_2);
		text3=(TextView) findViewById(R.id.id_3_2);
		text4=(TextView) findViewById(R.id.id_4_2);
		text5=(TextView) findViewById(R.id.id_5_2);
		backgroud=findViewById(R.id.backgroud);
		loction=findViewById(R.id.loction);
		lyout_loction=(RelativeLayout) findViewById(R.id.lyout_loction);
		open_quick_cook=findViewById(R.id.open_quick_cook);
		textre=(RelativeLayout) findViewById(R.id.id_4_lin);
		check= (CheckBox) findViewById(R.id.check);
		title=(TextView) findViewById(R.id.regist);

		// Only the title text differs between the add and edit modes here.
		if (flag != null && flag.equals("fromEdit")){
			title.setText(R.string.modify_food);
		}

		back.setOnClickListener(onClickListener);
		// Unticks the box and shows a toast when the fridge id is missing, unknown or offline, so
		// the box can stay ticked only for an online device.
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(frigdeId != null && DeviceListManager.getDeviceBySn(frigdeId) != null) {
					boolean online = DeviceListManager.getDeviceBySn(frigdeId).isOnLine();
					if(!online) {
						check.setChecked(false);
						DialogUtil.showToast(StoreFoodDateilActivity.this,R.string.open_cool_failed);
					}
				} else {
					check.setChecked(false);
					DialogUtil.showToast(StoreFoodDateilActivity.this,R.string.open_cool_failed);
				}

			}
		});
	}
	public void initName(){
		list=foodin.get(0);	
	}
	/**
	 * Linear search that returns the first equal entry, or 0 when there is none.
	 */
	public int getposit(ArrayList<String> list,String str){
		for (int i = 0; i < list.size(); i++) {
			if(list.get(i).equals(str)){
				return i;
			}
		}
		return 0;

	}
	public void openCool(){
		// The MQTT command runs on a new thread, so the click handler returns without waiting for
		// the device.
		new Thread(){
			public void run() {
				// Without a fridge id no device is looked up and nothing is sent.
				if(frigdeId==null){
					DialogUtil.showToast(StoreFoodDateilActivity.this,R.string.open_cool_failed);
					return;
				}
				// Builds a Fridge from the device's integration flag and status command, then
				// sends a work-mode command and logs the send result.
				Fridge fd=(Fridge)  MqttManager.getMqttManager().getDevice(DeviceCategory.FRIDGE,DeviceListManager.getDeviceBySn(frigdeId).isIntegration(), DeviceListManager.getDeviceBySn(frigdeId).getStatusCommond());
				Log.d("开启速冻", ""+fd.sendCommand(fd.new SetWorkModeCmd(6, 1)));//开速冻
			};
		}.start();

	}


	View.OnClickListener onClickListener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// One listener serves the back button, the category row, the location text and the
			// location row, and tells them apart by view id.
			switch (v.getId()) {
			case R.id.registgoback:
				finish();

				break;
			case R.id.id_4_lin:
				// The dim background is shown while a popup is open; diss hides it again on
				// dismiss.
				backgroud.setVisibility(View.VISIBLE);
				popWind(lsitCagetory,SaveCagetory);
				break;
			case R.id.id_5_2:
				backgroud.setVisibility(View.VISIBLE);
				popWind2(list.getSuitpos(),Saveloction);				
				break;

			case R.id.lyout_loction:
				backgroud.setVisibility(View.VISIBLE);
				popWind2(list.getSuitpos(),Saveloction);
				break;
				
			case R.id.save:
				// The quick-freeze command is sent before the checks below, whatever their
				// outcome.
				if(check.isChecked()){
					if(DeviceListManager.getDeviceBySn(frigdeId).isOnLine()) {
						openCool();
					} else {
						DialogUtil.showToast(StoreFoodDateilActivity.this,R.string.open_cool_failed);
					}
				}
				// The raw day text is stored first. In edit mode it is replaced below by the
				// original store time.
				foodin.get(0).setStoreTime(text2.getText().toString());
				if(foodin.get(0).getCategoryanem()==null||"".equals(foodin.get(0).getCategoryanem())){
					foodin.get(0).setCategoryanem("其他");
				}
				// An empty location with no other pick defaults to "冷藏室". Otherwise the picked
				// index into suitpos decides, and a single choice forces index 0.
				if(TextUtils.isEmpty(foodin.get(0).getStorlocation())&&Saveloction==0){
					foodin.get(0).setStorlocation("冷藏室");
				}else{
					if  (list.getSuitpos().size()==1){
						Saveloction=0;
						foodin.get(0).setStorlocation(list.getSuitpos().get(Saveloction));
					}else {
						foodin.get(0).setStorlocation(list.getSuitpos().get(Saveloction));	
					}
				}
				// The regex limits the value to at most nine significant digits, so parseInt
				// cannot overflow; then only 1 to 1999 passes. For example, "0030" gives 30, while
				// "2000" and "-5" are rejected.
				if(!text2.getText().toString().equals("")&&text2.getText().toString().matches("[+-]?0*\\d{1,9}")&&Integer.parseInt(text2.getText().toString())>0&&Integer.parseInt(text2.getText().toString())<2000){
					foodin.get(0).setSuggestStoreTime(Integer.parseInt(text2.getText().toString()));
				}else {
					DialogUtil.showToast(StoreFoodDateilActivity.this, "请输入正确的建议存储时间");
					return;
				}
				// The add time is the system time returned by the batched request.
				foodin.get(0).setAddTime(time);
				foodin.get(0).setSuggestStoreTime(Integer.valueOf(text2.getText().toString()));
				if(!text1.getText().toString().trim().equals("")&&text1.getText().toString().matches(regular)){
					foodin.get(0).setFoodName(text1.getText().toString().trim());
				}else{
					DialogUtil.showToast(StoreFoodDateilActivity.this,"请输入正确的食材名字");
					return;
				}

				// Without a fridge id nothing is sent and the screen stays open.
				if (!TextUtils.isEmpty(frigdeId)) {
					if(flag != null && flag.equals("fromEdit")){
						// foodId must be a numeric string here, because it is parsed as the record
						// id for the modify request.
						foodin.get(0).setId(Integer.parseInt(foodId));
						if (flag != null && flag.equals("fromEdit")){
							foodin.get(0).setStoreTime(foodStoreTime);
						}else{
							foodin.get(0).setStoreTime(text3.getText().toString());
						}
						// The modify request reports through back() with code 14; the add request
						// below reports with code 12.
						WisdomlifeNetwork.getNewInstance(StoreFoodDateilActivity.this).modifyFood(frigdeId, foodin.get(0)).sendSingleRequest();
						showProgressDialog();
					} else {
						 WisdomlifeNetwork.getNewInstance(StoreFoodDateilActivity.this).addFood(foodin.get(0),frigdeId).sendSingleRequest();
						showProgressDialog();
					}
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Shared by both popups, so dismissing either one hides the dim background.
	 */
	PopupWindow.OnDismissListener diss=new PopupWindow.OnDismissListener() {			
		@Override
		public void onDismiss() {
			backgroud.setVisibility(View.GONE);
		}
	};
	//分类选择弹窗
	private void popWind(ArrayList<String> string,int select){
		// The category popup reports picks through iteml and preselects SaveCagetory.
		popca=new TextGroupPopupWindow(StoreFoodDateilActivity.this, iteml, string,select);
		popca.setSect(SaveCagetory);
		popca.setAnimationStyle(R.style.popuAinm);
		popca.setOnDismissListener(diss);		
		popca.showAtLocation((View) findViewById(R.id.popolocation),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);	
	}

	/**
	 * Updates the saved index, the shown text and the food's category together, so save sends what
	 * is displayed.
	 */
	AdapterView.OnItemClickListener iteml=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			SaveCagetory=position;			
			text4.setText(lsitCagetory.get(position));	
			foodin.get(0).setCategoryanem(lsitCagetory.get(position));

			popca.dismiss();	

		}
	};
	private void ShowOpenQuickCookLayout(boolean isShow) {
		// The option is forced off for an unknown fridge, for an iBOX, and in edit mode. Because
		// the box is ticked exactly when the layout is shown, quick-freeze starts out selected
		// whenever it is offered.
		if(DeviceListManager.getDeviceBySn(frigdeId) != null && DeviceListManager.getDeviceBySn(frigdeId).getType() != DeviceCategory.iBOX) {
			if(flag != null && flag.equals("fromEdit")) {
				isShow = false;
			}
		} else {
			isShow = false;
		}
		if(isShow) {
			open_quick_cook.setVisibility(View.VISIBLE);
		} else {
			open_quick_cook.setVisibility(View.GONE);
		}
		check.setChecked(isShow);
	}
	
	private void popWind2(ArrayList<String> string,int k){	
		// The location popup reports picks through itemlloc and preselects index k.
		poplca=new TextGroupPopupWindow(StoreFoodDateilActivity.this, itemlloc, string,k);
		poplca.setAnimationStyle(R.style.popuAinm);
		poplca.setAnimationStyle(R.style.popuAinm);
		poplca.setOnDismissListener(diss);		
		poplca.showAtLocation((View) findViewById(R.id.popolocation),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);		

	}
	
	/**
	 * position indexes suitpos and storelongtime alike, so choosing a position also shows its
	 * suggested number of days.
	 */
	AdapterView.OnItemClickListener itemlloc=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Saveloction=position;
			if(list.getStorelongtime().get(position)!=null ){
				text2.setText(list.getStorelongtime().get(position));
			}
			text5.setText(list.getSuitpos().get(position));
			// For "冷冻室", an online fridge shows the option ticked. A known offline fridge that is
			// not an iBOX shows it unticked, and only for a new item.
			if(list.getSuitpos().get(position).equals("冷冻室")){
				if(DeviceListManager.getDeviceBySn(frigdeId)!=null && DeviceListManager.getDeviceBySn(frigdeId).isOnLine()) {
					ShowOpenQuickCookLayout(true);
				} else if(DeviceListManager.getDeviceBySn(frigdeId)!=null && DeviceListManager.getDeviceBySn(frigdeId).getType() != DeviceCategory.iBOX) {
					if(!(flag != null && flag.equals("fromEdit"))) {
					open_quick_cook.setVisibility(View.VISIBLE);
					check.setChecked(false);
					}
				}
			}else{
				ShowOpenQuickCookLayout(false);
			}
			// Runs last, so any device type other than FRIDGE ends with the option hidden,
			// whatever was chosen above.
			if(DeviceListManager.getDeviceBySn(frigdeId) != null) {
				switch (DeviceListManager.getDeviceBySn(frigdeId).getType()){
				case FRIDGE:
					break;
				default:
					ShowOpenQuickCookLayout(false);
					break;
				}
			}
			poplca.dismiss();
		}
	};


	@Override
	public void back(int what, PoolFoodData mPoolFoodData) {
		dismissProgressDialog();
		switch (what) {
			case 1:
				lsitCagetory = PoolFoodData.Manger().getCagetoryStringlist();
				time = PoolFoodData.Manger().getSystime();
				foodin = PoolFoodData.Manger().getRadingAddfood();
				// If the by-id lookup answered first, its values are applied here before init. If
				// it answers later, findFoodinfoById applies them to list itself and calls init
				// again, so either order ends with the stored values shown.
				if (flag != null && flag.equals("fromEdit")){
					if (id_storeTime != null && !id_storeTime.equals("0")){
						foodin.get(0).setStoreTime(id_storeTime);
					}
					if (id_pos != null && !"".equals(id_pos)){
						foodin.get(0).setStorlocation(id_pos);
					}
					if (id_categoryname != null && !"".equals(id_categoryname)){
						foodin.get(0).setCategoryanem(id_categoryname);
					}

				}
				init();
				dismissProgressDialog();
				break;
			case 2:
				DialogUtil.showToast(StoreFoodDateilActivity.this, "获取数据失败");
				dismissProgressDialog();
				break;
			case 12:
				DialogUtil.showToast(StoreFoodDateilActivity.this, "添加成功");
				// Success marks the screen modified so setFinsh returns RESULT_OK with the saved
				// name and location.
				isModify = true;
				setFinsh();
				break;
			case 14:
				DialogUtil.showToast(StoreFoodDateilActivity.this, "编辑成功");
				isModify = true;
				setFinsh();
				break;
			case 13:
				DialogUtil.showToast(StoreFoodDateilActivity.this, "网络异常，保存失败");
				dismissProgressDialog();
				break;
			case 22:
				DialogUtil.showToast(StoreFoodDateilActivity.this, "网络异常，保存失败");
				dismissProgressDialog();
				break;
		}
	}


	/**
	 * On success it returns the edited, trimmed name and the chosen location; otherwise it returns
	 * the name the screen was opened with, as RESULT_CANCELED.
	 */
	private void setFinsh(){
		if(isModify){
			intent = new Intent();
			intent.putExtra("foodName", text1.getText().toString().trim());
			intent.putExtra("storeLocation", foodin.get(0).getStorlocation());
			setResult(RESULT_OK, intent);
			finish();
		}else {
			intent = new Intent();
			intent.putExtra("foodName",namefood);
			setResult(RESULT_CANCELED, intent);
			finish();
		}
	}
	@Override
	public void onBackPressed() {
		setFinsh();
	}


	public void findFoodinfoById(ArrayList<String> txtIds,final ArrayList<String> txt) {
		// Asks the food service for the entries with the given ids; only response code "1000" is
		// handled.
		RequestWrapper wrapper = new RequestWrapper(RequestType.FOOD);
		wrapper.setAction("foodlib/getFoodInfoById");
		FoodClient client = new FoodClient();
		client.setIdList(txtIds);
		wrapper.setFoodClient(client);
		HttpNetWork.getInstance().requestData(wrapper, new RequestListener() {
			@Override
			public void onResponse(ResponseWrapper wrapper) {
				ResponseData data = wrapper.getData();
				if ("1000".equals(data.getCode())) {
					List<FoodData> datalist = data.getDatalist();
					// Each non-null entry overwrites the id_ fields, so with several entries the
					// last one wins.
					for (int i = 0; i < datalist.size(); i++) {
						FoodData food = datalist.get(i);
						if (food!=null) {
							id_pos = food.getPos();
							id_categoryname = food.getCategoryname();
							try {
								// If the conversion throws, "0" is stored, which the checks below
								// and in back() treat as no value.
								id_storeTime = String.valueOf(food.getSuggestStoreTime());
							} catch (Exception e){
								id_storeTime = "0";
							}

							// list is non-null only after init has run once; in that case the
							// values are applied directly and the form is rebuilt.
							if (flag != null && flag.equals("fromEdit") && list != null){
								if (id_storeTime != null && !id_storeTime.equals("0")){
									list.setStoreTime(id_storeTime);
								}
								if (id_pos != null && !"".equals(id_pos)){
									list.setStorlocation(id_pos);
								}
								showToast(id_categoryname);
								if (id_categoryname != null && !"".equals(id_categoryname)){
									list.setCategoryanem(id_categoryname);
								}
								init();

							}
						}

					}
				}
			}

			@Override
			public void onErrorResponse() {
				Toast.makeText(StoreFoodDateilActivity.this, "获取食物信息异常", Toast.LENGTH_LONG).show();
			}
		});
	}
	
}
