/*
 * ViewGroup that lays children out in left-to-right rows and wraps to a new row when the next
 * child would pass the right edge. onMeasure gives each child wrap-content size, padding and a
 * 14sp text size before measuring it, and onLayout places the children using those measured sizes.
 * Every child must be a TextView, since both passes cast to it.
 */
package com.syvovio.superapp.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Custom FlowLayout
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        /** 测量所有子View */
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            final TextView viewChild = (TextView) child;
            LinearLayout.LayoutParams newlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // measureChild reads only width and height from these params, and onLayout ignores
            // margins, so the 15-pixel left margin has no effect on placement.
            newlp.setMargins(15, 0, 0, 0);
            //设置关键字之间的横向距离
            viewChild.setLayoutParams(newlp);
            //设置关键字的内间距
            viewChild.setPadding(5, 5, 5, 5);
            //设置关键字的大小
            viewChild.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childLeft = 0;
        int childTop = 0;
        int allViewWidth = getMeasuredWidth();
        //所有的View的宽度
        int allWith = 0;
        //子View的个数
        int count = getChildCount();
        // The first row starts at an offset that centres the summed child widths, not counting the
        // 30-pixel gaps. With width 300 and three children 100 wide, the offset is 0, so the
        // children sit at 0 and 130, and the third wraps because 260 + 100 exceeds 300.
        for (int j = 0; j < count; j++) {
            allWith += getChildAt(j).getMeasuredWidth();
        }
        //根据子View计算出距离左边的距离
        childLeft = Math.max(0, (allViewWidth - allWith) / 2);
        /** 遍历所有子View */
        for (int i = 0; i < count; i++) {

            final TextView viewChild = (TextView) getChildAt(i);

            int childw = viewChild.getMeasuredWidth();
            int childh = viewChild.getMeasuredHeight();

            if ((childLeft + childw) <= allViewWidth) {
                // 不换行，当前行还放得下
            } else {
                //(childLeft + childw > allViewWidth) 换行
                childLeft = 0;
                // The row advances by the wrapping child's own height, so rows line up only when
                // all children share a height.
                childTop += childh;
            }
            viewChild.layout(childLeft, childTop, childLeft + childw, childTop + childh);
            childLeft += childw + 30;
        }
    }
}
