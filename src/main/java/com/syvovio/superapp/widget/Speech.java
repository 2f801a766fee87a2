/*
 * Draws a microphone indicator: a round background bitmap and a speech bitmap stretched over the
 * whole view, with up to five horizontal level bars whose count follows the value last passed to
 * invt. invt stores the level and repaints the bottom-center area. show starts a background thread
 * that repaints every 120 ms until stopRoto sets istop.
 */
package com.syvovio.superapp.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import com.syvovio.light.R;

import java.util.ArrayList;

public class Speech extends ImageView {
    private Paint paint = new Paint();
    private Bitmap mImagesRound;
    private Bitmap mImageSpeech;
    private ArrayList<Path> pat;
    /**
     * Screen density from getDesint. The drawing math divides by it and multiplies it back, so it
     * cancels out of the bar positions.
     */
    private float disent;
    private boolean istop = true;
    public boolean thredRun = true;
    private int vice;
    private int mwidth;
    private int mheight;
    private Context mContext;
    int voiceValue = 0;
    public int rotoCunt;
    /**
     * 是否执行加载动画
     */
    public boolean isRoto;

    public Speech(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
        disent = getDesint();
    }

    public Speech(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void init() {

        disent = getDesint();
        setListLine();
        setRoundRec(R.drawable.mike_nor_bg);
        setSpeech(R.drawable.speech);
        new Thread() {
            public void run() {
                // Redraws every 120 ms while istop is false. Once the thread sees istop true it
                // ends, and show() clears the flag and starts a new thread.
                while (!istop) {
                    postInvalidate();
                    try {
                        sleep(120);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();

    }

    public void setRoundRec(int id) {
        mImagesRound = ((BitmapDrawable) getResources().getDrawable(id))
                .getBitmap();
    }

    public void setSpeech(int id) {
        mImageSpeech = ((BitmapDrawable) getResources().getDrawable(id))
                .getBitmap();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect src = new Rect();
        src.left = 0;
        src.right = getWidth();
        src.top = 0;
        src.bottom = getHeight();
        // Passing a null source rect scales each bitmap to fill src, whatever its own size.
        canvas.drawBitmap(mImagesRound, null, src, paint);

        canvas.drawBitmap(mImageSpeech, null, src, paint);
        paint.setColor(Color.rgb(0x49, 0xd8, 0xe3));
        // Integer division: a 320 px tall view gives a 10 px stroke.
        paint.setStrokeWidth((getHeight() / 30));
        drawLine(canvas);
        // The ImageView's own drawable, if any, is painted on top of the bars.
        super.onDraw(canvas);
    }

    // Draws one level bar per 5 units of volume, up to 5 bars
    void drawLine(Canvas canvas) {
        // x is one fourteenth of the width and a is half the width (both before density is
        // multiplied back), so each bar spans from 3/7 to 4/7 of the width.
        Float x = ((getWidth()) / (14 * disent));
        Float a = ((getWidth() / (2 * disent)));
        Float y = getHeight() / (2 * disent);
        for (int i = 0; i < 5; i++) {
            // Bar i shows once vice reaches 5*i+1: vice 0 draws none, 1 to 5 draws one, 6 draws
            // two, and 21 or more draws all five. For a 320 px tall view the bars sit at y 168,
            // 148, 128, 108 and 88; the base is half the height plus a fortieth of it, and the
            // step is height/16 by integer division.
            if (vice >= i * 5 + 1)
                canvas.drawLine(disent * (a - x), disent * (y + (getHeight() / (40 * disent))) - ((getHeight() / 16) * i),
                        (disent * (a + x)), (disent * (y + (getHeight() / (40 * disent)))) - ((getHeight() / 16) * i), paint);


        }
    }

    public float getDesint() {
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.density;
    }

    public ArrayList<Path> setListLine() {
        Float x = ((mwidth) / (14 * disent));
        Float a = ((mwidth / (2 * disent)));
        Float y = (mheight / (2 * disent));
        pat = new ArrayList<Path>();
        for (int i = 0; i < 5; i++) {
            Path path = new Path();
            path.moveTo(disent * (a - x),
                    disent * (y + mheight / (40 * disent)) - (mheight / 16) * i);
            path.lineTo(disent * (a + x),
                    disent * (y + mheight / (40 * disent)) - (mheight / 16) * i);
            pat.add(path);
        }
        return pat;
    }

    public void invt(int vice) {
        this.vice = vice;
        // Left edge that would center the speech bitmap at its own pixel size. Only that
        // bottom-center box is redrawn, not the full view.
        int x = (getWidth() - mImageSpeech.getWidth()) / 2;
        postInvalidate(x, getHeight() - mImageSpeech.getHeight(), x
                + mImageSpeech.getWidth(), getHeight());
    }

    public void startRoto(int rotoId) {
        isRoto = true;
        BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(
                rotoId);
    }

    /**
     * Setting istop ends the redraw loop started in show.
     */
    public void stopRoto() {
        rotoCunt = 0;
        isRoto = false;
        istop = true;
    }

    public void show() {
        // Starts a loop only when none is flagged as running, so repeated calls do not stack
        // threads.
        if (istop) {
            istop = false;
            new Thread() {
                public void run() {
                    while (!istop) {
                        postInvalidate();
                        try {
                            sleep(120);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.start();
        }
    }

}
