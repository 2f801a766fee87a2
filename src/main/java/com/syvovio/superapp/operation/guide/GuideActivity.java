/*
 * Shows a guide screen of server-supplied pictures in a ViewPager, with the user leaving through a
 * start button. onCreate binds the views and then starts the request. Its success or error
 * callback fills picAddrList and only then calls initPagerData, which builds the image views, a
 * row of indicator dots, the adapter and the listeners. A separate dot, ivPoint, slides along that
 * row by mPaintDis per page, a distance measured after layout. On the last page the dots hide and
 * the start button shows; tapping the button stores the current version code under "VersionCode"
 * and finishes. Back must be pressed twice within the interval to leave.
 */
package com.syvovio.superapp.operation.guide;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syvovio.light.R;
import com.syvovio.superapp.binddevice.cache.SharedPref;
import com.syvovio.superapp.binddevice.log.XLog;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.imageview.NetImageView;
import com.elvalio.net.utility.JsonUtil;
import com.elvalio.net.utility.Service;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuideActivity extends AppCompatActivity{

    private RelativeLayout rlPoint;
    private LinearLayout llContainer;
    private ImageView ivPoint;
    private ViewPager mViewPager;
    private Button btn_start;

    /**
     * Page views are built once in initPagerData. The adapter hands out these same instances
     * instead of creating a view for each position.
     */
    private ArrayList<NetImageView> mNetImgList;

    /**
     * Filled by the request callbacks, and it always holds at least one entry before initPagerData
     * runs, so the pager never has zero pages.
     */
    private List<String> picAddrList = new ArrayList<>();
    /**
     * Pixel gap between the left edges of the first two dots. It stays 0 until layout, and stays 0
     * when only one dot exists, so the moving dot then never moves.
     */
    private int mPaintDis;
    /**
     * Time of the last back press that showed the quit toast. Starting at 0 means the first press
     * always shows it.
     */
    private long mExitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guide);

        initView();
        getFirstStartPage();
    }

    private void initView(){
        mViewPager = (ViewPager) findViewById(R.id.vp_guide);
        rlPoint = (RelativeLayout) findViewById(R.id.rl_point);
        llContainer = (LinearLayout) findViewById(R.id.ll_container);
        ivPoint = (ImageView) findViewById(R.id.iv_point);
        btn_start = (Button) findViewById(R.id.btn_start);

        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPref.getInstance().putInt("VersionCode", VersionCodeUtils.getVersionCode(GuideActivity.this));
                GuideActivity.this.finish();
            }
        });
    }


    private void getFirstStartPage(){
        String url = Service.APP_SERVER_BASE + "ewc2getpage/getFirstStartpage/v1";
        JSONObject getFirstStartPageObj = new JSONObject();

        HttpNetWork.getInstance().requestData(url, getFirstStartPageObj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                XLog.d("-------------" + response.toString());
                // Addresses are added only when the code is "1000" and data.infos is an array.
                // Array entries that are not objects are skipped, but an object without picAddr
                // still adds an entry.
                if ("1000".equals(JsonUtil.getString(response, "code"))) {
                    JSONObject jsonObjData = JsonUtil.getJsonObjFromJsonObj(response, "data");
                    if (null != jsonObjData) {
                        JSONArray jsonArrInfos = JsonUtil.getJsonArrayFromJsonObject(jsonObjData, "infos");
                        if (jsonArrInfos != null) {
                            for (int i = 0; i < jsonArrInfos.length(); i++) {
                                JSONObject jsonObject = JsonUtil.getJsonObjectFromJsonArray(jsonArrInfos, i);
                                if(jsonObject != null){
                                    String picAddr = JsonUtil.getString(jsonObject, "picAddr");
                                    picAddrList.add(picAddr);
                                }
                            }
                        }
                    }
                }

                // With no usable address, one empty address is added so exactly one page appears.
                // initPagerData then hides the dots and shows the start button at once.
                if (picAddrList.size() <= 0 ){
                    picAddrList.add("");
                }
                initPagerData();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the list is still empty here, so this gives the same
                // single-page screen as an empty response.
                picAddrList.add("");
                initPagerData();
            }
        });
    }


    private void initPagerData(){
        mNetImgList = new ArrayList<>();
        // Each address gets one page view and one matching dot, so the dot count equals the page
        // count. The 12 margin is in raw pixels, since layout margins are pixels.
        for(int i = 0; i < picAddrList.size(); i++){
            NetImageView netImageView = new NetImageView(this);
            netImageView.loadImageNoLoadingImage(picAddrList.get(i));
            mNetImgList.add(netImageView);

            //初始化指示点
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(R.drawable.shape_point1);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT); //初始化布局参数，宽高包裹内容

            if (i > 0) {
                // 从第二个点开始设置左边距
                params.leftMargin = 12;// 设置点的左边距;
            }

            imageView.setLayoutParams(params);//设置参数
            llContainer.addView(imageView);//给容器添加imageview
        }

        // With a single page no page change ever happens, so the last-page state is set here
        // directly.
        if(mNetImgList.size() == 1){
            rlPoint.setVisibility(View.GONE);
            btn_start.setVisibility(View.VISIBLE);
        }

        GuideAdapter mGuideAdapter = new GuideAdapter();
        // Passing true draws the pages from last to first, so the page coming in from the right
        // sits beneath the one sliding away.
        mViewPager.setPageTransformer(true, new DepthPageTransformer());//设置页面切换动画
        mViewPager.setAdapter(mGuideAdapter);


        //测量两个点的距离
        ivPoint.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the gap is measured once and
                // then stays fixed.
                ivPoint.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if(llContainer.getChildCount() > 1){
                    mPaintDis = llContainer.getChildAt(1).getLeft() - llContainer.getChildAt(0).getLeft();
                }
            }
        });
        //设置页面变化监听器
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //distance 移动的距离 = 当前的位置 * 两个点的距离 + 手指拖拽滑动的距离
                int distance = (int) (mPaintDis * positionOffset) + position * mPaintDis;
                //布局参数
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivPoint.getLayoutParams();
                params.leftMargin = distance;
                ivPoint.setLayoutParams(params);
            }

            @Override
            public void onPageSelected(int position) {
                // The last page has index size-1. Swiping back off it brings the dots back and
                // hides the button again.
                if(position == mNetImgList.size()-1){
                    rlPoint.setVisibility(View.GONE);
                    btn_start.setVisibility(View.VISIBLE);
                }else{
                    rlPoint.setVisibility(View.VISIBLE);
                    btn_start.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                //两次点击的间隔大于2000毫秒 弹出提示
                ToastUtils.show(R.string.clicke_quit);
                mExitTime = System.currentTimeMillis();
            } else {
                // setResult has to come before finish for the caller to get the result. The back
                // key is consumed either way, because the method returns true.
                setResult(20009);

                finish();
                super.onBackPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * instantiateItem adds the stored view to the container and returns the view itself as the
     * page key. isViewFromObject then matches by identity, and destroyItem only detaches the view,
     * so it can be re-added later.
     */
    class GuideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mNetImgList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            NetImageView imageView = mNetImgList.get(position);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            container.addView(imageView);//将图片添加到container中

            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);//销毁imageveiw
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Pages at or left of centre keep the normal slide. A page in (0,1] is held in place by a
     * translation of -position*width while it fades and shrinks toward 0.75. Example: at position
     * 0.5, alpha is 0.5, scale is 0.75+0.25*0.5 = 0.875, and translation is minus half the width.
     */
    class DepthPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.75f;

        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 0) { // [-1,0]
                // Use the default slide transition when moving to the left page
                view.setAlpha(1);
                // Resets the values set in the (0,1] case, because the same view objects are
                // reused as they move between ranges.
                view.setTranslationX(0);
                view.setScaleX(1);
                view.setScaleY(1);
            } else if (position <= 1) { // (0,1]
                // Fade the page out.
                view.setAlpha(1 - position);

                // Counteract the default slide transition
                view.setTranslationX(pageWidth * -position);

                // Scale the page down (between MIN_SCALE and 1)
                float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }
}
