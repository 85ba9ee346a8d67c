/*
 * Feeds a grid or list with one text row per Channels entry, showing each entry's name. The list
 * and context come in through the constructor and are read on every getView call; the list is held
 * as given, not copied.
 */
package com.dorrarix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrarix.act.R;
import com.dorrarix.entity.Channels;

import java.util.List;

public class ChannelGridAdapter extends BaseAdapter {

	private List<Channels> list_channel;

	private Context context;
	private boolean is = false;

	public ChannelGridAdapter(List<Channels> list_channel, Context context) {
		this.list_channel = list_channel;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list_channel == null ? -1 : list_channel.size();
	}

	@Override
	public Object getItem(int position) {
		return list_channel.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so each call returns
		// a fresh view holding just the name.
		View view = View.inflate(context, R.layout.list_channel_item, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_channel_name_one);

		tv.setText(this.list_channel.get(position).getName());
		return view;
	}

}
