/*
 * WebView whose constructors all enable JavaScript and expose a SuperWebBridge to the page as
 * superWebBridge. sendData pushes text into page JavaScript.
 */
package com.syvovio.superapp.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class SuperWebView extends WebView {
    public SuperWebView(Context context) {
        super(context);
        init();
    }

    public SuperWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SuperWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new SuperWebBridge(), "superWebBridge");
    }


    /**
     * Calls the page's DataTransport.onJSONfromNative with data as a single-quoted string.
     * Backslashes are doubled before quotes and line breaks are escaped, so a'b arrives as a\'b.
     */
    public void sendData(String data){
        loadUrl("javascript:DataTransport.onJSONfromNative('" + String.valueOf(data).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r") + "')");
    }
}
