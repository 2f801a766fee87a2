/*
 * Splash screen that reports an app start through MobileAgent, shows a full-screen image chosen by
 * orientation, and after 3000 ms opens MainActivity with the extra ID set to "1" and finishes
 * itself. The delayed Runnable is posted in onStart and removed in onStop, so the timer runs only
 * while the screen is visible.
 */
package com.syvovio.superapp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;

import com.syvovio.light.R;
import com.syvovio.superapp.activity.main.MainActivity;
import com.loopj.android.http.MobileAgent;

public class SplashActivity extends BaseActivity {
    /**
     * Static, so it keeps its value across instances within one process; init only ever sets it to
     * true on the first onStart.
     */
    static boolean init = false;

    ImageView image;

    private Runnable launch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PackageManager manager = getPackageManager();
        // Stays empty if the package lookup fails, and that empty version is still passed to
        // MobileAgent.appStart.
        String version = "";
        try {
            PackageInfo mPackageInfo = manager.getPackageInfo(
                    getPackageName(), 0);
            version = mPackageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        MobileAgent.appStart(getApplicationContext(),
                getString(R.string.data_collection_null_data), version, Build.VERSION.RELEASE,
                getString(R.string.data_collection_start_app_manual));
        image = new ImageView(this);
        // Only portrait and landscape set a drawable; any other orientation value leaves the
        // ImageView without an image.
        int currentorientation = getResources().getConfiguration().orientation;
        if (currentorientation == Configuration.ORIENTATION_PORTRAIT) {
            image.setImageResource(R.drawable.splash_new);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);

        } else if (currentorientation == Configuration.ORIENTATION_LANDSCAPE) {
            image.setImageResource(R.drawable.splash_h);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        setContentView(image);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Swaps only the drawable; the CENTER_CROP scale type set in onCreate is kept.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            image.setImageResource(R.drawable.splash_new);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            image.setImageResource(R.drawable.splash_h);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        init(getApplicationContext());
        // The Runnable is kept in launch so onStop can remove that same instance; each onStart
        // posts a new one, so coming back to this screen restarts the full 3000 ms wait.
        image.postDelayed(launch = new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                intent.putExtra("ID", "1");
                startActivity(intent);
                finish();
            }
        }, 3000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        image.removeCallbacks(launch);
    }

    private void init(Context context) {
        if (!init) {
            init = true;
        }
    }

}
