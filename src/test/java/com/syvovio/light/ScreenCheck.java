package com.syvovio.light;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

/**
 * What a user sees and touches on a window (under native graphics): the controls and texts that
 * are 0 px, off the window, covered, or in the colour behind them; a touch as the window gets it;
 * a picture of the window.
 */
public final class ScreenCheck {
    private ScreenCheck() {
    }

    /** Each fault of a shown control or text in the window whose root view this is. */
    public static List<String> problems(View root) {
        List<View> all = new ArrayList<>();
        collect(root, all);
        List<String> out = new ArrayList<>();
        Rect window = new Rect(0, 0, root.getWidth(), root.getHeight());
        for (View v : all) {
            boolean control = v.isClickable() && !(v instanceof AbsListView) && !(v instanceof ScrollView) && !(v instanceof WebView) && v != root;
            boolean text = v instanceof TextView && ((TextView) v).getText().length() > 0;
            if (!control && !text) {
                continue;
            }
            String name = name(v);
            if (v.getWidth() == 0 || v.getHeight() == 0) {
                out.add(name + " is " + v.getWidth() + "x" + v.getHeight() + " px");
                continue;
            }
            if (inPagerOffPage(v)) {
                continue;
            }
            Rect r = rectInWindow(v);
            if (!scrolls(v) && !window.contains(r)) {
                out.add(name + " at " + r.toShortString() + " is off the window " + window.toShortString());
                continue;
            }
            int cx = Math.max(window.left, Math.min(r.centerX(), window.right - 1));
            int cy = Math.max(window.top, Math.min(r.centerY(), window.bottom - 1));
            if (control && v.isEnabled()) {
                View target = touchTarget(root, cx, cy);
                if (!takes(v, target)) {
                    out.add(name + " is not reached by a touch (it goes to " + (target == null ? "nothing" : name(target)) + ")");
                    continue;
                }
            }
            View top = drawnOnTop(all, v, cx, cy);
            if (top != null) {
                out.add(name + " is covered by " + name(top));
                continue;
            }
            if (text) {
                int fg = ((TextView) v).getCurrentTextColor();
                Integer bg = colourBehind(v);
                if (Color.alpha(fg) < 40 || bg != null && contrast(fg, bg) < 1.6) {
                    out.add(name + " \"" + ((TextView) v).getText() + "\" has text colour #"
                            + Integer.toHexString(fg) + " on #" + (bg == null ? "?" : Integer.toHexString(bg)));
                }
            }
        }
        return out;
    }

    /** A finger's tap on the view's centre, as the window gets it, then what it posts; the view must take it. */
    public static void tap(View v) {
        View root = v.getRootView();
        Rect r = rectInWindow(v);
        float x = r.centerX();
        float y = r.centerY();
        View target = touchTarget(root, r.centerX(), r.centerY());
        if (v.getWidth() == 0 || v.getHeight() == 0 || !takes(v, target)) {
            throw new AssertionError(name(v) + " at " + r.toShortString() + " is not reached by a touch (it goes to "
                    + (target == null ? "nothing" : name(target)) + ")");
        }
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        root.dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    /** Writes the window's picture to target/screens/NAME.png. */
    public static void picture(View root, String name) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.MAGENTA);
        root.draw(new Canvas(bmp));
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
    }

    private static String name(View v) {
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = "#" + v.getResources().getResourceEntryName(v.getId());
            } catch (Exception e) {
                id = "#" + v.getId();
            }
        }
        return v.getClass().getSimpleName() + id;
    }

    private static void collect(View v, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    private static Rect rectInWindow(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    private static boolean scrolls(View v) {
        for (ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) {
            if (p instanceof ScrollView || p instanceof HorizontalScrollView || p instanceof AbsListView
                    || p instanceof ViewPager || p.getClass().getName().endsWith("RecyclerView")
                    || p.getClass().getName().endsWith("NestedScrollView")) {
                return true;
            }
        }
        return false;
    }

    /** A page of a pager that is not the one shown. */
    private static boolean inPagerOffPage(View v) {
        View child = v;
        for (ViewParent p = v.getParent(); p instanceof View; child = (View) p, p = p.getParent()) {
            if (p instanceof ViewPager) {
                ViewPager pager = (ViewPager) p;
                int left = child.getLeft() - pager.getScrollX();
                return left >= pager.getWidth() || left + child.getWidth() <= 0;
            }
        }
        return false;
    }

    private static boolean isWithin(View v, View ancestor) {
        for (View x = v; x != null; x = x.getParent() instanceof View ? (View) x.getParent() : null) {
            if (x == ancestor) {
                return true;
            }
        }
        return false;
    }

    /** The touch went to the view or into it, or to a holder that takes touches for it (a list for its rows). */
    private static boolean takes(View v, View target) {
        return target != null && (isWithin(target, v)
                || isWithin(v, target) && (target instanceof AbsListView || !target.isClickable()));
    }

    /** The view that a finger's touch at (x, y) goes to, as the window dispatches it. */
    private static View touchTarget(View root, int x, int y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        boolean taken = root.dispatchTouchEvent(down);
        View target = taken ? root : null;
        try {
            Field first = ViewGroup.class.getDeclaredField("mFirstTouchTarget");
            first.setAccessible(true);
            Field child = Class.forName("android.view.ViewGroup$TouchTarget").getDeclaredField("child");
            child.setAccessible(true);
            while (target instanceof ViewGroup) {
                Object tt = first.get(target);
                if (tt == null) {
                    break;
                }
                target = (View) child.get(tt);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        MotionEvent cancel = MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_CANCEL, x, y, 0);
        root.dispatchTouchEvent(cancel);
        down.recycle();
        cancel.recycle();
        return target;
    }

    /** A view drawn after this one, outside it, that paints over the point. */
    private static View drawnOnTop(List<View> all, View v, int x, int y) {
        for (int i = all.indexOf(v) + 1; i < all.size(); i++) {
            View o = all.get(i);
            if (isWithin(o, v) || !paints(o) || inPagerOffPage(o)) {
                continue;
            }
            if (rectInWindow(o).contains(x, y) && visibleIn(o, x, y)) {
                return o;
            }
        }
        return null;
    }

    /** The point is inside every parent of the view (not clipped away). */
    private static boolean visibleIn(View o, int x, int y) {
        for (ViewParent p = o.getParent(); p instanceof View; p = p.getParent()) {
            if (!rectInWindow((View) p).contains(x, y)) {
                return false;
            }
        }
        return true;
    }

    private static boolean paints(View o) {
        if (hasBackground(o)) {
            return true;
        }
        if (o instanceof TextView) {
            return ((TextView) o).getText().length() > 0;
        }
        return o instanceof ImageView && ((ImageView) o).getDrawable() != null;
    }

    private static boolean hasBackground(View o) {
        Drawable bg = o.getBackground();
        return bg != null && !(bg instanceof ColorDrawable && Color.alpha(((ColorDrawable) bg).getColor()) == 0);
    }

    /** The colour under the view, itself included, where its backgrounds are plain colours; null if not plain. */
    private static Integer colourBehind(View v) {
        List<Integer> layers = new ArrayList<>();
        for (View x = v; x != null; x = x.getParent() instanceof View ? (View) x.getParent() : null) {
            Drawable bg = x.getBackground();
            if (bg != null && !(bg instanceof ColorDrawable)) {
                return null;
            }
            if (bg != null && Color.alpha(((ColorDrawable) bg).getColor()) > 0) {
                layers.add(((ColorDrawable) bg).getColor());
                if (Color.alpha(((ColorDrawable) bg).getColor()) == 255) {
                    int c = layers.remove(layers.size() - 1);
                    // the translucent layers above it, nearest to it first
                    for (int i = layers.size() - 1; i >= 0; i--) {
                        c = over(layers.get(i), c);
                    }
                    return c;
                }
            }
        }
        return null;
    }

    private static int over(int top, int under) {
        float a = Color.alpha(top) / 255f;
        return Color.rgb(Math.round(Color.red(top) * a + Color.red(under) * (1 - a)),
                Math.round(Color.green(top) * a + Color.green(under) * (1 - a)),
                Math.round(Color.blue(top) * a + Color.blue(under) * (1 - a)));
    }

    private static double contrast(int a, int b) {
        double la = luminance(a) + 0.05;
        double lb = luminance(b) + 0.05;
        return Math.max(la, lb) / Math.min(la, lb);
    }

    private static double luminance(int c) {
        return 0.2126 * channel(Color.red(c)) + 0.7152 * channel(Color.green(c)) + 0.0722 * channel(Color.blue(c));
    }

    private static double channel(int c) {
        double s = c / 255.0;
        return s <= 0.03928 ? s / 12.92 : Math.pow((s + 0.055) / 1.055, 2.4);
    }
}
