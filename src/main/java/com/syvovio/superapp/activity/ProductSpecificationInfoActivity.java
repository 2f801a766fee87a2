/*
 * Shows one product manual. onCreate reads acSN and acCode from the launching intent, and
 * searchInfo posts a JSON query with either the serial or the model code plus the current user's
 * cid. On code "1000", the returned dmCode becomes the title and the HTML content is loaded into a
 * zoomable WebView. Any other code, or a network error, shows a toast and closes the screen.
 * onDestroy detaches and destroys the WebView if one was set up.
 */
package com.syvovio.superapp.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syvovio.light.R;
import com.syvovio.superapp.usercenter.UserCenter;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.utility.Service;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductSpecificationInfoActivity extends  BaseActivity {

	TextView product_info_title;
	/**
	 * acSN takes precedence over acCode when building the query.
	 */
	String acSN ,acCode;
	WebView mWebView;
	
	Spanned dyname = null;
	String elename = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_specification_info);
		
		Intent intent = getIntent();
		if (intent != null) 
		{
			acSN = intent.getStringExtra("acSN");
			acCode = intent.getStringExtra("acCode");
		}
		initView();
		
	}
	

	/**
	 * The title view is bound before searchInfo runs, because the response handler writes to it.
	 */
	private void initView() 
	{
		//标题
		product_info_title = (TextView) findViewById(R.id.product_info_title);
		//产品介绍
		searchInfo();
		RelativeLayout backBtn = (RelativeLayout) findViewById(R.id.product_info_back);
		backBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				ProductSpecificationInfoActivity.this.finish();
				
			}
		});
	}
	
	/**
	 * Loads an image for Html text by opening the source URL's stream directly, and returns null
	 * on any failure.
	 */
	Html.ImageGetter imgGetter = new Html.ImageGetter() 
	{
		@Override
		public Drawable getDrawable(String source) 
		{
			Drawable drawable = null;
			URL url;
			try 
			{
				url = new URL(source);
				Log.d("mw", "source = "+source);
				Log.d("mw", "url = "+url);
				drawable = Drawable.createFromStream(url.openStream(), "");
			} 
			catch (Exception e) 
			{
				Log.d("mw", "异常了 。。。。。 "+e);
				return null;
			}
			// Sets the bounds to the image's own size; without bounds the drawable has no size
			// when drawn.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			return drawable;
		}
	};
	
	private void searchInfo() 
	{
		try 
		{
			String action = "instructionUpdate/getInsUpdate/v1";
			// Full URL is the server base followed by the action path.
			String url = Service.APP_SERVER_BASE + action;
			
			String cid1 = UserCenter.getInstance().getUserInfo().getCid();
			JSONObject jsonObject = new JSONObject();
			
			// Sends only one identifier. For example, when launched from the manual list with
			// acCode "X1" and no acSN, the body is {"dmCode":"X1","cid":...}.
			if (!TextUtils.isEmpty(acSN))
				jsonObject.put("sn", acSN);
			else
				jsonObject.put("dmCode", acCode);
			jsonObject.put("cid", cid1);
			HttpNetWork.getInstance().requestData(url, jsonObject, new Response.Listener<JSONObject>() 
			{
				@Override
				public void onResponse(JSONObject response) 
				{
					try 
					{
						String code = response.getString("code");
						if(code.equals("1000"))
						{	
							// A missing "data", "content" or "dmCode" throws JSONException, caught
							// below, and the page stays blank.
							String content = response.getJSONObject("data").getString("content");
							String dmCode = response.getJSONObject("data").getString("dmCode");
							product_info_title.setText(dmCode);
							if(content != null)
							{
								// The WebView is looked up only here, so mWebView stays null until
								// a successful response arrives.
								mWebView = (WebView) findViewById(R.id.webview_product_info);
								WebSettings settings = mWebView.getSettings();
								settings.setBuiltInZoomControls(true); // 显示放大缩小  
								settings.setSupportZoom(true); // 可以缩放  
								settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE); // 默认缩放模式  
								settings.setUseWideViewPort(true);
								// The HTML is loaded with a null base URL and no history URL.
								mWebView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
							}
						}
						else 
						{
							// Any code other than "1000" means "no data obtained", and the screen
							// closes.
							Toast.makeText(ProductSpecificationInfoActivity.this, "未获取到数据！", Toast.LENGTH_SHORT).show();
							ProductSpecificationInfoActivity.this.finish();
						}
							
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() 
			{
				@Override
				public void onErrorResponse(VolleyError error) 
				{
						// Network or server errors also close the screen after the toast.
						Toast.makeText(ProductSpecificationInfoActivity.this, "服务器返回错误！", Toast.LENGTH_SHORT).show();
						ProductSpecificationInfoActivity.this.finish();
				}
			});
		} 
		catch (JSONException e) 
		{
			// Only JSON building can throw here; the request is then never sent.
			e.printStackTrace();
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		// Skipped when no successful response set up the WebView.
		if (mWebView != null) 
		{
			// The WebView is removed from its parent before destroy.
			ViewParent parent = mWebView.getParent();
			if (parent != null) 
			{
				((ViewGroup) parent).removeView(mWebView);
			}
			mWebView.removeAllViews();
			mWebView.destroy();
			mWebView = null;
		}
	}

}
