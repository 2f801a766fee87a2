/*
 * Shows a list of product manuals. onCreate runs initView first, so the adapter is built and this
 * activity is registered with ProductListManager as its GetProductDataFinish callback before the
 * list request goes out. On a "1000" reply, searchSpecifitionInfo hands the data to
 * ProductListManager rather than to the adapter. getDataSuccess then reloads the adapter from
 * ProductListManager.allProductlist. Rows with productItem 0 are headings, and other rows are
 * manual entries. Tapping an entry opens ProductSpecificationInfoActivity with the model code, and
 * taps that come too close together are dropped.
 */
package com.syvovio.superapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.light.R;
import com.syvovio.superapp.activity.devicelistcontrol.ProductListManager;
import com.syvovio.superapp.activity.main.AdvData;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.Appservice;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品手册
 */
public class ProductSpecificationActivity extends  BaseActivity implements GetProductDataFinish{

	private ListView listView;
	private ProductAdapter adapter;
	/**
	 * Minimum gap in milliseconds between two list taps that are acted on.
	 */
	private static final long CLICK_MIN_TIME = 2000;
	/**
	 * Time of the last tap, whether or not it was acted on.
	 */
	private long clickTime = 0;   
	public final static String PRODUCT_INFO_NAME_CONTENT = "PRODUCT_INFO_NAME_CONTENT";
	
	List<AdvData> advList;
	String[] list;
	String information;
	ArrayList<String> dyName_eleNameString=new ArrayList<String>();
	String[] dmCode; 
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_specification);
		
		initView();
		searchSpecifitionInfo();
	}

	@Override
	protected void onResume(){
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	private void searchSpecifitionInfo()
	{
		// Requests the manual list from the SUPERAPP service through the
		// "instruction/getInsList/v1" action.
		RequestWrapper requestWrapper = new RequestWrapper(RequestType.SUPERAPP);
		requestWrapper.setAction("instruction/getInsList/v1");
		HttpNetWork.getInstance().requestData(requestWrapper, new RequestListener() {
			
			@Override
			public void onResponse(ResponseWrapper responseWrapper) {
				Appservice appservice = responseWrapper.getAppservice();
				// Only code "1000" counts as success; the list is shown later through
				// getDataSuccess, not here.
				if(appservice.getCode().equals("1000")){
					ProductListManager.setProductList(appservice.getDataList());
				}else {
					Toast.makeText(ProductSpecificationActivity.this, "请求出错，请稍后重试！", Toast.LENGTH_SHORT).show();
				}
			}
			
			// Network failures show nothing and leave the list unchanged.
			@Override
			public void onErrorResponse() {
				
			}
		});
	}
	
	
	private void initView() 
	{
		//ListView数据初始化
		listView = (ListView) findViewById(R.id.product_specification_lv);
		adapter = new ProductAdapter(ProductSpecificationActivity.this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		// Lets ProductListManager call getDataSuccess on this activity.
		ProductListManager.setGetProductDataFinish(this);
		
		//返回
		RelativeLayout backBtn = (RelativeLayout) findViewById(R.id.product_specification_back);
		backBtn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				finish();
			}
		});
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) 
		{
			// clickTime is reset even when a tap is dropped, so steady tapping keeps the list
			// blocked. For example, taps at 0, 1500, 3000 and 5100 ms: the first is handled, the
			// second and third are dropped (gaps of 1500 each), and the fourth is handled (gap
			// 2100).
			if ((System.currentTimeMillis() - clickTime) <= CLICK_MIN_TIME) 
			{
				clickTime = System.currentTimeMillis();
				return;
			}
			clickTime = System.currentTimeMillis();
			Log.d("mw", "pos="+adapter.datas.get(position).productItem);
			// Heading rows (productItem 0) do not navigate.
			if(adapter.datas.get(position).productItem!=0){
				// For non-heading rows, getView tags the view with a ViewHolderDevice.
				ProductAdapter.ViewHolderDevice  tag = (ProductAdapter.ViewHolderDevice ) view.getTag();
					if (tag !=null)
					{
					Intent intent = new Intent();
					intent.setClass(ProductSpecificationActivity.this, ProductSpecificationInfoActivity.class);
					// The hint holds the row's acmodel, set in getView, and is sent as "acCode".
					// The info screen sends it as dmCode when it has no acSN.
					intent.putExtra("acCode", tag.acModel.getHint());
					Log.d("THH", "PRODUCT_INFO_NAME_CONTENT="+tag.acModel.getHint());
					startActivity(intent);
					}
			}
			
		}
	};
	/**
	 * Feeds the list with two row layouts, chosen per item by productItem: 0 gives a heading with
	 * itemName, any other value gives a manual entry.
	 */
	class ProductAdapter extends BaseAdapter {
		
		private ArrayList<Product> datas = new ArrayList<Product>();
		LayoutInflater inflater;
		
		public ProductAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		/**
		 * A non-empty list is kept by reference and an empty one is replaced by a new list; either
		 * way the ListView is refreshed.
		 */
		public void setList(final ArrayList<Product> de)
		{
			if (de.size() > 0)
			{
				datas = de;
			}
			else
			{
				datas = new ArrayList<Product>();
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			if (datas.size() > 0) {
				return datas.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * getViewTypeCount is not overridden, so the ListView may pass back a recycled view of the
		 * other layout. Each branch therefore checks the tag's holder type and inflates afresh
		 * when it does not match the row's type.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolderDevice deviceHolder = null;
			ViewHolderName groupHolder = null;
			int type =datas.get(position).productItem;
			if (convertView == null) 
			{
				if(type == 0){
					convertView = inflater.inflate(R.layout.product_item, null);
					groupHolder = new ViewHolderName();
					groupHolder.serviceItem = (TextView) convertView.findViewById(R.id.product_item_tv);
					convertView.setTag(groupHolder);
				}else if(type==1){
					convertView = inflater.inflate(R.layout.product_item_listview, null);
					deviceHolder = new ViewHolderDevice();
					deviceHolder.acModel = (TextView) convertView.findViewById(R.id.product_item_listview_content);
					convertView.setTag(deviceHolder);
				}
			}else {
				if(type == 0){
					Object obj = convertView.getTag();
					if(obj instanceof ViewHolderName ){
						groupHolder = (ViewHolderName) convertView.getTag();
					}else {
						convertView = inflater.inflate(R.layout.product_item, null);
						groupHolder = new ViewHolderName();
						groupHolder.serviceItem = (TextView) convertView.findViewById(R.id.product_item_tv);
						convertView.setTag(groupHolder);
					}
					
				}else {
					Object obj = convertView.getTag();
					if(obj instanceof ViewHolderDevice){
						deviceHolder = (ViewHolderDevice) convertView.getTag();
					}else {
						convertView = inflater.inflate(R.layout.product_item_listview, null);
						deviceHolder = new ViewHolderDevice();
						deviceHolder.acModel = (TextView) convertView.findViewById(R.id.product_item_listview_content);
						convertView.setTag(deviceHolder);
					}
					
				}
			}
			if (datas.size() > 0) 
			{
					Log.d("tian","type="+type);
					if(type == 0){
						Log.d("THH","serviceItem....."+(groupHolder.serviceItem==null)+";"+position+";deviceHolder..."+(deviceHolder==null));
						groupHolder.serviceItem.setText(datas.get(position).itemName);
					}else {
						try{
							Log.d("mw","类型："+datas.get(position).acmodel);
							// Entry text is productInfoName, then acmodel, then "产品说明书" (product
							// manual). For example, "Air" and "X1" give "AirX1产品说明书". Any
							// exception while filling the row is swallowed.
							deviceHolder.acModel.setText(datas.get(position).productInfoName+datas.get(position).acmodel+"产品说明书");
							// Stores the model in the hint so the click listener can read it back
							// from the view.
							deviceHolder.acModel.setHint(datas.get(position).acmodel);
						}catch(Exception e){
							
						}
						
					}
				
			}
			return convertView;
		}

		public class ViewHolderDevice {
			public TextView acModel;
		}
		
		public class ViewHolderName {
			public TextView serviceItem;
		}
	}
	/**
	 * Swaps the adapter onto ProductListManager's shared list and refreshes the ListView.
	 */
	@Override
	public void getDataSuccess()
	{
		adapter.setList(ProductListManager.allProductlist);
		
	}
	
}
