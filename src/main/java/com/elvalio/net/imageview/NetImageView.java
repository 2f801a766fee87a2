package com.elvalio.net.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * An ImageView that shows a picture from a URL through Universal Image Loader (set up by the
 * application), with optional pictures while loading and on failure.
 */
public class NetImageView extends ImageView
{
	private int loadingRes;
	private int failureRes;

	public NetImageView(Context context)
	{
		super(context);
	}

	public NetImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public NetImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void setDefultDownLoadAndFailureImage(int loadingRes, int failureRes)
	{
		this.loadingRes = loadingRes;
		this.failureRes = failureRes;
	}

	public void loadImage(String url)
	{
		loadImage(url, true);
	}

	/** Shows defaultRes while loading and on failure. */
	public void loadImage(String url, int defaultRes)
	{
		setDefultDownLoadAndFailureImage(defaultRes, defaultRes);
		loadImage(url, true);
	}

	/** cache: keep the picture in memory and on disk (false fetches it again). */
	public void loadImage(String url, boolean cache)
	{
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.cacheInMemory(cache).cacheOnDisk(cache)
				.showImageOnLoading(loadingRes).showImageForEmptyUri(failureRes).showImageOnFail(failureRes);
		ImageLoader.getInstance().displayImage(url, this, options(builder));
	}

	public void loadImageNoCache(String url)
	{
		loadImage(url, false);
	}

	/** As loadImage(url), with nothing shown while loading. */
	public void loadImageNoLoadingImage(String url)
	{
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.showImageForEmptyUri(failureRes).showImageOnFail(failureRes);
		ImageLoader.getInstance().displayImage(url, this, options(builder));
	}

	/** Hook for subclasses to change how the picture is shown. */
	protected DisplayImageOptions options(DisplayImageOptions.Builder builder)
	{
		return builder.build();
	}
}
