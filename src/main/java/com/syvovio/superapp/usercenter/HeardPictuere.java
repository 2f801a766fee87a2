package com.syvovio.superapp.usercenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;
import com.elvalio.net.utility.Service;
import com.syvovio.superapp.utility.AppInfo;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's avatar: prepares the picked or taken picture (scaled down, turned upright, saved as
 * JPEG) and uploads it. The upload asks the user server for an upload token and key
 * ("getUptoken"), posts the file with them to the file server, then reloads the user info so that
 * UserCenter has the new icon url; the listeners hear the result on the main thread.
 */
public class HeardPictuere {
	private static final String TAG = "HeardPictuere";
	private static HeardPictuere instance;

	private final List<upHeardpictureListener> listeners = new ArrayList<upHeardpictureListener>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public interface upHeardpictureListener {
		void upHeardpicturSuccess();

		void upHeardpictureFail();
	}

	private HeardPictuere() {
	}

	public static synchronized HeardPictuere getInstanceHeardPictuere() {
		if (instance == null) {
			instance = new HeardPictuere();
		}
		return instance;
	}

	public void setUpHeardpictureListener(upHeardpictureListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeUpHeardpictureListener(upHeardpictureListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Decodes the picture at a power-of-two reduced size no smaller than needed for ww x hh.
	 * Null when the file is not a picture.
	 */
	public Bitmap getimage(String path, float ww, float hh) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= ww && options.outHeight / (sample * 2) >= hh) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/** The bitmap scaled to width x height. */
	public Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap == null) {
			return null;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** How far the picture must be turned to stand upright, from its EXIF orientation. */
	public int getBitmapDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	public Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
		if (bitmap == null || degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** Writes the bitmap as JPEG to path. */
	public void saveMyBitmap(String path, Bitmap bitmap) throws IOException {
		if (bitmap == null) {
			throw new IOException("no picture");
		}
		FileOutputStream out = new FileOutputStream(new File(path));
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	/** Uploads the picture file at path as the user's avatar named fileName. */
	public void connectags(final String path, final String fileName) {
		UserInfo user = UserCenter.getInstance().getUserInfo();
		RequestWrapper request = new RequestWrapper(RequestType.User);
		request.setParam("pkgName", AppInfo.getPkgName());
		request.setParam("deviceType", "1");
		request.setAction("getUptoken");
		request.setParam("cid", user.getCid());
		request.setParam("userToken", user.getToken());
		HttpNetWork.getInstance().requestData(request, new RequestListener() {
			@Override
			public void onResponse(ResponseWrapper response) {
				if (response.getData() == null || !"0x0000".equals(response.getData().getCode())
						|| response.getData().getData() == null) {
					notifyResult(false);
					return;
				}
				final String token = response.getData().getData().getUptoken();
				final String key = response.getData().getData().getKey();
				new Thread() {
					@Override
					public void run() {
						final boolean uploaded = upload(path, fileName, token, key);
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								if (uploaded) {
									reloadIcon();
								} else {
									notifyResult(false);
								}
							}
						});
					}
				}.start();
			}

			@Override
			public void onErrorResponse() {
				notifyResult(false);
			}
		});
	}

	private void reloadIcon() {
		UserCenter.getInstance().requestUserInfo(new OnUserInfoListener() {
			@Override
			public void onGetUserInfo(UserInfo info) {
				notifyResult(true);
			}

			@Override
			public void onEditUserInfo(UserInfo info) {
			}

			@Override
			public void onUserInfoFailure() {
				notifyResult(false);
			}
		});
	}

	/** multipart/form-data POST of token, key and the file to the file server. */
	private boolean upload(String path, String fileName, String token, String key) {
		String boundary = "----avatar" + System.currentTimeMillis();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(Service.SERVER + "fileserver/upload").openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(conn.getOutputStream()));
			writeField(out, boundary, "token", token);
			writeField(out, boundary, "key", key);
			out.writeBytes("--" + boundary + "\r\n");
			out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n");
			out.writeBytes("Content-Type: image/jpeg\r\n\r\n");
			InputStream in = new FileInputStream(path);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				in.close();
			}
			out.writeBytes("\r\n--" + boundary + "--\r\n");
			out.close();
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (IOException e) {
			Log.e(TAG, "upload", e);
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void writeField(DataOutputStream out, String boundary, String name, String value)
			throws IOException {
		out.writeBytes("--" + boundary + "\r\n");
		out.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n");
		out.write((value == null ? "" : value).getBytes("UTF-8"));
		out.writeBytes("\r\n");
	}

	private void notifyResult(boolean success) {
		for (upHeardpictureListener listener : new ArrayList<upHeardpictureListener>(listeners)) {
			if (success) {
				listener.upHeardpicturSuccess();
			} else {
				listener.upHeardpictureFail();
			}
		}
	}
}
