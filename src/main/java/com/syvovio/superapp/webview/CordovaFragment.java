/*
 * Hosts a Cordova web view inside a fragment and loads a device control page into it, either from
 * the app's assets or from a downloaded UI package. initWebView first shows the cached page
 * through loadCacheUi, then asks the server for the package and reports its progress in the
 * loading text. loadWebUrl remembers the URL, so a page requested before onCreateView is loaded
 * once the view exists. Native code pushes strings to page JavaScript through sendDataToWeb and
 * invokeWebMessage. File inputs on the page open a camera-or-gallery dialog, and onActivityResult
 * hands the chosen file to the pending WebView callback and forwards results to a waiting Cordova
 * plugin.
 */
package com.syvovio.superapp.webview;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.syvovio.light.R;
import com.syvovio.superapp.SuperApplictacion;
import com.syvovio.superapp.activity.main.MainActivity;
import com.syvovio.superapp.binddevice.log.XLog;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.syvovio.superapp.remoteui.WebUiManager;
import com.syvovio.superapp.remoteui.ippsdkmanager.UIPkgeInfo;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.Appservice;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

public class CordovaFragment extends Fragment {
    /**
     * Created on the first view creation and reused when the view is rebuilt.
     */
    protected CordovaInterfaceImpl cordovaInterface;
    SystemWebView mSystemWebView;
    SystemWebViewEngine mSystemWebViewEngine;
    CordovaWebView mCordovaWebView;
    /**
     * Plugin that receives onActivityResult after it starts an activity through CordovaContext.
     * CordovaContext sets it, and onActivityResult reads it at the end.
     */
    protected CordovaPlugin activityResultCallback = null;
    /**
     * Handed to plugins through CordovaContext.getThreadPool for background work.
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();
    /**
     * Copied into activityResultKeepRunning, then cleared when a plugin starts an activity for a
     * result.
     */
    protected boolean keepRunning = true;
    protected boolean activityResultKeepRunning;
    TextView textTitle;
    /**
     * Answered with the chosen files or with null, then set back to null.
     */
    public ValueCallback<Uri[]> uploadMessage;//用于5.0以上选择文件后返回

    /**
     * Last requested page URL, kept so that onCreateView can load a URL set before the view
     * existed.
     */
    String url;


    public CordovaFragment()
    {
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Posts to the web view's thread and calls the page's DataTransport.onJSONfromNative with the
     * text as a single-quoted JavaScript string. Backslashes are doubled first, so the backslashes
     * added for quotes and line breaks are not doubled again; for example a'b becomes a\'b. A null
     * json arrives as the text null.
     */
    public void sendDataToWeb(final String json) {

        mSystemWebView.post(new Runnable() {
            @Override
            public void run() {
                mCordovaWebView.loadUrl("javascript:DataTransport.onJSONfromNative('"
                        + String.valueOf(json).replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r") + "')");
            }
        });
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflates with a context that wraps the activity and also implements CordovaInterface, so
        // views built from this layout get a Cordova-aware context.
        LayoutInflater localInflater = inflater.cloneInContext(new CordovaContext(getActivity()));
        View view = localInflater.inflate(R.layout.fragment_decive, container, false);

        // Reads the app's Cordova config, whose plugin entries and preferences are passed to init
        // below.
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(getActivity());

        // Loading text that shows until loadWebUrl hides it and that initWebView updates with
        // package status.
        textTitle = view.findViewById(R.id.loadingText);
        if (cordovaInterface == null) {
            cordovaInterface = new CordovaInterfaceImpl(getActivity()) {
                @Override
                public Object onMessage(String id, Object data) {
                    return super.onMessage(id, data);
                }
            };

        }
        mSystemWebView = (SystemWebView) view.findViewById(R.id.webView1);
        mSystemWebViewEngine = new SystemWebViewEngine(mSystemWebView);
        WebSettings webSettings = mSystemWebView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);       // 设置此属性，可任意比例缩放
        webSettings.setLoadWithOverviewMode(true);  //自适应屏幕镜像
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);//是否可访问本地文件，默认值 true
        webSettings.setBuiltInZoomControls(true);//设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setSupportZoom(true);//是否可缩放，默认true
        webSettings.setDomStorageEnabled(true);

        webSettings.setAppCacheEnabled(true);
        // The cache mode is chosen once, at view creation. With a usable network, pages load
        // normally; otherwise only cached copies are used. It is not re-evaluated if connectivity
        // changes later.
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable()) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        }
        // Replaces the whole user agent with a fixed string, so pages see this value instead of
        // the WebView default.
        webSettings.setUserAgentString("uaSmartHome");

        mCordovaWebView = new CordovaWebViewImpl(mSystemWebViewEngine);

        // Set before mCordovaWebView.init below. This client sends page file inputs to a chooser
        // dialog, and sends the older openFileChooser forms to a system picker limited to images.
        mSystemWebView.setWebChromeClient(new SystemWebChromeClient(mSystemWebViewEngine) {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Answers any earlier request with null before taking the new one, so the previous
                // callback is not left pending.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }

                uploadMessage = filePathCallback;
                String[] dialogItems = {"拍照","从相册中选择"};
                // Item 0 takes a photo into a new file, and item 1 opens the chooser intent
                // supplied by the page. isLauch marks that an activity was started, which the
                // cancel handler checks.
                mFileUploadSelectDialog = new AlertDialog.Builder(getContext()).setItems(dialogItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    Intent intent;
                    switch (which){
                        case 0:
                            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The photo goes to a millisecond-timestamped file in the app's
                            // external files directory, so a time value T gives <dir>/T.jpg. The
                            // path is kept because the camera writes to it and onActivityResult
                            // reads it later.
                            mTakePhotoPath = getActivity().getExternalFilesDir(null).getPath() + "/" + System.currentTimeMillis() + ".jpg";
                            File file = new File(mTakePhotoPath);
                            if (!file.exists()) {
                                try {
                                    file.createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            intent.putExtra("mime_type", "image/jpeg");//规定传入的文件格式
                            // The camera app receives a content URI from FileProvider. The
                            // authority is the package name plus .fileprovider and must match a
                            // provider declared with that authority.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
                                    getActivity(),
                                    getActivity().getPackageName() + ".fileprovider",
                                    file));
                            startActivityForResult(intent,CAPTURE_TAG);
                            isLauch = true;
                            break;
                        case 1:
                            Intent i = fileChooserParams.createIntent();
                               try {
                                   startActivityForResult(i, REQUEST_SELECT_FILE);
                                   isLauch = true;
                               } catch (ActivityNotFoundException e) {
                                   if (uploadMessage != null) {
                                       uploadMessage.onReceiveValue(null);
                                   }
                                   uploadMessage = null;
                                   ToastUtils.show("打开相册失败");
                                   isLauch = false;
                               }
                            break;
                        }
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mFileUploadSelectDialog = null;
                        // The dialog cancel ends the request only when no activity was launched,
                        // and then both callbacks are answered with null.
                        if(!isLauch)
                        {
                            if (uploadMessage != null) {
                                uploadMessage.onReceiveValue(null);
                                uploadMessage = null;
                            }
                            if (mUploadMessage != null) {
                                mUploadMessage.onReceiveValue(null);
                                mUploadMessage = null;
                            }
                        }

                    }
                }).show();

                return true;
            }

            // These older entry points keep a single-Uri callback in mUploadMessage and open a
            // system picker for images. onActivityResult answers it under FILECHOOSER_RESULTCODE.
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
                isLauch = true;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }



        });


        // Initialises the Cordova view with the config's plugins and preferences. Loading waits
        // until after this, so a stored URL is loaded only into an initialised view.
        mCordovaWebView.init(cordovaInterface, parser.getPluginEntries(), parser.getPreferences());

        if(url != null)
        {
            loadWebUrl(url);
        }


        return view;
    }



    /**
     * Stores the URL and loads it only if the Cordova view exists; otherwise onCreateView loads it
     * later. Loading also swaps the loading text for the web view.
     */
    public void loadWebUrl(String webUrl) {
        url = webUrl;
        if (mCordovaWebView != null) {
            mCordovaWebView.loadUrl(webUrl);
            mSystemWebView.setVisibility(View.VISIBLE);
            textTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Calls the page function named messageName with data as a single-quoted string, escaped the
     * same way as sendDataToWeb. It returns without doing anything when no activity is attached,
     * because the call has to be run through the activity's UI thread.
     */
    public void invokeWebMessage(final String messageName, final String data) {
        if (getActivity() == null) {
            XLog.d("CordovaFragment中的invokeWebMessage中的getActivity为null");
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCordovaWebView.loadUrl("javascript:" + messageName + "('" + String.valueOf(data).replace("\\", "\\\\").replace("'", "\\'")
                        .replace("\n", "\\n").replace("\r", "\\r") + "')");
            }
        });
    }

    public CordovaWebView getWebView() {
        return mCordovaWebView;
    }

    /**
     * Passes the fragment's destruction on to the Cordova view, if one was created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCordovaWebView != null) {
            mCordovaWebView.handleDestroy();
        }
    }


    /**
     * Shows the cached or bundled page at once, then sends ip as the request action with device as
     * the key. A response code of "1000" hands the returned code_md5 value as the package id, plus
     * the package URL, to WebUiManager, whose status callbacks update the loading text. Any other
     * code, and any request error, loads the cached page again.
     */
    public  void initWebView(String ip,final String page, final String device) {
        loadCacheUi(device, page);
        RequestWrapper wrapper = new RequestWrapper(RequestType.SUPERAPP);
        wrapper.setAction(ip);
        wrapper.setParam("key", device);
        HttpNetWork.getInstance().requestData(wrapper, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper responseWrapper) {
                Appservice appservice = responseWrapper.getAppservice();
                if (appservice.getCode().equals("1000")) {
                    UIPkgeInfo info = new UIPkgeInfo();
                    info.setDevice(device);
                    info.setId(appservice.getData().getCode_md5());
                    info.setUrl(appservice.getData().getUip_url());
                    WebUiManager.getInstance().getUi(info, new WebUiManager.OnGetUiLisener() {
                        @Override
                        public void onGetUiStatus(final WebUiManager.UIPKGSTATUS status, final int max) {
                            // Status updates are dropped when the fragment is detached or when the
                            // top task belongs to another package, so the text changes only while
                            // this app is in front.
                            Activity activity = getActivity();
                            if (activity != null) {
                                ActivityManager manager = (ActivityManager) activity
                                        .getSystemService(Context.ACTIVITY_SERVICE);
                                List<ActivityManager.RunningTaskInfo> runningTasks = manager
                                        .getRunningTasks(1);
                                ActivityManager.RunningTaskInfo cinfo = runningTasks.get(0);
                                ComponentName component = cinfo.topActivity;
                                String packageName = component.getPackageName();
                                if (packageName != null && !packageName.equals("com.syvovio.light") ) {
                                    return;
                                }
                                activity.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        int unzip;
                                        String percent;
                                        // Maps each status to a message string. Only DOWNLOADING
                                        // appends a percentage: max 42 gives the message followed
                                        // by :42%.
                                        switch (status) {
                                            case COMMPLETE:
                                                unzip = R.string.complete_control_ui;
                                                percent = "";
                                                break;
                                            case DOWNLOADING:
                                                unzip = R.string.up_control_ui;
                                                percent = ":" + max + "%";
                                                break;
                                            case UNZIP:
                                                unzip = R.string.unzip_control_ui;
                                                percent = "";
                                                break;
                                            default:
                                                unzip = R.string.loading_control_ui;
                                                percent = "";
                                                break;
                                        }
                                        textTitle.setText(getResources().getString(unzip) + percent);
                                    }
                                });

                            }
                        }

                        @Override
                        public void onGetUiLisener(String path) {
                        }
                    }, page);
                } else {
                    loadCacheUi(device, page);
                }
            }

            @Override
            public void onErrorResponse() {
                loadCacheUi(device, page);
            }
        });
    }



    public void loadCacheUi(String device, String page){
        UIPkgeInfo cacheUi = WebUiManager.getInstance().getCatchUi(device);
        if (cacheUi == null || TextUtils.isEmpty(cacheUi.getLoaclPath())){
            loadWebUrl("file:///android_asset" + page);
        }else{
            if (cacheUi != null) {
                //有缓存，判断是否有下载好的压缩文件。
                if (!TextUtils.isEmpty(cacheUi.getZipFileString())) {
                    WebUiManager.getInstance().unZipFile(cacheUi);
                }
                loadWebUrl("file://" + SuperApplictacion.getApplication().getFilesDir().getAbsolutePath() + "/UI/" + cacheUi.getId() + page);
            }
        }        
    }


    ////////////打开相机、照片摄像头等相关/////////////
    public static final int REQUEST_SELECT_FILE = 100;


    /**
     * Single-Uri chooser callback used by the older openFileChooser forms. It is answered on a
     * result or a cancel.
     */
    private ValueCallback<Uri> mUploadMessage;
    private static final int FILECHOOSER_RESULTCODE  = 2;
    /**
     * True while a camera or chooser activity started from a web file input is pending. The
     * dialog's cancel handler answers callbacks only when it is false, and onActivityResult resets
     * it.
     */
    private boolean isLauch;

    /**
     * Request code of the camera intent, matched in onActivityResult alongside REQUEST_SELECT_FILE
     * and FILECHOOSER_RESULTCODE.
     */
    private final int CAPTURE_TAG = 0x01;
    private AlertDialog mFileUploadSelectDialog;
    /**
     * File the camera writes to. It is set when the camera is launched and read once the result
     * arrives.
     */
    private String mTakePhotoPath = "";

    /**
     * Runs on the UI thread after the photo file holds data. It hides the progress dialog and
     * returns the photo's file URI to the pending web chooser. The host activity must be a
     * MainActivity, because of the cast.
     */
    public void getPictureAsyncCallback()
    {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((MainActivity) getActivity()).dismissProgressDialog();
                File imgFile = new File(mTakePhotoPath);
                uploadMessage.onReceiveValue(new Uri[]{Uri.fromFile(imgFile)});
                uploadMessage = null;        }
        });

    }


    /**
     * On API 21 and later, gallery results are parsed into URIs, camera results are checked in the
     * background, and cancels answer both callbacks with null. Earlier versions answer only the
     * single-Uri callback. Unless an early return fires because no callback is pending, the result
     * then also goes to the waiting Cordova plugin, if any.
     */
    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent intent){
        super.onActivityResult(requestCode,resultCode,intent);
        // 5.0+
        if (Build.VERSION.SDK_INT >= 21) {

            if( requestCode == REQUEST_SELECT_FILE && resultCode == Activity.RESULT_OK )
            {
                if (uploadMessage == null) {
                    return;
                }
                Uri[] results = null;
                results = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
                uploadMessage.onReceiveValue(results);
                uploadMessage = null;
            }
            else if(requestCode == CAPTURE_TAG && resultCode == Activity.RESULT_OK)
            {
                ((MainActivity)getActivity()).showProgressDialog();
                // The camera may not have finished writing when the result arrives, so a
                // background thread polls the file size: up to 10 further checks about one second
                // apart, roughly ten seconds in all. If the file is still empty, the chooser gets
                // null; otherwise getPictureAsyncCallback returns the photo.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        File imgFile = new File(mTakePhotoPath);
                        long imgSize = imgFile.length();
                        int tries = 0;
                        while (imgSize == 0 && tries < 10)
                        {
                            tries++;
                            File imgFileCheck = new File(mTakePhotoPath);
                            imgSize = imgFileCheck.length();
                            android.os.SystemClock.sleep(1000);;
                        }
                        if (imgSize == 0) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((MainActivity) getActivity()).dismissProgressDialog();
                                    if (uploadMessage != null) {
                                        uploadMessage.onReceiveValue(null);
                                        uploadMessage = null;
                                    }
                                }
                            });
                            return;
                        }
                        getPictureAsyncCallback();
                    }
                }).start();
            }
            else if (resultCode == Activity.RESULT_CANCELED){
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
            }
            isLauch = false;
        } else {
            // Android 5.0以下
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (null == mUploadMessage) {
                    return;
                }
                // A missing intent or a non-OK result gives null, so a cancel still answers the
                // callback.
                Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
                isLauch = false;
            }
        }


        if (activityResultCallback != null) {
            activityResultCallback.onActivityResult(requestCode, resultCode, intent);
        }


    }




    /**
     * Context handed to the inflater in onCreateView. It forwards activity lookups, result
     * requests and the thread pool to the enclosing fragment, so results come back to this
     * fragment's onActivityResult.
     */
    private class CordovaContext extends ContextWrapper implements CordovaInterface {

        public CordovaContext(Context base) {
            super(base);
        }

        /**
         * Records the plugin that will receive the result and saves keepRunning. When a plugin is
         * given, keepRunning is cleared while its activity runs.
         */
        public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
            CordovaFragment.this.activityResultCallback = command;
            CordovaFragment.this.activityResultKeepRunning = CordovaFragment.this.keepRunning;

            // If multitasking turned on, then disable it for activities that return results
            if (command != null) {
                CordovaFragment.this.keepRunning = false;
            }
            CordovaFragment.this.startActivityForResult(intent, requestCode);
        }

        public void setActivityResultCallback(CordovaPlugin plugin) {
            CordovaFragment.this.activityResultCallback = plugin;
        }

        public Activity getActivity() {
            return CordovaFragment.this.getActivity();
        }

        /**
         * Always returns null, so messages sent through this context get no reply.
         */
        public Object onMessage(String id, Object data) {
            return null;
        }

        public ExecutorService getThreadPool() {
            return threadPool;
        }
    }


}
