/*
 * Caches an inflated list-item layout and its child views so an adapter can reuse rows. get
 * inflates a new layout when no recycled view is given and tags its root with the holder;
 * otherwise it reads the holder back from the recycled view's tag and updates its position.
 * getView finds each child by id once and keeps it in a sparse array, and every setter goes
 * through it. setText and setImageResource return the holder so calls can be chained.
 */
package com.syvovio.superapp.adater.wisdomlife;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.net.imageview.NetImageView;

public class ViewHolder {

	/**
	 * Child views keyed by resource id, filled lazily by getView and kept for as long as this
	 * holder's layout lives.
	 */
	private final SparseArray<View> mViews;
	private int mPosition;
	private View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		this.mPosition = position;
		this.mViews = new SparseArray<View>();
		// Passing false for attachToRoot uses the parent only for layout params; the adapter
		// attaches the returned view itself.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);// 加载布局
		// 设置标记
		mConvertView.setTag(this);
	}

	/**
	 * 获取viewholder
	 * @param context
	 * @param convertView
	 * @param parent
	 * @param layoutId
	 * @param position
	 * @return
	 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId, position);
		}
		// The cast works only for views built by this class, whose tag is the holder set in the
		// constructor.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.mPosition = position;
		return holder;
	}

	public View getConvertView() {
		return mConvertView;
	}

	/**
	 * 通过控件的ID获得对应控件
	 * @param viewId
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			// A missing id gives null, which get also returns, so a failed lookup is retried on
			// the next call.
			mViews.put(viewId, view);
		}
		// The unchecked cast means asking for the wrong view type throws ClassCastException at the
		// caller's assignment.
		return (T) view;
	}

	/**
	 * TextView 设置值
	 * @param viewId
	 * @param text
	 * @return
	 */
	public ViewHolder setText(int viewId, String text) {
		TextView tempTv=(TextView) getView(viewId);
		tempTv.setText(text);
		return this;
	}
	public ViewHolder setImageResource(int viewId, int resId) {
		ImageView view = getView(viewId);
		view.setImageResource(resId);
		return this;
	}
	/**
	 * 加载网络图片
	 * @param viewId
	 * @param url
	 * @return
	 */
	public ImageView setImageByUrl(int viewId, String url) {
		// The view with this id must be a NetImageView, or the assignment throws
		// ClassCastException.
		NetImageView iv = getView(viewId);
		iv.loadImage(url);
		return iv;
	}
	public int getPosition() {
		return mPosition;
	}
	/* 设置背景颜色
	 * colorId 颜色值
	 * */
	public void setBrakgroud(int viewId, int colorId) {
		// colorId goes straight to setBackgroundColor, so it must be a colour value, not a colour
		// resource id.
		getView(viewId).setBackgroundColor(colorId);
	}

	public void setVisible(int viewId, int visible) {
		// visible takes View.VISIBLE, View.INVISIBLE or View.GONE.
		getView(viewId).setVisibility(visible);
	}

}
