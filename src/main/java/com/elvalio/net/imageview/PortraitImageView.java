package com.elvalio.net.imageview;

import android.content.Context;
import android.util.AttributeSet;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * A NetImageView for the user's avatar: the picture is shown as a circle.
 */
public class PortraitImageView extends NetImageView
{
	public PortraitImageView(Context context)
	{
		super(context);
	}

	public PortraitImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public PortraitImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected DisplayImageOptions options(DisplayImageOptions.Builder builder)
	{
		return builder.displayer(new CircleBitmapDisplayer()).build();
	}
}
