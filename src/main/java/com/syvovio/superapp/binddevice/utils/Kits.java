package com.syvovio.superapp.binddevice.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Small helpers of the binding screens, grouped by topic.
 */
public class Kits {

    public static class Empty {
        public static boolean check(Object obj) {
            return obj == null;
        }
    }

    public static class Dimens {
        public static float dpToPx(Context context, float dp) {
            return dp * context.getResources().getDisplayMetrics().density;
        }
    }

    public static class Date {
        /**
         * The day of a time in millis as "yyyy-MM-dd".
         */
        public static String getYmd(long timeInMillis) {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new java.util.Date(timeInMillis));
        }
    }

    public static class StringUtil {
        private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");

        public static boolean IsContainChinese(String str) {
            return str != null && CHINESE.matcher(str).find();
        }
    }

    public static class QrUitl {
        /**
         * A width x height black-on-white QR code of the text (UTF-8), or null when it can't be
         * encoded.
         */
        public static Bitmap creatQRimage(String text, int width, int height) {
            if (text == null) {
                return null;
            }
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            try {
                BitMatrix bitMatrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
                int[] pixels = new int[width * height];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        pixels[y * width + x] = bitMatrix.get(x, y) ? 0xff000000 : 0xffffffff;
                    }
                }
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                return bitmap;
            } catch (WriterException e) {
                ExceptionUtil.handleException(e);
                return null;
            }
        }
    }

    public static class Package {
        public static int getVersionCode(Context context) {
            PackageInfo info = getPackageInfo(context);
            return info == null ? -1 : info.versionCode;
        }

        public static String getVersionName(Context context) {
            PackageInfo info = getPackageInfo(context);
            return info == null ? "" : info.versionName;
        }

        private static PackageInfo getPackageInfo(Context context) {
            try {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                ExceptionUtil.handleException(e);
                return null;
            }
        }
    }

    public static class Permission {
        /**
         * Whether every permission is granted to the app.
         */
        public static boolean hasPermission(Context context, String[] permissions) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Whether every permission is really usable: granted and not switched off in the app-ops
         * settings (which some systems do behind a granted permission).
         */
        public static boolean hasTruePermission(Context context, String[] permissions) {
            for (String permission : permissions) {
                if (PermissionChecker.checkSelfPermission(context, permission) != PermissionChecker.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }
    }

    public static class ExceptionUtil {
        public static void handleException(Exception e) {
            Log.e("Kits", "handled exception", e);
        }
    }
}
