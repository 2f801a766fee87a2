/*
 * Shows a popup with an animated Speech view and a tip text while a SpeechToString session runs,
 * and forwards the recognized string to OnVoiceResultListener. initUi builds the views and creates
 * the SpeechToString with the lsp callback, so startVoice can be called right after construction.
 * The callback stops the animation on a result and dismisses the popup at end of speech or on
 * error. It also feeds each volume value to the view.
 */
package com.syvovio.superapp.utility;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvovio.light.R;
import com.syvovio.superapp.speech.CustomRecognizerListener;
import com.syvovio.superapp.speech.SpeechToString;
import com.syvovio.superapp.widget.Speech;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUtility;

/******************************************************************************
 ** Description: 语音输入弹窗。初始化方法中可以获得tip图标以及动画view
 ******************************************************************************/

public class VoiceManagerPopupWindow extends PopupWindow {
    View rootLayout;
    private Context mContext;
    private SpeechToString sptos;//语音识别封装类
    public OnVoiceResultListener listener;//语音解析完成回调
    private Speech sp;
    private TextView tipsText;

    /**
     * Must exist before initUi passes it to SpeechToString. Field initializers run before the
     * constructor body, so it is set by then.
     */
    CustomRecognizerListener lsp = new CustomRecognizerListener() {//语音监听回调
        @Override
        public void onResultString(String rstq) {
            Log.v("AddFoodActivity LH", "语音回调onResultString" + rstq);
            sp.stopRoto();
            // listener is public and can be replaced or set to null after construction, so it is
            // checked before each use.
            if (listener != null) {
                listener.onVoiceResult(rstq);
            }
            sp.destroyDrawingCache();
        }

        @Override
        public void onBeginOfSpeech() {
            Log.v("AddFoodActivity LH", "语音回调onBeginOfSpeech");
        }

        @Override
        public void onEndOfSpeech() {
            Log.v("AddFoodActivity LH", "语音回调onEndOfSpeech");
            // The cast requires the context to be an Activity. Dismissing is skipped once that
            // Activity is finishing.
            if (mContext != null && !((Activity) mContext).isFinishing()) {
                VoiceManagerPopupWindow.this.dismiss();
            }
        }

        @Override
        public void onError(SpeechError error) {
            Log.v("AddFoodActivity LH", "语音回调onError" + error);
            // Stops the animation and the session first, then shows the toast and dismisses.
            finishVoice();
            if (error.getErrorCode() == 20006) {
                DialogUtil.showToast(mContext, R.string.voice_permiss_reject);
            } else {
                DialogUtil.showToast(mContext, error.getErrorDescription());
            }
            VoiceManagerPopupWindow.this.dismiss();
        }

        @Override
        public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {

        }

        @Override
        public void onVolumeChanged(int arg0, byte[] arg1) {
            // Each volume value from the recognizer is handed to the Speech view while the user
            // talks.
            sp.invt(arg0);
        }
    };

    public VoiceManagerPopupWindow(Context context, OnVoiceResultListener listener) {
        // All constructors end in the four-argument one, which stores the context and listener
        // before initUi needs them.
        this(context, null, listener);
    }

    public VoiceManagerPopupWindow(Context context, AttributeSet attrs, OnVoiceResultListener listener) {
        this(context, attrs, listener, 0);
    }

    public VoiceManagerPopupWindow(Context context, AttributeSet attrs, OnVoiceResultListener listener, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        this.listener = listener;
        initUi();
    }

    private void initUi() {
        SpeechUtility.createUtility(mContext.getApplicationContext(), "appid=YOUR_APP_ID");
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The height is a fixed 800 pixels, while the width fills the parent.
        setHeight(800);
        setFocusable(true);
        setAnimationStyle(R.style.popuAinm);
        // rootLayout must be inflated before the lookups below, because this class's findViewById
        // searches it.
        rootLayout = inflater.inflate(R.layout.voice_view, null);
        sp = (Speech) findViewById(R.id.speechview);
        sp.setRoundRec(R.drawable.mike_nor_bg);
        sp.setSpeech(R.drawable.speech);
        tipsText = (TextView) findViewById(R.id.tips_text);
        setContentView(rootLayout);
        sptos = new SpeechToString(mContext, lsp);
    }

    private View findViewById(int id) {
        return rootLayout.findViewById(id);
    }

    /**
     * 开始听写，tips为提示文字的资源id
     */
    public void startVoice(int tips) {
        // Resets the animation before showing it. tips is a string resource id, passed to
        // setText(int).
        sp.stopRoto();
        sp.show();
        sptos.startTalk();
        tipsText.setText(tips);
    }

    /**
     * 结束语音识别
     */
    public void finishVoice() {
        sp.stopRoto();
        // Stops both the animation and the recognition session, but does not dismiss the popup.
        sptos.stop();
    }

    public interface OnVoiceResultListener {
        /**
         * 语音识别监听
         *
         * @param data
         */
        void onVoiceResult(String data);
    }
}
