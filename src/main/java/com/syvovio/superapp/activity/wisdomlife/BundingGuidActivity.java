package com.syvovio.superapp.activity.wisdomlife;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.syvovio.light.R;
import com.syvovio.superapp.activity.BaseActivity;
import com.elvalio.net.bean.PictureData;
import com.elvalio.net.imageview.NetImageView;

import java.util.ArrayList;

/**
 * Guide pages shown after a device is bound: one picture per page from the extra
 * "pictureList"; the last page shows the button that closes the guide.
 */
public class BundingGuidActivity extends BaseActivity {

    private ArrayList<PictureData> pictureList;
    private Button btnStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bunding_guid);

        pictureList = getIntent().getParcelableArrayListExtra("pictureList");
        if (pictureList == null) {
            pictureList = new ArrayList<PictureData>();
        }

        btnStart = (Button) findViewById(R.id.btn_start);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showStart(pictureList.size() <= 1);

        ViewPager pager = (ViewPager) findViewById(R.id.vp_guide);
        pager.setAdapter(new GuidAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showStart(position == pictureList.size() - 1);
            }
        });
    }

    private void showStart(boolean show) {
        btnStart.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    class GuidAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pictureList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            NetImageView imageView = new NetImageView(BundingGuidActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.loadImage(pictureList.get(position).getPic_url());
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
