/*
 * Wraps the iFlytek cloud recognizer to dictate Mandarin speech and hand back the final text as
 * one string through VoiceResultListener. The constructor registers the app id and creates the
 * recognizer. Each startTalk applies the engine parameters, empties the segment map and starts a
 * session with this object as the recognizer callback. printResult gathers the partial results in
 * mIatResults, and only the last one is passed to the listener. Failures from init, from start and
 * from the engine all come back through the same onVoiceResult method as plain message strings.
 */
package com.syvovio.superapp.utility;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.syvovio.superapp.speech.JsonParser;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*****************************************************************
 ** Description:讯飞语音授权使用类
 ** 可以通过实现VoiceResultListener接口，获取识别结果
 *****************************************************************/
public class VoiceControlUtil implements RecognizerListener {
    private String Tag = "VoiceControlUtil";
    private SpeechRecognizer mSpeechRecognizer;
    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    /**
     * Receives recognized text, "空" and error messages alike. It must be non-null, because every
     * path calls it without a check.
     */
    private VoiceResultListener resultListener;

    /**
     * Registers the app id with the application context before the recognizer is created. A
     * nonzero init code is not thrown: it only reaches the listener as a message, so the object is
     * still constructed.
     */
    public VoiceControlUtil(Context context, VoiceResultListener mResultListener) {
        this.resultListener = mResultListener;
        //设置讯飞APPID
        SpeechUtility.createUtility(context.getApplicationContext(), "appid=YOUR_APP_ID");
        //创建SpeechRecognizer对象
        mSpeechRecognizer = SpeechRecognizer.createRecognizer(context,new InitListener() {

            @Override
            public void onInit(int code) {
                Log.i(Tag, "SpeechRecognizer init() code = " + code);
                if (code != 0) {
                    resultListener.onVoiceResult("初始化失败，错误码：" + code);
                }
            }
        });
    }

    /*****************************************************************
     ** 名  称: startTalk()
     ** 描  述: 开始说话
     *****************************************************************/
    public void startTalk() {
        // Parameters are applied again before every session, and the map is cleared so that text
        // from an earlier session is not joined into this one.
        setSpeechRecognizerParam();//设置参数
        mIatResults.clear();
        int ret = mSpeechRecognizer.startListening(this);
        // A nonzero ret is reported as a message and no toast is shown. Zero shows the prompt to
        // start speaking.
        if (ret != 0) {
            resultListener.onVoiceResult("听写失败,错误码：" + ret);
        } else {
            ToastUtils.show("请开始说话");
        }
    }

    /*****************************************************************
     ** 名  称: setSpeechRecognizerParam()
     ** 描  述: 设置、读取引擎参数
     *****************************************************************/
    private void setSpeechRecognizerParam() {
        // Called only from startTalk, so a change made here takes effect at the next session.
        mSpeechRecognizer.setParameter("params", null);
        mSpeechRecognizer.setParameter("language", "zh_cn");// 设置语言
        mSpeechRecognizer.setParameter("engine_type", "cloud");// 设置引擎类型
        mSpeechRecognizer.setParameter("result_type", "json");// 设置听写结果格式为json
        mSpeechRecognizer.setParameter("asr_ptt", "0");// 设置标点符号
        mSpeechRecognizer.setParameter("vad_bos", "3000");// 设置静默输入超时时间
        mSpeechRecognizer.setParameter("vad_eos", "700");// 设置语音后端点超时时间
        mSpeechRecognizer.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/iflytek/wavaudio.pcm");// 设置音频保存路径，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        mSpeechRecognizer.setParameter("asr_dwa", "0");// 设置听写结果是否结果动态修正，为“1”则在听写过程中动态递增地返回结果，否则只在听写结束之后返回最终结果
    }

    /*****************************************************************
     ** 名  称: RecognizerListener
     ** 描  述: 系统方法，语音识别结果、错误返回结果、音量变化大小、语音结束。根据讯飞文档说明结果放在result中
     *****************************************************************/
    @Override
    public void onResult(RecognizerResult result, boolean isLast) {
        // Listening is stopped on every result, partial or last, before the text is joined. Only
        // the call with isLast reaches the listener, and it carries the text of every segment so
        // far.
        mSpeechRecognizer.stopListening();
        String mResult = printResult(result);
        Log.i(Tag, "onResult：" + mResult);
        if (!isLast) {
            return;
        }
        // A null or empty string from printResult, whether from no text or bad JSON, is reported as "空".
        if (TextUtils.isEmpty(mResult)) {
            resultListener.onVoiceResult("空");
        } else {
            resultListener.onVoiceResult(mResult);
        }
    }

    /**
     * Returns null when the segment's JSON cannot be read. Otherwise it returns every stored
     * segment joined together.
     */
    private String printResult(RecognizerResult results) {
        // A null or empty parse becomes "", so a silent segment still gets a map entry.
        String text = JsonParser.parseIatResult(results.getResultString());
        if (TextUtils.isEmpty(text)) {
            text = "";
        }

        String sn = null;
        // 读取json结果中的sn字段
        try {
            // The same result string is parsed a second time here only to read sn. If it is not
            // valid JSON, the segment is not stored and null is returned.
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        // Segments are keyed by their sn field. A repeated sn replaces the earlier text, and the
        // LinkedHashMap keeps first-arrival order. The map is cleared in startTalk, so the joined
        // string covers every segment received in the current session.
        mIatResults.put(sn, text);

        // Example: sn 1 "打开" and sn 2 "灯" join to "打开灯". A later sn 1 "关闭" replaces the first
        // entry in place and gives "关闭灯".
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            //实测key相同时，可以覆盖
            resultBuffer.append(mIatResults.get(key));
        }
        return resultBuffer.toString();
    }

    @Override
    public void onError(SpeechError speechError) {
        Log.i(Tag, "onError：" + speechError);
        // Stops the session before reporting. Code 20006 gets the fixed permission message, and
        // any other code gets the engine's own description.
        mSpeechRecognizer.stopListening();
        // 权限被拒绝
        if (speechError.getErrorCode() == 20006) {
            resultListener.onVoiceResult("启动语音失败，请检查录音权限是否开启");
        } else {
            resultListener.onVoiceResult(speechError.getErrorDescription());
        }
    }

    /**
     * Left empty, like the three callbacks below, so speech start, speech end, events and volume
     * are never passed to the listener.
     */
    @Override
    public void onBeginOfSpeech() {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onEvent(int i, int i1, int i2, Bundle bundle) {
    }

    @Override
    public void onVolumeChanged(int i, byte[] bytes) {
    }

    public interface VoiceResultListener {
        void onVoiceResult(String data);
    }
}
