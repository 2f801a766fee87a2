/*
 * Callback that receives an integer download status from a download task.
 */
package com.syvovio.superapp.activity.main;

/**
 * 创建下载任务的监听接口类
 */
public interface DownloadListener {
	public void OnDownload(int status);
}
