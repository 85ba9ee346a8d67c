/*
 * Binds a list of ChannelGuide links to rows of time and name. A link whose living value is
 * non-empty is drawn in the gold colour, and the others in white. notifyData swaps in a new list
 * and redraws.
 */
package com.dorrarix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrarix.act.R;
import com.dorrarix.entity.ChannelGuide;

import java.util.List;

/**
 * 节目单列表：时间和节目名，正在播放的一条突出显示
 */
public class ChannelGuideAdapter extends BaseAdapter {
	private Context context;
	private List<ChannelGuide.Link> links;

	public ChannelGuideAdapter(Context context, List<ChannelGuide.Link> links) {
		this.context = context;
		this.links = links;
	}

	/** 换成另一份节目单 */
	public void notifyData(List<ChannelGuide.Link> links) {
		this.links = links;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem and getView are never asked for a row.
		return links != null ? links.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return links.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = View.inflate(context, R.layout.channel_guide_item, null);
		}
		ChannelGuide.Link link = links.get(position);
		boolean living = link.getLiving() != null && link.getLiving().length() > 0;
		// Both branches set a colour, so a recycled row never keeps an earlier row's highlight.
		int color = context.getResources().getColor(living ? R.color.favourite_gold : R.color.white);
		TextView time = (TextView) view.findViewById(R.id.guide_time);
		TextView name = (TextView) view.findViewById(R.id.guide_name);
		// A missing time shows as empty text rather than failing.
		time.setText(link.getTime() != null ? link.getTime() : "");
		name.setText(link.getName());
		time.setTextColor(color);
		name.setTextColor(color);
		return view;
	}
}
