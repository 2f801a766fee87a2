/*
 * Methods callable from page JavaScript. Both init methods log and return a fixed string, and
 * onJsonFromeWeb does nothing.
 */
package com.syvovio.superapp.webview;

import android.util.Log;
import android.webkit.JavascriptInterface;

public class SuperWebBridge {
    @JavascriptInterface
    public String onWebInit(){
        Log.d("SuperWebView", "onWebInit");

        return "testa";
    }

    @JavascriptInterface
    public String onWebInit2(String s){
        Log.d("SuperWebView", "onWebInit:" + s);

        return "testa";
    }

    @JavascriptInterface
    public void onJsonFromeWeb(){

    }
}
