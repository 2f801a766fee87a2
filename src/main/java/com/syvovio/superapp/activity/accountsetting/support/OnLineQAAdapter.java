package com.syvovio.superapp.activity.accountsetting.support;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvovio.light.R;
import com.elvalio.net.imageview.PortraitImageView;

import java.util.List;

/**
 * Rows of the online Q&A chat: robot messages on the left with the robot's picture, the user's
 * on the right with the avatar from the message's url.
 */
public class OnLineQAAdapter extends BaseAdapter {
	private static final int TYPE_ROBOT = 0;
	private static final int TYPE_USER = 1;

	private List<AutoReplyEntity> data;
	private LayoutInflater inflater;

	public OnLineQAAdapter(Context context, List<AutoReplyEntity> data) {
		this.data = data;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return data.get(position).getMsgType() ? TYPE_ROBOT : TYPE_USER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AutoReplyEntity entity = data.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(entity.getMsgType() ? R.layout.onlineqa_item_left
					: R.layout.onlineqa_item_right, parent, false);
			holder = new ViewHolder();
			holder.sendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
			holder.userName = (TextView) convertView.findViewById(R.id.tv_username);
			holder.content = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			holder.head = (PortraitImageView) convertView.findViewById(R.id.iv_userhead);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.sendTime.setText(entity.getDate());
		holder.userName.setText(entity.getName());
		holder.content.setText(entity.getText());
		if (entity.getMsgType()) {
			holder.head.setImageResource(R.drawable.portrait);
		} else {
			holder.head.setDefultDownLoadAndFailureImage(R.drawable.portrait, R.drawable.portrait);
			holder.head.loadImage(entity.getImgUrl(), true);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView sendTime;
		TextView userName;
		TextView content;
		PortraitImageView head;
	}
}
