package com.syvovio.superapp.binddevice.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Wraps a screen's layout and shows either it or a state over it: loading (the start state), an
 * error or a network error (a tap on them retries), until loadingComplete reveals the layout.
 */
public class LoadingView extends FrameLayout {

    private View mTargetView;
    private final LinearLayout mLoadingLayout;
    private final TextView mLoadingText;
    private final TextView mErrorText;

    public LoadingView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);

        mLoadingLayout = new LinearLayout(context);
        mLoadingLayout.setOrientation(LinearLayout.VERTICAL);
        mLoadingLayout.setGravity(Gravity.CENTER);
        mLoadingLayout.addView(new ProgressBar(context));
        mLoadingText = new TextView(context);
        mLoadingText.setText("努力加载中...");
        mLoadingLayout.addView(mLoadingText);
        addView(mLoadingLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mErrorText = new TextView(context);
        mErrorText.setGravity(Gravity.CENTER);
        mErrorText.setVisibility(GONE);
        addView(mErrorText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Puts the screen's layout under the states; it stays hidden while loading.
     */
    public void setTargetview(View target) {
        mTargetView = target;
        mTargetView.setVisibility(INVISIBLE);
        addView(target, 0);
    }

    public void showLoading(String msg) {
        show(mLoadingLayout);
        mLoadingText.setText(msg);
    }

    public void showError(String msg) {
        mErrorText.setText(msg + "\n点击重试");
        show(mErrorText);
    }

    public void showNetError(String msg) {
        mErrorText.setText(msg);
        show(mErrorText);
    }

    public void loadingComplete() {
        show(mTargetView);
    }

    /**
     * The listener of a tap on the error state; null makes it do nothing.
     */
    public void setLoadingViewClickLisenter(OnClickListener listener) {
        mErrorText.setOnClickListener(listener);
        if (listener == null) {
            mErrorText.setClickable(false);
        }
    }

    private void show(View shown) {
        mLoadingLayout.setVisibility(shown == mLoadingLayout ? VISIBLE : GONE);
        mErrorText.setVisibility(shown == mErrorText ? VISIBLE : GONE);
        if (mTargetView != null) {
            mTargetView.setVisibility(shown == mTargetView ? VISIBLE : INVISIBLE);
        }
    }
}
