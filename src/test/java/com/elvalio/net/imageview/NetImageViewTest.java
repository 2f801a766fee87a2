package com.elvalio.net.imageview;

import static com.syvovio.stubs.cloud.CloudServer.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.syvovio.light.R;
import com.syvovio.stubs.cloud.CloudServer;

import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetImageViewTest {

    /** A 1x1 PNG. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    @Test
    public void loadsPictures_showsTheFailurePictureOnError_portraitsRound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app)); // as SuperApplictacion does
        CloudServer server = CloudServer.start();
        try {
            server.file("pic.png", PNG, "image/png");
            NetImageView plain = new NetImageView(app);
            plain.loadImage(server.url() + "pic.png", R.drawable.default_bg);
            PortraitImageView portrait = new PortraitImageView(app);
            portrait.loadImage(server.url() + "pic.png", false);
            NetImageView missing = new NetImageView(app);
            missing.setDefultDownLoadAndFailureImage(R.drawable.default_bg, R.drawable.food_load_fail);
            missing.loadImageNoCache(server.url() + "missing.png");

            await(() -> plain.getDrawable() instanceof BitmapDrawable
                    && shadowOf(plain.getDrawable()).getCreatedFromResId() != R.drawable.default_bg
                    && portrait.getDrawable() instanceof CircleBitmapDisplayer.CircleDrawable
                    && missing.getDrawable() != null
                    && shadowOf(missing.getDrawable()).getCreatedFromResId() == R.drawable.food_load_fail);
        } finally {
            server.stop();
            ImageLoader.getInstance().destroy();
        }
    }
}
