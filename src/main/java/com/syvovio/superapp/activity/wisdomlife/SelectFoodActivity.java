/*
 * Shows a grid of foods loaded over the network and lets the user toggle which ones are chosen,
 * starting from the names passed in the launching intent under "listfood". Taps are recorded in
 * two change lists: names newly picked go into addList, and indices into selectName of
 * pre-selected foods that were unpicked go into deleteList. Confirming puts both lists into the
 * launching intent and returns it as the result. A category popup swaps the contents of
 * allfoodset, and the search box filters allfoodset, so a search only covers the current category.
 */
package com.syvovio.superapp.activity.wisdomlife;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.syvovio.light.R;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.adater.wisdomlife.CommonAdapter;
import com.syvovio.superapp.adater.wisdomlife.PoolFoodData;
import com.syvovio.superapp.adater.wisdomlife.ViewHolder;
import com.syvovio.superapp.bee.wisdomlife.Cagetory;
import com.syvovio.superapp.bee.wisdomlife.MangerFoodBean;
import com.syvovio.superapp.network.wisdomlife.WisdomlifeNetwork;
import com.syvovio.superapp.widget.MySearchView;
import com.syvovio.superapp.widget.TextGroupPopupWindow;
import com.elvalio.net.imageview.NetImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 选择食材
 */
public class SelectFoodActivity extends BaseActivity {

	private Intent inten;
	/**
	 * Holds positions in selectName, not food names; an entry is added when a pre-selected food is
	 * unticked and removed when it is ticked again.
	 */
	private ArrayList<Integer> deleteList;// 需要删除的
	/**
	 * Holds names of foods that were not in selectName and have been ticked.
	 */
	private ArrayList<String> addList;// 需要增加的
	private GridView gridview;
	private CommonAdapter<MangerFoodBean> ad;
	private TextView text_kinds;
	private TextView sure;
	private RelativeLayout back;
	private LinearLayout liner_kinds;
	// 弹出框需要的
	protected ArrayList<MangerFoodBean> allfood;
	/**
	 * The list backing the grid for the current category; getDatelist clears and refills this same
	 * object, and searchItem filters it.
	 */
	protected ArrayList<MangerFoodBean> allfoodset;
	protected ArrayList<String> cagetorystring;
	protected HashMap<String, ArrayList<MangerFoodBean>> evecategory;
	protected TextGroupPopupWindow wond;
	/**
	 * Index of the category last picked in the popup, passed back to the popup so it can mark that
	 * entry.
	 */
	protected int savelocation;
	private ImageView directive;
	private ArrayList<String> selectName;
	private View view;
	private MySearchView searchView;
	private ImageButton searchBtn;
	private TextView noSearchFoodNotice;
	private View view_aph;


	protected ArrayList<Cagetory> caetory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_food);
		Findview();
		getSelect(); // 获得选中信息
		// Must run after getSelect, because setgridview reads selectName once the data arrives.
		getDateAllfood();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	private void getSelect() {

		// 获得选择的食材
		inten = getIntent();
		selectName = getIntent().getStringArrayListExtra("listfood");

	}

	private void Findview() {

		view_aph = this.findViewById(R.id.aph_grivd);

		sure = (TextView) findViewById(R.id.text);
		view = findViewById(R.id.FrameLayout1);
		gridview = (GridView) findViewById(R.id.id_gridView);
		back = (RelativeLayout) findViewById(R.id.registgoback);
		liner_kinds = (LinearLayout) findViewById(R.id.liner_kinds);
		text_kinds = (TextView) findViewById(R.id.kinds_food);
		directive = (ImageView) findViewById(R.id.kinds_directive);
		back.setOnClickListener(l);
		searchBtn = (ImageButton) findViewById(R.id.search_btn);
		searchBtn.setOnClickListener(l);
		noSearchFoodNotice = (TextView) findViewById(R.id.no_food_notice);
		findViewById(R.id.search_cancel).setOnClickListener(l);

		searchView = (MySearchView) findViewById(R.id.search);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			public boolean onQueryTextChange(String arg0) {
				// An empty query matches every name, since contains("") is true, so clearing the
				// text shows the whole current category again.
				ArrayList<MangerFoodBean> beans = searchItem(arg0);
				if ((beans != null) && (!beans.isEmpty())) {
					setFoodLayoutVisible(true);
				} else {
					setFoodLayoutVisible(false);
				}
				setgridview(beans);
				return false;
			}

			public boolean onQueryTextSubmit(String arg0) {
				return false;
			}
		});

		hideSearchView();
	}

	public void setFoodLayoutVisible(boolean visible){
		if(visible){
			noSearchFoodNotice.setVisibility(View.GONE);
			gridview.setVisibility(View.VISIBLE);
		}else{
			noSearchFoodNotice.setVisibility(View.VISIBLE);
			gridview.setVisibility(View.GONE);
		}
	}
	/**
	 * Case-sensitive substring match over the current category, keeping the grid order.
	 */
	private ArrayList<MangerFoodBean> searchItem(String keyWord) {
		ArrayList<MangerFoodBean> searchList = new ArrayList<>();

		for (MangerFoodBean item : allfoodset) {
			if (item.getFoodName().contains(keyWord)) {
				searchList.add(item);
			}
		}
		return searchList;
	}

	public void getDateAllfood() {

		/**
		 * 获得的数据
		 */
		addList = new ArrayList<String>();
		deleteList = new ArrayList<Integer>();
		allfoodset = new ArrayList<MangerFoodBean>();

		showProgressDialog();
		setCancelable();
		WisdomlifeNetwork.getNewInstance(new WisdomlifeNetwork.OnStatusDateListener() {
			@Override
			public void back(int status, PoolFoodData poolFoodData) {
				// Status 1 is treated as success; the lists are read from PoolFoodData.Manger()
				// rather than from the callback argument.
				if (status == 1) {
					allfood = PoolFoodData.Manger().getMatcfoodAll();
					cagetorystring = PoolFoodData.Manger().getMatcfoodcategory();
					allfoodset.addAll(allfood);
					// Checked first so the "全部" entry is not inserted a second time if the list
					// already starts with it.
					if (!cagetorystring.get(0).equals("全部"))
						cagetorystring.add(0, "全部"); // 添加全部
					evecategory = PoolFoodData.Manger().getMatcfoodAllcategory();
					setgridview(allfoodset);
					dismissProgressDialog();
				}else{
					// allfood stays null here, so onProgressDismiss closes the activity.
					dismissProgressDialog();
				}
			}
		}).getAllfood(new ArrayList<String>()).sendSingleRequest();
	}

	@Override
	public void onProgressDismiss() {
		super.onProgressDismiss();
		// A null allfood means the load failed or the cancelable dialog was dismissed before data
		// arrived; the screen has nothing to show, so it closes.
		if(allfood == null) {
			Log.v("SelectFoodActivity LH", "onProgressDismiss");
			finish();
		}
	}

	/**
	 * Rebuilds the adapter on each call. Before binding, it re-marks each name in selectName as
	 * selected unless its position is in deleteList. For example, with selectName [egg, rice] and
	 * deleteList [1], only egg is marked. Because indexOf returns the first match, duplicate names
	 * share one index.
	 */
	public void setgridview(final ArrayList<MangerFoodBean> list) {
		liner_kinds.setOnClickListener(l);
		sure.setOnClickListener(l);

		for (String s : selectName) {
			if (deleteList.contains(selectName.indexOf(s)))
				continue;
			for (int i = 0; i < list.size(); i++) {
				if (s.equals(list.get(i).getFoodName())) {
					list.get(i).setSeclect(true);
					break;
				}
			}
		}

		ad = new CommonAdapter<MangerFoodBean>(this, list,
				R.layout.basket_food_add) {

			@Override
			public void convert(ViewHolder helper, MangerFoodBean item,
					int positon) {

				if (item.isSeclect()) {
					helper.getView(R.id.select).setBackgroundResource(
							R.drawable.seclect_food);
					helper.getView(R.id.item_bg).setVisibility(View.VISIBLE);
				} else {
					helper.getView(R.id.select).setBackgroundColor(0);
					helper.getView(R.id.item_bg).setVisibility(View.GONE);
				}

				NetImageView iconImageView = (NetImageView)helper
						.getView(R.id.images);
				iconImageView.loadImage(item.getUri());
				((TextView) helper.getView(R.id.text)).setText(item.getFoodName());
			}
		};

		gridview.setAdapter(ad);
		gridview.setOnItemClickListener(itemlistner);

	}

	View.OnClickListener l = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.registgoback:
				finish();

				break;
			case R.id.liner_kinds:// 弹出选择
				directive.setImageResource(R.drawable.direct_top);

				// The popup is built once with the category list as it is now; later opens only
				// update its highlighted entry.
				if (wond == null) {

					wond = new TextGroupPopupWindow(SelectFoodActivity.this,
							iteml, cagetorystring, savelocation);
				}
				wond.setSect(savelocation);
				wond.showAsDropDown(view, 0, 1);
				wond.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						backgroundAlpha(View.GONE);
						directive
								.setImageResource(R.drawable.direct_bottom);
					}

				});
				// Shows the dimming overlay; the dismiss listener above hides it and restores the
				// arrow.
				backgroundAlpha(View.VISIBLE);
				break;
			case R.id.text:// 添加食材
				// Returns a result only when something changed. The "delte" extra carries
				// selectName indices and the "add" extra carries names.
				if (deleteList.size() == 0 && addList.size() == 0) {
					showToast("还没选择需要添加或者删除的食材呢～");
				} else {
					inten.putExtra("delte", deleteList);
					inten.putExtra("add", addList);
					setResult(RESULT_OK, inten);
					finish();
				}
				break;
			case R.id.search_btn:
				showSearchView();
				searchView.clickSearchBtn();
				break;
			case R.id.search_cancel:
				// Restores the grid to the full current category after leaving search.
				hideSearchView();
				setgridview(allfoodset);
				searchView.clearSearchText();
				break;
			default:
				break;
			}
		}
	};

	private AdapterView.OnItemClickListener iteml = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
			// Saved before the popup closes so the next open highlights this category.
			savelocation = position;
			getDatelist(cagetorystring.get(position));
			wond.dismiss();
		}
	};

	AdapterView.OnItemClickListener itemlistner = new AdapterView.OnItemClickListener() {

		@SuppressWarnings("unlikely-arg-type")
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Flips the tapped item's flag, redraws, then updates one of the change lists. For
			// example, pre-selected "egg" at index 0 tapped off adds 0 to deleteList, and tapping
			// it on again removes 0. Non-preselected "milk" tapped on adds it to addList, and
			// tapped off removes it.
			MangerFoodBean bean = ad.getmDatas().get(position);
			ad.getmDatas().get(position).setSeclect(!bean.isSeclect());
			ad.notifyDataSetChanged(); // 刷新一下
			/*
			 * 判断是选中的，还是非选中的，进行操作
			 */
			if (ad.getmDatas().get(position).isSeclect()) {
				if (selectName.contains(ad.getmDatas().get(position)
						.getFoodName())) {
					// Integer.valueOf forces remove(Object); remove(int) would drop whatever entry
					// sits at that position instead.
					deleteList.remove(Integer.valueOf(selectName.indexOf(ad
							.getmDatas().get(position).getFoodName())));
				} else {
					addList.add(ad.getmDatas().get(position).getFoodName());
				}
			} else {
				if (selectName.contains(ad.getmDatas().get(position)
						.getFoodName())) {
					deleteList.add(selectName.indexOf(ad.getmDatas()
							.get(position).getFoodName()));
				} else {
					addList.remove(ad.getmDatas().get(position).getFoodName());
				}
			}
		}
	};

	/**
	 * "全部" reloads every food; any other label loads that category's list from evecategory into
	 * allfoodset.
	 */
	public void getDatelist(String s) {
		text_kinds.setText(s);
		if ("全部".equals(s)) {
			allfoodset.clear();
			allfoodset.addAll(allfood);
			setgridview(allfoodset);

		} else {
			allfoodset.clear();
			allfoodset.addAll(evecategory.get(s));
			setgridview(allfoodset);
		}
	}

	//改变背景颜色
	public void backgroundAlpha(int status){
		// view_aph is the overlay behind the popup; status is a View visibility constant.
		this.view_aph.setVisibility(status);
	}

	public void showSearchView() {
		findViewById(R.id.match_food_title).setVisibility(View.GONE);
		findViewById(R.id.search_food_layout).setVisibility(View.VISIBLE);
	}

	/**
	 * Also makes the grid visible again and hides the no-result notice left over from a search.
	 */
	public void hideSearchView() {
		findViewById(R.id.match_food_title).setVisibility(View.VISIBLE);
		findViewById(R.id.search_food_layout).setVisibility(View.GONE);
		setFoodLayoutVisible(true);
	}

}
