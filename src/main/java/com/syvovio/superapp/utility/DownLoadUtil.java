/*
 * Downloads a file from a URL through the system DownloadManager and opens it once finished. The
 * id of the enqueued download is kept in the "downloadinfo" shared preferences. A later
 * DownLoadFile call, even from a new instance, therefore checks that download's status instead of
 * enqueueing again. A receiver registered in the constructor hears completion broadcasts, stores
 * the broadcast id and runs the same status check. That check reports the status to the
 * DownloadListener, removes paused, pending or failed downloads, and opens successful ones.
 */
package com.syvovio.superapp.utility;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.syvovio.light.R;
import com.syvovio.superapp.activity.main.DownloadListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

public class DownLoadUtil {
	private SharedPreferences prefs;
	private static final String SP_NAME = "downloadinfo";
	private static final String DL_ID = "downloadId";
	private DownloadManager downloadManager;
	/**
	 * Id from the last completion broadcast, or -1 when the intent carries none; openFile compares
	 * it with the stored id.
	 */
	private long myDwonloadID;
	private DownloadManager.Request request;
	private Context mContext;
	private String url ;
	private String fileName ;
	private String title;
	private DownloadListener downloadListener;
	public DownLoadUtil( Context context,String url,String fileName,String title,DownloadListener downloadListener) {
		mContext = context ;
		this.url = url;
		this.fileName = fileName;
		this.title = title;
		this.downloadListener = downloadListener;
		prefs = mContext.getSharedPreferences(SP_NAME, 0);
		downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
		// Each instance listens from construction on; the receiver is unregistered by openFile or
		// on failure in queryDownloadStatus.
		mContext.registerReceiver(downloadReceiver, new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE));

	}
	public void DownLoadFile(){


		// A stored id means an earlier request may still exist, so its status is checked and acted
		// on instead of starting a second download.
		if(!prefs.contains(DL_ID)){
			Uri  uri= Uri.parse(url);
			
			//创建请求
			request = new DownloadManager.Request(
					uri);
			//设置下载连接类型(wifi,移动网络)
			request.setAllowedNetworkTypes(
					DownloadManager.Request.NETWORK_MOBILE	| DownloadManager.Request.NETWORK_WIFI 
					);
			request.setAllowedOverRoaming(false);
			//设置请求的MIME类型
			MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
			// The MIME type is guessed from the URL's file extension and is null when the
			// extension has no known type.
			String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap
					.getFileExtensionFromUrl(url));
			request.setMimeType(mimeString);
			//设置在通知栏显示
			request.allowScanningByMediaScanner();
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
			request.setVisibleInDownloadsUi(true);
			//指定下载路径文件夹和文件名称
			 request.setDestinationInExternalPublicDir(android.os.Environment.DIRECTORY_DOWNLOADS, fileName);
			request.setTitle(title);
			
			//将请求加入请求队列,加入后系统自动开始下载
			long id = downloadManager.enqueue(request);
			// The id is saved right after enqueueing, so a repeated call during the download finds
			// it and queries it.
			prefs.edit().putLong(DL_ID, id).commit();
			

			Toast.makeText(mContext, mContext.getResources().getString(R.string.start_download_mlapp), Toast.LENGTH_SHORT).show();
		}else{
			queryDownloadStatus();
		}
	
	}
	
	/**
	 * Sends a GET, letting the client follow redirects, and returns the final HttpHost's text
	 * followed by the final request's URI. On any exception the original path is returned
	 * unchanged; the connection manager is shut down in every case.
	 */
	public static String getRedirectInfo(String path) {
		HttpClient client = new DefaultHttpClient();
		HttpContext context = new BasicHttpContext();
		HttpGet get = new HttpGet(path);
		try {
			client.execute(get, context);
			
			HttpHost target = (HttpHost) context.getAttribute(ExecutionContext.HTTP_TARGET_HOST);

			HttpUriRequest realRequest = (HttpUriRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
			path = (target + realRequest.getURI().toString());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return path;
	}
	public String encodeGB(String string)  
    {  
        int q = string.indexOf('?');
        String query = q < 0 ? "" : string.substring(q);
        String[] split = (q < 0 ? string : string.substring(0, q)).split("/");  
        for (int i = 1; i < split.length; i++) {  
                String str;  
                try {  
                        str = (i == 2 && split[0].endsWith(":/") && split[1].isEmpty()) ? split[i] : URLEncoder.encode(split[i], "utf-8");  
                        split[i] = str;  
                } catch (UnsupportedEncodingException e) {  
                        e.printStackTrace();  
                }  
                split[0]=split[0]+"/"+split[i];  
        }  
        // Only pluses produced by URLEncoder for spaces remain here, since a literal + in the
        // input was already encoded as %2B.
        split[0]=split[0].replaceAll("\\+","%20");  
        return split[0] + query;  
    }
	private void queryDownloadStatus() {
		//查看下载状态
		DownloadManager.Query query = new DownloadManager.Query();
		// With no stored id the filter uses 0.
		query.setFilterById(prefs.getLong(DL_ID, 0));
		Cursor c = downloadManager.query(query);
		// When the query finds no row, nothing is reported and the stored id stays.
		if(c.moveToFirst()) {
			int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			// The listener receives the raw status for every row found, before any cleanup.
			downloadListener.OnDownload(status);
			switch(status) {
			case DownloadManager.STATUS_PAUSED:
				Log.v("down", "STATUS_PAUSED");
				// Removing the download and clearing the id lets the next DownLoadFile enqueue a fresh request.
				downloadManager.remove(prefs.getLong(DL_ID, 0));
				prefs.edit().clear().commit();
				break;
			case DownloadManager.STATUS_PENDING:
				Log.v("down", "STATUS_PENDING");
				downloadManager.remove(prefs.getLong(DL_ID, 0));
				prefs.edit().clear().commit();
				break;
			case DownloadManager.STATUS_RUNNING:
				Log.v("down", "STATUS_RUNNING");
				break;
			case DownloadManager.STATUS_SUCCESSFUL:
				Log.v("down", "下载完成");
				// openFile runs before the preferences are cleared because it compares the stored
				// id with the broadcast id.
				openFile();
				prefs.edit().clear().commit();
				break;
			case DownloadManager.STATUS_FAILED:
				Log.v("down", "STATUS_FAILED");
				//清除已下载的内容，重新下载
				downloadManager.remove(prefs.getLong(DL_ID, 0));
				prefs.edit().clear().commit();
				mContext.unregisterReceiver(downloadReceiver);
				break;
			} 
		}
		c.close();
	}
	
	public void openFile(){
		// The file is opened only when the broadcast's id matches the stored id.
		if(prefs.getLong(DL_ID, 0)==myDwonloadID){
			Uri uri = downloadManager.getUriForDownloadedFile(myDwonloadID);
			String fileName = uri.getPath();
			Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById(myDwonloadID));
			try {
				// COLUMN_LOCAL_URI, when present, replaces the path from getUriForDownloadedFile
				// as the file handed to DownloadOpenFile.
				if (c.moveToFirst() && c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)) != null) {
					fileName = Uri.parse(c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath();
				}
			} finally {
				c.close();
			}
			Intent intent = DownloadOpenFile.openFile(fileName);
			if (intent != null) {
				mContext.startActivity(intent);
			}
		}
		// The receiver registered in the constructor is unregistered once the download has
		// succeeded, whether or not the broadcast id matched.
		mContext.unregisterReceiver(downloadReceiver);

	}
	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
	@Override
	public void onReceive(Context context, Intent intent) {
		myDwonloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		queryDownloadStatus();
		
	}
};
}
