/*
 * Shows one cell per link of a single document, labelled by the rule in the class comment. The
 * cell count follows doc.getLinks(), which is read afresh on every call.
 */
package com.dorrarix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrarix.act.R;
import com.dorrarix.data.Document;
import com.dorrarix.entity.Link;

/**
 * 点播播放器的选集列表：一集一格
 * A variety show (zongyi "1") names its episodes, anything else numbers them: a link's periods,
 * else its place in the list from 1.
 */
public class EpisodeAdapter extends BaseAdapter {
	private Document doc;
	private Context context;

	public EpisodeAdapter(Document doc, Context context) {
		this.doc = doc;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A document with no links list gives zero cells.
		return doc.getLinks() != null ? doc.getLinks().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return doc.getLinks().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = View.inflate(context, R.layout.episode_item, null);
		}
		// The cast needs the document's links to hold Link items.
		Link link = (Link) getItem(position);
		// For a variety show, an empty small name also falls back to the number; e.g. position 4
		// shows "5".
		String name = "1".equals(doc.getZongyi()) ? link.getSmallName() : link.getPeriods();
		if (name == null || name.equals("")) {
			name = String.valueOf(position + 1);
		}
		((TextView) view.findViewById(R.id.episode_name)).setText(name);
		return view;
	}
}
