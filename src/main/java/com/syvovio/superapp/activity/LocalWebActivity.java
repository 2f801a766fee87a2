/*
 * Hosts a Cordova web view that shows an HTML control page chosen by the "data" intent extra, and
 * passes messages between that page and MainBusiness. initCreat wraps the layout's SystemWebView
 * in a Cordova engine, configures settings, page and chooser clients, then calls init, which picks
 * a virtual page, a direct URL, or a UI package keyed by type. For a package type, a cached or
 * bundled copy is loaded at once while requstDeviceUiInfo asks the server for the current package.
 * The flags isLoadLocalUI and isLauch, and the upload callbacks uploadMessage and mUploadMessage,
 * are shared by the chooser callbacks, the network listener and onActivityResult. Bridge calls
 * arrive in onWebInit and onJsonFromWeb, which unpack each action with getJsonAction and hand it
 * to MainBusiness.
 */
package com.syvovio.superapp.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.syvovio.light.R;
import com.syvovio.superapp.SuperApplictacion;
import com.syvovio.superapp.activity.devicelistcontrol.bindutil.MatchDeviceUtil;
import com.syvovio.superapp.activity.main.AnotherBusinessToWeb;
import com.syvovio.superapp.activity.main.MainBusiness;
import com.syvovio.superapp.remoteui.WebUiManager;
import com.syvovio.superapp.remoteui.ippsdkmanager.UIPkgeInfo;
import com.syvovio.superapp.webview.plugin.tonativebridge.ToNativeBridge;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.Appservice;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;
import com.elvalio.net.networkstatus.NetworkStatus;
import com.elvalio.net.networkstatus.NetworkStatusManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the progress dialog methods, the handler and the bridge hooks it overrides from
 * BaseActivity.
 */
public class LocalWebActivity extends BaseActivity {
	CordovaWebView myWebView;
	SystemWebView sysWebView;
	SystemWebViewEngine webEngine;
	MainBusiness business;
	boolean initComplete = false;
	private AnotherBusinessToWeb mBusinessToWeb;
	/**
	 * Set when the page sends an ACTIVITY_PAGE_FORWARDING action; onResume reports success on it.
	 */
	CallbackContext resumeCallback;//恢复数据使用;
	/**
	 * Second element of the data extra; onBackPressed checks it for the health record page.
	 */
	private String LocalPageUrl = "";//本地页面URL
	TextView titletxt;
	FrameLayout titleLayout;
	/**
	 * Single-Uri callback from the older openFileChooser overloads, answered under
	 * FILECHOOSER_RESULTCODE or with null on a dialog cancel.
	 */
	private ValueCallback<Uri> mUploadMessage;
    /**
     * Request codes onActivityResult uses to recognise upload results: 2 for the older image
     * chooser, 100 for the FileChooserParams intent, and CAPTURE_TAG (1) for the camera.
     */
    private final static int FILECHOOSER_RESULTCODE = 2;
    public final static int REQUEST_SELECT_FILE = 100;
    private final int CAPTURE_TAG = 1;
	/**
	 * Multi-Uri callback from onShowFileChooser; each path answers it once, with null on cancel or
	 * failure, and then clears it so the page's file input can be used again.
	 */
	public ValueCallback<Uri[]> uploadMessage;
    boolean isInit = false;
    /**
     * True once loadCacheUi has loaded a page; the network listener then skips loading so the
     * shown page is not replaced.
     */
    private boolean isLoadLocalUI = false;
    private String mType;
    private String mAction;
    private String mFileName;
    private AlertDialog mFileUploadSelectDialog;
    /**
     * True while a camera or chooser activity started for an upload has not yet returned; the
     * dialog's cancel listener answers callbacks with null only when it is false.
     */
    private boolean isLauch;
	/**
	 * File in the app's external files directory that the camera writes into; read by the polling
	 * thread and callBack.
	 */
	private String mTakePhotoPath;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initCreat();
	}
	
	
	/**
	 * Called from onWebInit once the page is ready, so AnotherBusinessToWeb can act on the launch
	 * intent against myWebView.
	 */
	private void doNativeToWeb() {
        mBusinessToWeb = new AnotherBusinessToWeb(myWebView, this);
        Intent startIntent = getIntent();
        mBusinessToWeb.handleIntent(startIntent);
    }
	/**
	 * 判断网络是否可用
	 * @return
	 */
	public boolean isNetworkAvailable(){
		// Returns true only when a ConnectivityManager exists and its active network reports
		// connected; no active network gives false.
		boolean flag = false;
		ConnectivityManager cm = (ConnectivityManager) SuperApplictacion.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if(networkInfo != null) {
				flag = networkInfo.isConnected();
			}
		}
		return flag;
	}
	void initCreat(){
		setContentView(R.layout.fragment_decive);
		sysWebView = (SystemWebView) findViewById(R.id.webView1);
		// The Cordova engine wraps the layout's SystemWebView, so the settings and clients applied
		// to sysWebView below are the ones Cordova renders with.
		webEngine = new SystemWebViewEngine(sysWebView);
		myWebView = new CordovaWebViewImpl(webEngine);
		titleLayout = (FrameLayout) findViewById(R.id.localtitlebar);
		titletxt = (TextView) findViewById(R.id.localtitletxt);

		findViewById(R.id.localback).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
        WebSettings webSettings = sysWebView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
		String ua = webSettings.getUserAgentString();
		// Appends ";SmartHome" to the default user agent, so every request from this view carries
		// it.
		webSettings.setUserAgentString(ua+";SmartHome");
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        // Chosen once at creation: offline, cached copies are used regardless of expiry; online,
        // normal HTTP caching rules apply.
        if (isNetworkAvailable()){
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		}else {
        	webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}

        SystemWebViewClient systemWebViewClient = new SystemWebViewClient(webEngine) {
			@Override
			public void onPageStarted(final WebView view, String url, Bitmap favicon) {
				Log.i("LocalWebActivity","URL="+url);
				Log.i("LocalWebActivity","cangoBack---"+view.canGoBack()+",canGoForward---"+view.canGoForward());
				// Hidden while loading, with a progress dialog, until onPageFinished shows it
				// again.
				view.setVisibility(View.INVISIBLE);
				showProgressDialog(getResources().getString(R.string.complete_control_ui));
				super.onPageStarted(view, url, favicon);
			}

			public void onPageFinished(final WebView view, String url) {
				super.onPageFinished(view, url);
				Log.i("pagefinished","URL="+url);
				Log.i("pagefinished","cangoBack---"+view.canGoBack()+",canGoForward---"+view.canGoForward());
				view.setVisibility(View.VISIBLE);
				dismissProgressDialog();
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("LocalWebActivity","URL="+url);
				// URLs with this payment scheme are handed to an external app through ACTION_VIEW;
				// returning true keeps the WebView from loading them whether or not the app is
				// installed, while every other URL returns false and loads here.
				String WX = "weixin://wap/pay?";
				if(url.startsWith(WX)) {
					if(isWeChatAppInstalled()){
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						Uri content_url = Uri.parse(url);
						intent.setData(content_url);
						startActivity(intent);
					}else{
						Toast.makeText(LocalWebActivity.this,"您还未安装微信，请先安装应用",Toast.LENGTH_SHORT).show();
					}

					return true;
				}
				return false;
			}

		};
		sysWebView.setWebViewClient(systemWebViewClient);
		sysWebView.setWebChromeClient(new SystemWebChromeClient(webEngine){
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,FileChooserParams fileChooserParams) 
            {
                // Only one upload can be pending: an earlier unanswered callback is answered with
                // null before the new one is stored.
                if (uploadMessage != null)
                {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                uploadMessage = filePathCallback;
				// Item 0 starts the camera, item 1 the page's own chooser intent.
				String[] items = new String[]{"拍照","从相册中选择"};
				mFileUploadSelectDialog = new AlertDialog.Builder(LocalWebActivity.this).setItems(items, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = null;
						switch (which) {
						case 0:
							intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// The photo file is named by the current time in milliseconds and
							// created empty first; the camera gets a FileProvider content URI
							// whose authority is the package name plus ".fileprovider", which must
							// match a provider declared for the app.
							mTakePhotoPath = getExternalFilesDir(null).getPath() + "/" + System.currentTimeMillis() + ".jpg";
							File file = new File(mTakePhotoPath);
							if (!file.exists()) {
								try {
									file.createNewFile();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}

							intent.putExtra("mime_type", "image/jpeg");
							intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(LocalWebActivity.this, getPackageName()+".fileprovider", file));

							startActivityForResult(intent, CAPTURE_TAG);
							isLauch = true;
							break;
						case 1:
							// createIntent builds a chooser from the page's accept types; if no
							// activity can take it, the callback is answered with null at once.
							intent = fileChooserParams.createIntent();
							try
							{
                                startActivityForResult(intent, REQUEST_SELECT_FILE);
                                isLauch = true;
                            } catch (ActivityNotFoundException e)
							{
                                if (uploadMessage != null) {
                                    uploadMessage.onReceiveValue(null);
                                }
                                uploadMessage = null;
                                Toast.makeText(LocalWebActivity.this.getBaseContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                                isLauch = false;
                            }
							break;
						default:
							break;
						}
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						mFileUploadSelectDialog = null;
                        // After a launch, onActivityResult answers the callback, so only a cancel
                        // without a launch answers both callbacks with null.
                        if (!isLauch) {
                            if (uploadMessage != null) {
                                uploadMessage.onReceiveValue(null);
                                uploadMessage = null;
                            }
                            if (mUploadMessage != null){
                                mUploadMessage.onReceiveValue(null);
                                mUploadMessage = null;
                            }
                        }
					}
				}).show();
				// Returning true tells the WebView this code owns the request and will answer
				// filePathCallback.
				return true;
            }

			@Override
			public void openFileChooser(ValueCallback uploadMsg, String acceptType) {

				// Older WebViews call these overloads; each opens a content chooser limited to
				// images and reports under FILECHOOSER_RESULTCODE.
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

        findViewById(R.id.loadingText).setVisibility(View.GONE);
		// Reads the app's Cordova config.xml, whose plugin entries and preferences are passed to
		// myWebView.init.
		ConfigXmlParser parser = new ConfigXmlParser();
		parser.parse(this);
		CordovaInterfaceImpl cordovaInterface = new CordovaInterfaceImpl(this) {
			public Object onMessage(String id, Object data) {
				return super.onMessage(id, data);
			}
		};
		
		
		myWebView.init(cordovaInterface, parser.getPluginEntries(), parser.getPreferences());
		// A malformed data array makes init throw JSONException, which is only logged, leaving no
		// page loaded.
		try {
			init();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Walks the whole installed-package list comparing package names case-insensitively; a null
	 * list counts as not installed.
	 */
	public boolean isWeChatAppInstalled() {
		final PackageManager packageManager = getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equalsIgnoreCase("com.tencent.mm")) {
					return true;
				}
			}
		}
		return false;
	}

	MatchDeviceUtil bindDevice ;
	/**
	 * The data extra is a JSON array: element 0 a page type, element 1 a path or URL. Example:
	 * ['HEALTHLIFEPAGES','/www/healthyLifePages/html/HealthyLife.html'] matches none of the named
	 * types, so mType becomes 'HEALTHLIFEPAGES', mFileName the path, and initWebView runs.
	 */
	void init() throws JSONException{
		bindDevice = new MatchDeviceUtil(this);
		business = new MainBusiness(this, bindDevice);
		JSONArray datas = new JSONArray(getIntent().getStringExtra("data"));
		// The title bar shows only when the titleshow extra is true; otherwise it is hidden and
		// its text cleared.
		boolean titleShow = getIntent().getBooleanExtra("titleshow", false);
		if (titleShow) {
			titleLayout.setVisibility(View.VISIBLE);
			String titlestr = getIntent().getStringExtra("title");
			titletxt.setText(titlestr);
		} else {
			titleLayout.setVisibility(View.GONE);
			titletxt.setText("");
		}
		LocalPageUrl = datas.getString(1);
		if (datas.getString(0).equals("VIRTUAL_PAGE")) {
			// The virtual page uses the package cached under a fixed key, with element 1 appended
			// to files/UI/<id>; a missing or empty file, or no cached package, falls back to the
			// bundled virtual experience page.
			UIPkgeInfo info = WebUiManager.getInstance().getCatchUi("HOMEPAGE_V5.12.2_V3.0.4");
			if (info != null) {
				String path = getFilesDir().getAbsolutePath() +"/UI/" + info.getId() + datas.getString(1);
				File file = new File(path);
				if(file .exists() && file.length() != 0){
					loadWebUrl("file://" + path);
				}else {
					loadWebUrl("file:///android_asset"+"/www/devicePage/html/virtual_experience_page.html");
				}
				isInit = true;
			}else {
				loadWebUrl("file:///android_asset"+"/www/devicePage/html/virtual_experience_page.html");
			}

		}else if (datas.getString(0).equals("MEILINGSHOP") || datas.getString(0).equals("MEILINGCOMMUNITY")) {
			// Element 1 is loaded directly as a URL, with no package lookup.
			loadWebUrl(datas.getString(1));
		} else {
			mAction = "uipackage/manager/get/uipackagecom";
			mFileName = datas.getString(1);
			mType = datas.getString(0);
			initWebView();
		}
	}

	/**
	 * Order matters: loadCacheUi runs first and sets isLoadLocalUI, which decides whether the
	 * loading dialog is shown and whether server results may load a page.
	 */
	public void initWebView(){
		loadCacheUi(mType,mFileName);
		// With the network status OFF the activity finishes after 100 ms; the request below is
		// still issued.
		if (NetworkStatus.OFF == NetworkStatusManager.getInstance().getNetworkStatus()) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 100);
		}
		if (!isLoadLocalUI){
			showProgressDialog(getResources().getString(R.string.loading_control_ui));
			setCancelable();
		}
		requstDeviceUiInfo();
	}
	/**
	 * Posts mType under "key" to mAction. Code "1000" is treated as success: the returned md5
	 * becomes the package id and the returned URL its download source for WebUiManager. Any other
	 * code, or an error, falls back to the bundled asset through loadLocalUrl unless a page is
	 * already shown.
	 */
	public void requstDeviceUiInfo() {
		RequestWrapper wrapper = new RequestWrapper(RequestType.SUPERAPP);
		wrapper.setAction(mAction);
		wrapper.setParam("key", mType);

		HttpNetWork.getInstance().requestData(wrapper, new RequestListener() {
			@Override
			public void onResponse(final ResponseWrapper response) {
				Appservice service = response.getAppservice();
				if (service.getCode().equals("1000")){
					UIPkgeInfo uiPkgeInfo = new UIPkgeInfo();
					uiPkgeInfo.setDevice(mType);
					uiPkgeInfo.setId(service.getData().getCode_md5());
					uiPkgeInfo.setUrl(service.getData().getUip_url());
					Log.v("loadUI LH","服务器UI包Md5码:" + mFileName + ":" + uiPkgeInfo.getId());
					WebUiManager.getInstance().getUi(uiPkgeInfo, new WebUiManager.OnGetUiLisener() {
						@Override
						public void onGetUiLisener(String uiPath) {
							// uiPath is not used; loadCacheUi looks the package up again by mType.
							if (!isLoadLocalUI) {
								loadCacheUi(mType, mFileName);
							}
						}

						@Override
						public void onGetUiStatus(final WebUiManager.UIPKGSTATUS status, final int progress) {
							if (!isLoadLocalUI) {
								// Dialog text is updated through runOnUiThread; for example
								// DOWNLOADING at 45 shows the up_control_ui text followed by
								// ":45%", while an unlisted status keeps the loading text.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										int id = R.string.loading_control_ui;
										String loading = "";
										switch (status) {
											case COMMPLETE:
												id = R.string.complete_control_ui;
												break;
											case DOWNLOADING:
												id = R.string.up_control_ui;
												loading = ":" + progress + "%";
												break;
											case UNZIP:
												id = R.string.unzip_control_ui;
												break;
											default:
												break;
										}
										setProgressDialogText(getResources().getString(id) + loading);
									}
								});
							}
						}
					}, mFileName);
				}else {
					if (!isLoadLocalUI) {
						loadLocalUrl(mFileName);
					}
				}
			}

			@Override
			public void onErrorResponse() {
				if (!isLoadLocalUI) {
					loadLocalUrl(mFileName);
				}
			}
		});
	}

	private void loadLocalUrl(String key){
		if(isLoadLocalUI){
			return;
		}
		InputStream inputStream = null;
		try {
			inputStream = getAssets().open(key.substring(1,key.length()));
			loadWebUrl("file:///android_asset"+key);
		} catch (IOException e) {
			Toast.makeText(LocalWebActivity.this,R.string.get_data_failure,Toast.LENGTH_LONG).show();
			LocalWebActivity.this.finish();
		} finally {
			if (inputStream != null){
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onProgressDismiss() {
		super.onProgressDismiss();
	}

	@Override
	public void onWebInit(JSONArray actions, ToNativeBridge bridge, CallbackContext context) {
		initComplete = true;
		// The page has signalled readiness, so the launch intent is passed on first; actions that
		// getJsonAction cannot read come back null and are skipped.
		doNativeToWeb();
		dismissProgressDialog();
		for (int i = 0; i < actions.length(); i++) {

			JSONObject jsonAction = getJsonAction(actions, i);
			if (jsonAction == null) {
				continue;
			}
			Log.d("onWebInit的数据", jsonAction.toString());
			business.onWebInit(jsonAction, bridge.getCurrentwebView(), context);
		}
		super.onWebInit(actions, bridge, context);
	}
	
	/**
	 * Preference order for a cached package: a zip is unzipped, then files/UI/<id><key> loads;
	 * else an id alone loads the same path; else a stored local path loads as is. Example: id
	 * "abc" and key "/www/x.html" give files/UI/abc/www/x.html. If none of those fields is set,
	 * nothing loads and isLoadLocalUI keeps its value; with no cached package the bundled asset is
	 * tried, and a missing asset leaves the flag false.
	 */
	public void loadCacheUi(String type,String key){
		UIPkgeInfo info = WebUiManager.getInstance().getCatchUi(type);
		if (info != null){
			Log.v("loadUI LH","加载设备UI包Md5码:" + type + ":" + info.getId());
			String path = "";
			if (!TextUtils.isEmpty(info.getZipFileString())) {
				WebUiManager.getInstance().unZipFile(info);
				path = getFilesDir().getAbsolutePath() + "/UI/" + info.getId()+ key;
				loadWebUrl("file://" + path);
				isLoadLocalUI = true;
			}else if (!TextUtils.isEmpty(info.getId())){
				path = getFilesDir().getAbsolutePath() + "/UI/" + info.getId()+ key;
				loadWebUrl("file://" + path);
				isLoadLocalUI = true;
			}else if (!TextUtils.isEmpty(info.getLoaclPath())){
				path = info.getLoaclPath();
				loadWebUrl("file://" + path);
				isLoadLocalUI = true;
			}
		}else {
			InputStream inputStream = null;
			try {
				inputStream = getAssets().open(key.substring(1,key.length()));
				loadWebUrl("file:///android_asset"+key);
				isLoadLocalUI = true;
			} catch (IOException e) {
				isLoadLocalUI = false;
			} finally {
				if (inputStream != null){
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}
		}
	}

	/**
	 * Loads through Cordova and shows the view; onPageStarted then hides it again until the page
	 * finishes.
	 */
	public void loadWebUrl(String key){
		myWebView.loadUrl(key);
		sysWebView.setVisibility(View.VISIBLE);
	}
	@Override
	public void onJsonFromWeb(JSONArray actions, CallbackContext callback, ToNativeBridge bridge) {
		Log.d("sendDataToNative的消息", actions.toString());

		for (int i = 0; i < actions.length(); i++) {

			JSONObject jsonAction = getJsonAction(actions, i);
			try {
				String action = jsonAction.getString("action");
				if (action.equals("ACTIVITY_PAGE_FORWARDING")) {
					// The callback is kept so onResume can answer it when the user comes back from
					// the forwarded page.
					resumeCallback = callback;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			business.onJsonFromWeb(jsonAction, callback, bridge.getCurrentwebView());
		}
	}

	/**
	 * If an element is not an object, the whole array is rewritten as text and reparsed,
	 * unwrapping a string such as "{\"action\":\"X\"}" into the object {"action":"X"}. The second
	 * read uses the reparsed array if parsing worked, else the original, and null is returned when
	 * both reads fail.
	 */
	private JSONObject getJsonAction(JSONArray actions,int position){
		JSONObject jsonAction = null;
		try {
			jsonAction = actions.getJSONObject(position);
		} catch (JSONException e1) {

			// elements may arrive as JSON strings; unescape and reparse them
			try {
				String actionString = actions.toString();
				actionString = actionString.replace("[\"{", "[{").replace("}\"]", "}]").replace("\\\"", "\"");
				actions = new JSONArray(actionString);
				

			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			e1.printStackTrace();
		}
		
		try {
			jsonAction = actions.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonAction;
	}
	
	/**
	 * Posted to the main thread: closes the dialog and answers the upload with a file URI for the
	 * captured photo. Called by the polling thread once the file has data.
	 */
	public void callBack(){
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                dismissProgressDialog();
                uploadMessage.onReceiveValue(new Uri[]{Uri.fromFile(new File(mTakePhotoPath))});
                uploadMessage = null;
            }
        });
    }
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // With no file upload of the page waiting, 1, 2 and 100 are MainBusiness's avatar and city
        // results.
        if (uploadMessage == null && mUploadMessage == null) {
            business.onActivityResult(requestCode, resultCode, intent);
            super.onActivityResult(requestCode, resultCode, intent);
            return;
        }
        // On Lollipop and later all three upload paths report here; resultCode -1 is RESULT_OK and
        // 0 is RESULT_CANCELED.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            if (requestCode == REQUEST_SELECT_FILE && resultCode == -1)
            {
                if (null == uploadMessage) {
                    return;
                }
                uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                uploadMessage = null;
            }else if (requestCode == CAPTURE_TAG && resultCode == -1) {
            	showProgressDialog();
				// The camera can return before the file holds data, so a background thread
				// re-reads its length up to 10 times with a 1-second sleep each (about 10 s);
				// still empty, the upload is answered with null, otherwise callBack delivers the
				// file.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// wait until the camera has written the photo file
						File file = new File(mTakePhotoPath);
						long len = file.length();
						int tries = 0;
						while (true) {
							if (len == 0 && tries < 10) {
								tries++;
								file = new File(mTakePhotoPath);
								len = file.length();
								SystemClock.sleep(1000);
							}else if (len == 0) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										dismissProgressDialog();
										if (uploadMessage != null) {
											uploadMessage.onReceiveValue(null);
											uploadMessage = null;
										}
									}
								});
								break;
							}else {
								callBack();
								break;
							}
						}
					}
				}).start();
			}else if (resultCode == 0) {
				if (uploadMessage != null) {
					uploadMessage.onReceiveValue(null);
					uploadMessage = null;
				}
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
					mUploadMessage = null;
				}
			}
            // Cleared so a later dialog cancel again answers pending callbacks.
            isLauch = false;
        }
        else if (requestCode == FILECHOOSER_RESULTCODE)
        {
            if (null == mUploadMessage)
            {
                return;
            }
            // A missing intent or any non-OK result gives a null URI.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
            isLauch = false;
        }

        // While a file upload of the page waits, 1, 2 and 100 are its results.
        if (requestCode != CAPTURE_TAG && requestCode != FILECHOOSER_RESULTCODE && requestCode != REQUEST_SELECT_FILE) {
            business.onActivityResult(requestCode, resultCode, intent);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		if (resumeCallback != null) {
			// resumeCallback is not cleared, so it is answered again on every later resume.
			resumeCallback.success();
		}
	}
	
	@Override
	public void onDestroy() {
		// The page's requireBack function is invoked through a javascript: URL before history is
		// cleared and the engine destroyed.
		business.onDestroy();
		if (myWebView != null) {
			myWebView.loadUrl("javascript:requireBack()");
			myWebView.clearHistory();
			myWebView = null;
		}
		if (webEngine != null) {
			webEngine.destroy();
			webEngine = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back from the health record page opens a new instance of this activity on the
		// HealthyLife page, passing the same array as data and as NATIVE_TO_JS_DATA with type
		// PAGE_LOCAL_WEB, then finishes this one.
		if(LocalPageUrl.contains("www/healthyLifePages/html/Health_record.html")){
			Log.i("LocalWebActivity", "\u4ece\u5065\u5eb7\u6863\u6848\u754c\u9762\u8df3\u8f6c\u5230\u73cd\u7389\u98df\u754c\u9762");
			Intent intent = new Intent(this,LocalWebActivity.class);
			intent.putExtra("data", "['HEALTHLIFEPAGES','/www/healthyLifePages/html/HealthyLife.html']");
			intent.putExtra("NATIVE_TO_JS_TYPE", "PAGE_LOCAL_WEB");
			intent.putExtra("NATIVE_TO_JS_DATA", "['HEALTHLIFEPAGES','/www/healthyLifePages/html/HealthyLife.html']");
			startActivity(intent);
			finish();
		}else{
			super.onBackPressed();
		}

	}
}
