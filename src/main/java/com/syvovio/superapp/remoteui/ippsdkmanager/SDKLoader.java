/*
 * Wraps a DexClassLoader around an SDK file so that classes inside it can be loaded by name.
 * newInstance returns null when the file is missing, which callers treat as an absent SDK. The
 * app's own class loader is the parent, so classes it already has are resolved there first.
 */
package com.syvovio.superapp.remoteui.ippsdkmanager;

import android.content.Context;

import dalvik.system.DexClassLoader;

import java.io.File;

public class SDKLoader {

	private ClassLoader loader;

	private SDKLoader(Context contenxt, String sdkPath) {
		contenxt.getFilesDir().getAbsoluteFile();
		// 优化后的dex输出到缓存目录
		loader = new DexClassLoader(sdkPath, contenxt.getCacheDir().getAbsolutePath(), null,
				getClass().getClassLoader());
	}

	public static SDKLoader newInstance(Context contenxt, String sdkPath) {
		if (new File(sdkPath).exists()) {
			return new SDKLoader(contenxt, sdkPath);
		}
		return null;
	}

	/**
	 * 根据类名获取类
	 */
	public Class<?> getClass(String className) throws ClassNotFoundException {
		return loader.loadClass(className);
	}

}
