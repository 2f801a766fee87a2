/*
 * Custom view that shows a voice level as a ring bitmap, a speaker bitmap on top and up to five
 * horizontal bars whose count and shading follow the last value given to invt. Measuring sizes the
 * view from the ring bitmap or from setWandH, then rebuilds the paints and bar paths from that
 * size. setRoundRec and setSpeech must therefore be called before the first layout and draw.
 * startRoto swaps the ring for another bitmap and spins it from a background thread that advances
 * the angle and posts redraws until stopRoto clears the flag.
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
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;

public class speechView extends View {

    private Paint mPaint;
    private Bitmap mImagesRound;// 外圈
    protected Bitmap dstbmp;
    private Bitmap mImages;// 小圈
    private Bitmap mImageSpeech;// 喇叭
    /**
     * Last level passed to invt; drawLin draws nothing below 5.
     */
    private int voice;

    private ArrayList<Path> pat;

    /**
     * Screen density from getDesint. The path math multiplies and divides by it, so it cancels and
     * the coordinates end up in plain view pixels.
     */
    private float disent;
    private Paint pian2;// 第二个线条
    private Paint pian1;// 第一个线条
    private int mWidth;
    private int mHeight;
    private int with;
    private int higth;
    private Bitmap rotoB;
    protected boolean isRoto;
    protected int rotecount;

    /**
     * Builds three stroke paints of the same teal colour, with alpha stepping down from c0 to 90
     * to 40. Each is mHeight/40 wide by integer division, for example 8 px in a view 320 px tall.
     * The strongest paint is returned for mPaint, and the two fainter ones are kept in pian1 and
     * pian2.
     */
    private Paint getPian() {
        Paint pian = new Paint();
        pian.setColor(Color.parseColor("#c033d9e1"));
        pian.setAntiAlias(true);
        pian.setStyle(Paint.Style.STROKE);
        pian.setStrokeWidth(mHeight / 40);
        pian1 = new Paint();
        pian1.setColor(Color.parseColor("#9033d9e1"));
        pian1.setAntiAlias(true);
        pian1.setStyle(Paint.Style.STROKE);
        pian1.setStrokeWidth(mHeight / 40);
        pian2 = new Paint();
        pian2.setColor(Color.parseColor("#4033d9e1"));
        pian2.setAntiAlias(true);
        pian2.setStyle(Paint.Style.STROKE);
        pian2.setStrokeWidth(mHeight / 40);
        return pian;
    }
    
    /**
     * Positive width and height given here replace whatever onMeasure computes. Call this before
     * layout, because it does not request a new layout itself.
     */
    public void setWandH(int with,int higth){
    	this.with = with;
    	this.higth = higth;
    }
    public void setRoundRec(int res){
    	mImagesRound = ((BitmapDrawable)getResources().getDrawable(res)).getBitmap();
    }
    public void setSpeech(int res){
    	mImageSpeech = ((BitmapDrawable)getResources().getDrawable(res)).getBitmap();
    }


    public speechView(Context context, AttributeSet attrs) {
        super(context, attrs);
        disent = getDesint(context);
    }

    public speechView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        disent = getDesint(context);
    }

    /**
     * In UNSPECIFIED mode the size is the ring bitmap's size plus padding.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        int widthmode = MeasureSpec.getMode(widthMeasureSpec);
        int widthsize = MeasureSpec.getSize(widthMeasureSpec);
        if (widthmode == MeasureSpec.EXACTLY)
        {
            Log.e("xxx", "EXACTLY");
            mWidth = widthsize;
        } else
        {
            // Without EXACTLY, the ring bitmap's width plus horizontal padding is wanted, and
            // AT_MOST caps it at the given size. For example, a 200 px ring with 10 px padding on
            // each side under AT_MOST 180 gives 180.
            int desiredWidth = getPaddingLeft() + getPaddingRight()
                    + mImagesRound.getWidth();
            // Respect AT_MOST value if that was what is called for by
            // measureSpec
            int width;
            int desiredwidth = getPaddingLeft() + getPaddingRight()
                    + mImagesRound.getWidth();
            if (widthmode == MeasureSpec.AT_MOST)
            {
                width = Math.min(Math.max(desiredWidth, desiredwidth), widthsize);
                mWidth = width;
                Log.e("xxx", "AT_MOST");
            } else
            {
                mWidth = desiredWidth;
            }
        }

        int heightmode = MeasureSpec.getMode(heightMeasureSpec);
        int heightsize = MeasureSpec.getSize(heightMeasureSpec);

        int height;
        if (heightmode == MeasureSpec.EXACTLY)
        {
            mHeight = heightsize;
        } else
        {
            int desiredHeight = getPaddingTop() + getPaddingBottom()
                    + mImagesRound.getHeight();
            int desiredheight = getPaddingTop() + getPaddingBottom()
                    + mImagesRound.getHeight();
            if (heightmode == MeasureSpec.AT_MOST)
            {
                height = Math.min(Math.max(desiredHeight, desiredheight),
                        heightsize);
                mHeight = height;
                Log.e("xxx", "AT_MOST");
            } else
            {
                mHeight = desiredHeight;
            }
        }
        // The override applies only when both values are positive; a single zero leaves the
        // measured size in place.
        if (with>0&&higth>0) {
        	mWidth = with;
            mHeight = higth;
		} 
        // Paints and bar paths are rebuilt on every measure so they track the current size. onDraw
        // relies on them, so it cannot run before a measure pass.
        mPaint = getPian();
        setListLine();
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect re = new Rect();
        re.left = 0;
        re.right = mWidth;
        re.top = 0;
        re.bottom = mHeight;
        // save and restore keep the rotation on the ring only, so the speaker and bars drawn
        // afterwards stay upright. Every bitmap is stretched to the full view rectangle.
        canvas.save();
        if (isRoto) {
        	canvas.rotate(rotecount, canvas.getWidth()/2,canvas.getHeight()/2);
        	canvas.drawBitmap(rotoB, null, re, mPaint);
        }else {
        	canvas.drawBitmap(mImagesRound, null, re, mPaint);
		}
        canvas.restore();
        canvas.drawBitmap(mImageSpeech, null, re, mPaint);
        drawLin(canvas, voice);
    }

    /**
     * Picks bars by level band, where index 0 is the lowest bar. At 5 to 19 it draws bar 0 in
     * mPaint and bar 1 in pian1. At 20 to 39 it draws bars 0 and 1 in mPaint, 2 in pian1 and 3 in
     * pian2. At 40 to 79 it draws bars 0 to 2 in mPaint, 3 in pian1 and 4 in pian2. At 80 and
     * above all five use mPaint. For example, voice 45 gives three strong bars and two faint ones.
     */
    public void drawLin(Canvas canvas, int voice) {
        // 绘制线
        if (voice >= 5) {
            if (voice >= 5 && voice < 20) {
                Path path = pat.get(0);
                canvas.drawPath(path, mPaint);
                Path oathn2 = pat.get(1);
                canvas.drawPath(oathn2, pian1);
            } else if (voice >= 20 && voice < 40) {
                Path path = pat.get(0);
                canvas.drawPath(path, mPaint);
                Path path2 = pat.get(1);
                canvas.drawPath(path2, mPaint);
                Path oathn2 = pat.get(2);
                canvas.drawPath(oathn2, pian1);
                Path oathn4 = pat.get(3);
                canvas.drawPath(oathn4, pian2);
            } else if (voice >= 40 && voice < 60) {
                Path path = pat.get(0);
                canvas.drawPath(path, mPaint);
                Path path2 = pat.get(1);
                canvas.drawPath(path2, mPaint);
                Path path3 = pat.get(2);
                canvas.drawPath(path3, mPaint);
                Path oathn2 = pat.get(3);
                canvas.drawPath(oathn2, pian1);
                Path oathn4 = pat.get(4);
                canvas.drawPath(oathn4, pian2);
            } else if (voice >= 60 && voice < 80) {
                Path path = pat.get(0);
                canvas.drawPath(path, mPaint);
                Path path2 = pat.get(1);
                canvas.drawPath(path2, mPaint);
                Path path3 = pat.get(2);
                canvas.drawPath(path3, mPaint);
                Path oathn2 = pat.get(3);
                canvas.drawPath(oathn2, pian1);
                Path oathn4 = pat.get(4);
                canvas.drawPath(oathn4, pian2);
            } else if (voice >= 80) {
                Path path = pat.get(0);
                canvas.drawPath(path, mPaint);
                Path path2 = pat.get(1);
                canvas.drawPath(path2, mPaint);
                Path oathn1 = pat.get(2);
                canvas.drawPath(oathn1, mPaint);
                Path oathn2 = pat.get(3);
                canvas.drawPath(oathn2, mPaint);
                Path oathn4 = pat.get(4);
                canvas.drawPath(oathn4, mPaint);
            }
        }
    }

    public Path setCount(int px) {
        Path path = new Path();
        Float padding = mWidth / (14 * disent);
        Float al = mWidth / (2 * disent);
        Float bl = mHeight / (2 * disent);
        path.moveTo(disent * (al - padding), disent * (bl + mHeight
                / (40 * disent)));// 左起始点
        path.lineTo(disent * (al + padding), disent * (bl + mHeight
                / (40 * disent))); // 右起始点
        path.moveTo(disent * (al - padding), disent * (bl + mHeight
                / (40 * disent)) - 1 * (mHeight / (30)));// 左起始点
        path.lineTo(disent * (al + padding), disent * (bl + mHeight
                / (40 * disent)) - 1 * (mHeight / (30)));
        path.moveTo(disent * (al - padding), disent * (bl + mHeight
                / (40 * disent)) - 2 * (mHeight / (30)));// 左起始点
        path.lineTo(disent * (al + padding), disent * (bl + mHeight
                / (40 * disent)) - 2 * (mHeight / (30)));
        path.close();
        return path;
    }

    public float getDesint(Context context) {
        WindowManager wmManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wmManager.getDefaultDisplay().getMetrics(metrics);
        float density = metrics.density;
        return density;
    }

    /**
     * Builds six horizontal segments centred on the view, each mWidth/7 long. The first sits
     * mHeight/40 below the centre, and each next one rises by mHeight/16 (integer division). For a
     * 280×320 view, x runs from 120 to 160 and y is 168, 148, 128, 108, 88 and 68. drawLin reads
     * indexes 0 to 4.
     */
    public ArrayList<Path> setListLine() {
        pat = new ArrayList<Path>();
        Float padding = mWidth / (14 * disent);
        Float al = mWidth / (2 * disent);
        Float bl = mHeight / (2 * disent);
        for (int i = 0; i < 6; i++) {
            Path path = new Path();
            path.moveTo(disent * (al - padding), disent * (bl
                    + mHeight / (40 * disent)) - i * (mHeight / (16)));// 左起始点
            path.lineTo(disent * (al + padding), disent * (bl
                    + mHeight / (40 * disent)) - i * (mHeight / (16)));
            pat.add(path);
        }
        return pat;
    }

    public void invt(int voice) {
        this.voice = voice;
        // invalidate is meant for the UI thread, so invt must be called there.
        invalidate(); // 重绘界面
    }

    

    public void startRoto(int res) {
    	rotoB = ((BitmapDrawable)getResources().getDrawable(res)).getBitmap();
    	isRoto = true;
    	// Each call starts a new thread. The angle advances 10 degrees every 50 ms and wraps at
    	// 360, so a full turn takes 36 steps, about 1.8 s. postInvalidate is used because this
    	// thread is not the UI thread.
    	new Thread(){
    		
    		int step;
    		@Override
    		public void run() {
    			while (isRoto) {
    				step++;
    				rotecount = step*10%360;
    				try {
                        sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
    				postInvalidate();
    			}	
    		}
		}.start();
	}
    
    /**
     * The spinning thread sees the cleared flag after its current sleep and ends. The redraw
     * switches back to the ring bitmap.
     */
    public void stopRoto(){
    	isRoto = false;
    	invalidate();
    }

}
