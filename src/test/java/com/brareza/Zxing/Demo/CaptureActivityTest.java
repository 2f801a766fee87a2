package com.brareza.Zxing.Demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.syvovio.light.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The scanner decodes a camera preview frame holding a QR code and hands the text back as each
 * caller reads it: the bind scan (MatchDeviceUtil.ScanDevice, empty bundle), the UI package scan
 * (MainBusiness SCAN_ENCODE, "SpecTag" = "UIPackage") and the manual scan (SpecActivity).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CaptureActivityTest {
    private static final String SN = "1105301A0000123456789ABC";

    @Test
    public void bindScanSkipsAFrameWithoutCodeAndReturnsTheSn() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class);
        intent.putExtras(new Bundle());
        ActivityController<CaptureActivity> controller = scanner(intent);
        CaptureActivity activity = controller.get();

        frame(activity, null);
        assertFalse(activity.isFinishing());
        frame(activity, SN + "#AB12");

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        // MatchDeviceUtil.initResult ignores RESULT_OK and RESULT_CANCELED
        assertEquals(CaptureActivity.RESULT_SCAN, shadow.getResultCode());
        assertEquals(SN + "#AB12", shadow.getResultIntent().getStringExtra("barcode"));
        controller.pause().stop().destroy();
    }

    @Test
    public void uiPackageScanReturnsOkAndSpecScanOpensItsResultScreen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class);
        intent.putExtra("SpecTag", "UIPackage");
        ActivityController<CaptureActivity> controller = scanner(intent);
        frame(controller.get(), SN);
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        assertEquals(SN, shadowOf(controller.get()).getResultIntent().getStringExtra("barcode"));
        controller.pause().stop().destroy();

        intent.putExtra("SpecTag", "SpecTag");
        controller = scanner(intent);
        frame(controller.get(), SN);
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("com.syvovio.superapp.activity.SpecScanResultActivity", started.getComponent().getClassName());
        assertEquals(SN, started.getStringExtra("barcode"));
        assertFalse(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }

    /** Starts the scanner and lets its preview surface come up, which starts the camera preview. */
    private static ActivityController<CaptureActivity> scanner(Intent intent) {
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class, intent).setup();
        SurfaceView view = controller.get().findViewById(R.id.preview_view);
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
        return controller;
    }

    /**
     * The camera delivers one NV21 preview frame: the QR code of text drawn into the luminance
     * plane (a blank frame when text is null); waits until the decode has been handled.
     */
    private static void frame(CaptureActivity activity, String text) throws Exception {
        Camera.Size size = activity.camera.getParameters().getPreviewSize();
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        Arrays.fill(nv21, 0, size.width * size.height, (byte) 235);
        if (text != null) {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            int left = (size.width - 300) / 2, top = (size.height - 300) / 2;
            for (int y = 0; y < 300; y++) {
                for (int x = 0; x < 300; x++) {
                    if (code.get(x, y)) {
                        nv21[(top + y) * size.width + left + x] = 16;
                    }
                }
            }
        }
        Camera camera = activity.camera;
        shadowOf(camera).invokePreviewCallback(nv21);
        // the decode runs on the scanner's worker thread and posts back to the main thread
        for (int i = 0; i < (text == null ? 10 : 100) && !activity.isFinishing()
                && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
