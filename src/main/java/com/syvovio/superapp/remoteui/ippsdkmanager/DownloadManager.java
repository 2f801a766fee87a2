/*
 * Downloads the file at a UIPkgeInfo URL into a directory on a pool thread, and reports progress,
 * success or failure to a listener. The listener map keyed by URL is shared between downloadFile,
 * which registers a listener, savePluginToDisk, which reads it for progress, and takeListener,
 * which removes it when the task ends. While a URL is in the map, a second request for it only
 * swaps the listener. getInstance hands out one process-wide instance and updates its context on
 * every call; that context is used for the free-space check.
 */
package com.syvovio.superapp.remoteui.ippsdkmanager;

import android.content.Context;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {

	static DownloadManager instance;
	private Context context;
	/**
	 * A cached pool gives each concurrent download its own thread and reuses idle ones.
	 */
	ExecutorService theadPool;
	/**
	 * Keyed by URL string; a present key means a download for that URL is in progress. All access
	 * synchronizes on the map itself.
	 */
	HashMap<String, OnDownloadLisener> downloadListeners;

	public interface OnDownloadLisener {
		void onDownloadSucces(String localpath);

		void onDownloadFailure(String failuer);

		void onDownloadProgress(int i);
	}

	public static synchronized DownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadManager(context);
		}
		instance.setContest(context);
		return instance;
	}

	private void setContest(Context context) {
		this.context = context;
	}

	private DownloadManager(Context context) {
		theadPool = Executors.newCachedThreadPool();
		downloadListeners = new HashMap<String, OnDownloadLisener>();
	}

	public void downloadFile(final UIPkgeInfo uiInfo, final String dirPath,final String name, OnDownloadLisener lisener) {
		synchronized (downloadListeners) {
			// If the URL is already downloading, the new listener replaces the old one, and the
			// old one gets no further callbacks.
			if (!downloadListeners.containsKey(uiInfo.getUrl())) {
				downloadListeners.put(uiInfo.getUrl(), lisener);
			} else {
				// 已在下载中，只替换监听器
				downloadListeners.put(uiInfo.getUrl(), lisener);
				return;
			}
		}
		Runnable task = new Runnable() {
			@Override
			public void run() {
				File plugFiles = new File(getFileAbsolutePath(dirPath, name));
				if (plugFiles.exists()) {
					// 如果存在则删除
					plugFiles.delete();
				}
				Log.d("SDKManager", "downloadPlugin plugin" + uiInfo.getUrl());
				// taken records whether a callback branch already removed the listener. Otherwise
				// finally removes it, for example after a RuntimeException, so the URL does not
				// stay marked as in progress and can be requested again.
				boolean taken = false;
				try {
					// 下载插件
					URLConnection connection = new URL(uiInfo.getUrl())
							.openConnection();
					// Allows 8 seconds to connect; reads use the connection's default timeout.
					connection.setConnectTimeout(8000);
					String newPath = savePluginToDisk(connection,dirPath,name);
					taken = true;
					// The listener is removed before it is called, so it can start a new download
					// of the same URL from inside its callback.
					takeListener(uiInfo.getUrl())
							.onDownloadSucces(newPath);
				} catch (IOException e) {
					e.printStackTrace();
					taken = true;
					takeListener(uiInfo.getUrl())
					.onDownloadFailure(uiInfo.getUrl());
				} finally {
					if (!taken) {
						takeListener(uiInfo.getUrl());
					}
				}
			}
		};
		theadPool.execute(task);
	}

	private OnDownloadLisener takeListener(String url) {
		synchronized (downloadListeners) {
			return downloadListeners.remove(url);
		}
	}

	public String savePluginToDisk(URLConnection connection, String dirPath, String name)
			throws IOException {
		InputStream in = null;
		FileOutputStream out = null;
		BufferedInputStream bi = null;
		String newPath = getFileAbsolutePath(dirPath,name);
		Log.d("SDKManager", "Save the plugin to disk:" + newPath);
		File f = new File(dirPath);
		// mkdir creates only the last directory, so the parent of dirPath must already exist.
		if(!f.exists()){
			f.mkdir();
		}
		in = connection.getInputStream();
		// 服务器端文件的最后修改时间
		long timestamp = connection.getLastModified();
		// getContentLength returns -1 when the length is unknown; then len > 0 fails and no
		// progress is reported.
		int len = connection.getContentLength();
		int count = 0;
		try {
			out = new FileOutputStream(newPath);
			// 10 * 1024 * 4 gives a 40960-byte buffer.
			byte[] buffer = new byte[10 * 1024 * 4];
			bi = new BufferedInputStream(in);
			URL url = connection.getURL();
			if (url != null) {
				// The listener is looked up once before the loop, so one swapped in during the
				// download gets no progress calls, only the final callback.
				OnDownloadLisener lisener;
				synchronized (downloadListeners) {
					lisener = downloadListeners.get(url.toString());
				}
				int l = 0;
				while ((l = bi.read(buffer)) != -1) {
					out.write(buffer, 0, l);
					count += l;
					if (lisener != null && len > 0) {
						// The 100L widening keeps count * 100 from overflowing int for files over
						// about 21 MB. Example: count 20480 and len 81920 give 25.
						lisener.onDownloadProgress((int) (count * 100L / len));
					}
				}
			}
		} finally {
			// Each close is wrapped on its own and errors are ignored, so all three streams are
			// still attempted.
			try {
				if (bi != null) {
					bi.close(); // 关闭输入流
					bi = null;
				}
			} catch (Exception e) {
			}
			try {
				if (in != null) {
					in.close(); // 关闭输入流
					in = null;
				}
			} catch (Exception e) {
			}
			try {
				if (out != null) {
					out.close(); // 关闭输出流
					out = null;
				}
			} catch (Exception e) {
			}
		}
		// 将目录的时间戳设置为服务器端文件的最后修改时间
		f.setLastModified(timestamp);
		return newPath;
	}

	public String getFileAbsolutePath(String dirPath,String name){
		String newPath;
		// Adds a slash only when one is missing: "/data/ui" and "/data/ui/" both give
		// "/data/ui/a.zip" for name "a.zip". An empty dirPath gives lastIndexOf -1, which equals
		// length - 1, so the result is just name.
		if (dirPath.lastIndexOf("/") != dirPath.length() - 1) {
			newPath = dirPath + "/" + name;
		}else{
			newPath = dirPath + name;
		}
		return newPath;
	}

	/**
	 * Opens a connection only to read the Last-Modified header; the result is 0 when the server
	 * sends none.
	 */
	public static long getLastModified(String url) throws Exception {
		URLConnection connection;
		URL URL = new URL(url);
		connection = URL.openConnection();
		return connection.getLastModified();
	}

	public boolean canBeDownload(int fileSize) {
		//先判断剩余存储空间是否足够
		long freeRom = getFreeRomSize();
		// Compares fileSize in bytes with the available bytes on the file system of the files
		// directory of the context last passed to getInstance.
		if (fileSize <= freeRom) {
			return true;
		}
		return false;
	}

	private long getFreeRomSize() {
		String root = context.getFilesDir().getAbsolutePath();
		StatFs sf = new StatFs(root);
		long blockSize = sf.getBlockSize();
		long availCount = sf.getAvailableBlocks();
		// Both factors are long, so the product does not overflow on large volumes.
		return availCount * blockSize;
	}
}
