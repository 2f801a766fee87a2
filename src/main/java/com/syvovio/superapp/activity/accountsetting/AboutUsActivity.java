/*
 * About screen that shows the version from AppInfo.getVersionName() and an indented about text,
 * with a back button that finishes and a share button that calls shareToOutside. Sharing builds a
 * plain-text ACTION_SEND. It keeps only resolved activities from two fixed package-name prefixes
 * whose class name is one of two exact names, then opens a chooser over those targets. A toast is
 * shown when none qualify or when launching throws.
 */
package com.syvovio.superapp.activity.accountsetting;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.light.R;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.utility.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	void init() {
		TextView version = (TextView) findViewById(R.id.version);
		TextView tv = (TextView) findViewById(R.id.tv_about_us);
		ImageView back = (ImageView) findViewById(R.id.registgoback);
		ImageView share=(ImageView) findViewById(R.id.img_share);
		version.setText(AppInfo.getVersionName());
		// The two leading ideographic spaces indent the first line of the about text.
		tv.setText("　　" +getResources().getString(R.string.about_us) );
		PackageManager manager = getPackageManager();
		String version1 = "";
		try {
			PackageInfo mPackageInfo = manager.getPackageInfo(getPackageName(), 0);
			version1 = mPackageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareToOutside();
			}
		});
	}
	
	public void shareToOutside() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// 查找支持分享的APP
		PackageManager packageManager = getPackageManager();
		List<ResolveInfo> resolveInfoList = packageManager
				.queryIntentActivities(intent,
						PackageManager.MATCH_DEFAULT_ONLY);
		// With MATCH_DEFAULT_ONLY, the query lists activities that accept a text/plain
		// ACTION_SEND; an empty list goes straight to the toast in the else branch.
		if (!resolveInfoList.isEmpty()) {
			List<Intent> targetedShareIntents = new ArrayList<Intent>();
			for (ResolveInfo resolveInfo : resolveInfoList) {
				Intent targetedShareIntent = new Intent(Intent.ACTION_SEND);
				targetedShareIntent.setType("text/plain");
				ActivityInfo activityInfo = resolveInfo.activityInfo;
				// 只保留微信和QQ
				 if (activityInfo.packageName
				 .contains("com.tencent.mm")
				 || activityInfo.packageName
				 .contains("com.tencent.mobileqq")) {
					// 设置分享的内容（主题&内容）
					targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT,
							"长虹·莱特加APP下载地址");
					targetedShareIntent.putExtra(Intent.EXTRA_TEXT,
							"长虹·莱特加APP下载地址：http://app.example:8080/saserver/views/index.html");
					targetedShareIntent.setPackage(activityInfo.packageName);
					targetedShareIntent.setClassName(
							activityInfo.packageName, activityInfo.name);
					// Both the package prefix and this exact class name must match; other
					// activities in the same packages are dropped.
					if
					((activityInfo.name.equals("com.tencent.mm.ui.tools.ShareImgUI"))
							|| (activityInfo.name.equals("com.tencent.mobileqq.activity.JumpActivity"))) {
						targetedShareIntents.add(targetedShareIntent);
					}
				}
			}
			// Any exception while building or starting the chooser ends in the same toast.
			try {
				// The filter can leave nothing even when the query found apps. With three kept
				// targets, remove(0) makes the first the chooser's main intent, and the other two
				// go into EXTRA_INITIAL_INTENTS so they appear next to it.
				if(targetedShareIntents.size() == 0){
					Toast.makeText(this,"不存在分享组件",Toast.LENGTH_SHORT).show();
					return;
				}
				// chooserIntent用于打开微信或者QQ等apps
				Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0),
						"长虹·莱特加APP下载地址");
				if (chooserIntent == null) {
					return;
				}
				// 打开APP
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
						targetedShareIntents.toArray(new Parcelable[] {}));
				chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(chooserIntent);
			} catch (Exception e) {
				Toast.makeText(this,"不存在分享组件",Toast.LENGTH_SHORT).show();
			}
		}else {
			Toast.makeText(this,"不存在分享组件",Toast.LENGTH_SHORT).show();
		}
	}
}
