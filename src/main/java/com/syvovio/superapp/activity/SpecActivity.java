/*
 * Hosts two pages, SpecAcFragment and SpecHistoryFragment, in a ViewPager under two tab labels and
 * a sliding cursor image. Swipes arrive in onPageSelected and tab clicks call setCurrentItem.
 * Either way the labels are recoloured and the cursor is animated from the old currIndex to the
 * new page. The search field and scan icon only launch other activities.
 */
package com.syvovio.superapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.syvovio.light.R;
import com.syvovio.superapp.fragment.SpecAcFragment;
import com.syvovio.superapp.fragment.SpecHistoryFragment;
import com.brareza.Zxing.Demo.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 规格界面集合
 */
public class SpecActivity extends FragmentActivity implements View.OnClickListener{
	public static final String PRODUCT_INFO_NAME_CONTENT = "PRODUCT_INFO_NAME_CONTENT";
	private ImageView imgCursor;
	private TextView tv_bind_ac;
	private TextView tv_see_history;
	private ViewPager mViewPager;// 页卡内容
	private List<Fragment> mFragments;// Tab页面列表
	private FragmentPagerAdapter mAdapter;// 自定义的fragment适配器
	private int offset = 0;// 动画图片偏移量
	private int currIndex = 0;// 当前页卡编号
	/**
	 * Pixel distances for the cursor, set in initImageView: position_one is half the screen width
	 * and position_two is twice that.
	 */
	private int position_one;// 单个水平动画位移
	private int position_two;// 两个水平动画位移

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.activityTheme);
		setContentView(R.layout.activity_spec);
		// initViews must come before initDatas, because the adapter is attached to the mViewPager
		// found there.
		initViews();
		initDatas();
		initImageView();
	}

	private void initViews() {
		mViewPager = (ViewPager) findViewById(R.id.vp_specification);
		((LinearLayout) findViewById(R.id.ll_bind_ac)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.ll_see_history)).setOnClickListener(this);
		tv_bind_ac = (TextView) findViewById(R.id.tv_bind_ac);
		tv_see_history = (TextView) findViewById(R.id.tv_see_history);
		((ImageView) findViewById(R.id.img_back)).setOnClickListener(this);
		((EditText) findViewById(R.id.et_spec_search)).setOnClickListener(this);
		((ImageView) findViewById(R.id.img_scan)).setOnClickListener(this);
	}

	private void initDatas() {
		mFragments = new ArrayList<Fragment>();
		mFragments.add(new SpecAcFragment());
		mFragments.add(new SpecHistoryFragment());
		// Returns the same pre-built fragments by index, so page 0 matches ll_bind_ac and page 1
		// matches ll_see_history in onClick.
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}
		};
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				mViewPager.setCurrentItem(position);
				// Both labels are reset first, then selectTab colours the new one and moves the
				// cursor.
				resetText();
				selectTab(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	/**
	 * 初始化头标
	 */
	private void initImageView() {
		imgCursor = (ImageView) findViewById(R.id.img_cursor);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Each tab is half the screen wide. On a 1080-pixel screen the cursor is 540 wide,
		// position_one is 540 and position_two is 1080.
		int item_w = screenW/2; 
		setBmpWidth(imgCursor, item_w);// 此处设置开始的初始位置
		offset = 0;
		position_one = (int) (screenW / 2.0);
		position_two = position_one * 2;
	}
	
	private void setBmpWidth(ImageView image, int toWidth) {
		// 获取当前图片的布局参数
		ViewGroup.LayoutParams params = image.getLayoutParams();
		params.width = toWidth; // 修改宽度
		image.setLayoutParams(params); // 更新模式
	}

	/**
	 * 页卡切换
	 * @param position 目标页卡编号
	 */
	private void selectTab(int position) {
		Animation animation = null;
		// The animation runs from the old tab's x to the new one's; for example, going from 0 to 1
		// moves from offset 0 to position_one.
		switch (position) {
		case 0:
			if (currIndex == 1) {
				animation = new TranslateAnimation(position_one, 0, 0, 0);
				tv_bind_ac.setTextColor(getResources().getColor(R.color.disablebtn));
			} else if (currIndex == 2) {
				animation = new TranslateAnimation(position_two, 0, 0, 0);
				tv_bind_ac.setTextColor(getResources().getColor(R.color.disablebtn));
			}
			break;
		case 1:
			if (currIndex == 0) {
				animation = new TranslateAnimation(offset, position_one, 0, 0);
				tv_see_history.setTextColor(getResources().getColor(R.color.disablebtn));
			} else if (currIndex == 2) {
				animation = new TranslateAnimation(position_two, position_one, 0, 0);
				tv_see_history.setTextColor(getResources().getColor(R.color.disablebtn));
			}
			break;
		}
		// onClick reads currIndex afterwards to pick the label to recolour.
		currIndex = position;
		// Without fill-after, the cursor would jump back to its layout position when the 300 ms
		// animation ends.
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(300);
		imgCursor.startAnimation(animation);
		mViewPager.setCurrentItem(position);
	}

	private void resetText() {
		 tv_bind_ac.setTextColor(getResources().getColor(R.color.helpText));
		 tv_see_history.setTextColor(getResources().getColor(R.color.helpText));
	}

	@Override
	public void onClick(View v) {
		// Labels are reset on every click; the page listener recolours them when the page actually
		// changes, and the selected label is recoloured after the switch.
		resetText();
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.ll_bind_ac:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.ll_see_history:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.et_spec_search:
			Intent intent = new Intent(this, SpecSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.img_scan:
			// Opens CaptureActivity with an empty bundle plus the extra SpecTag=SpecTag.
			Intent openCameraIntent = new Intent();
			Bundle mbundle = new Bundle(); 
			openCameraIntent.putExtras(mbundle);  
			openCameraIntent.putExtra("SpecTag", "SpecTag");
			openCameraIntent.setClass(this, CaptureActivity.class);
			startActivity(openCameraIntent);
			break;
		}
		(currIndex == 0 ? tv_bind_ac : tv_see_history).setTextColor(getResources().getColor(R.color.disablebtn));
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	
}
