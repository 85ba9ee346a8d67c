package com.dorrarix.adapter;

import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.bumptech.glide.Glide;
import com.dorrarix.act.R;
import com.dorrarix.constants.IptvApplication;
import com.dorrarix.data.Document;
import com.dorrarix.tools.SQLiteHelper;

import java.util.List;
import java.util.Map;

/**
 * 直播播放器的频道列表
 * Binds each row's keys to the views of to[]: "channelname" and "vodnum" as text, "doc" as the
 * unpaid mark (state 2), "name" as the favourite mark (a favourite live channel of that name),
 * "img" as the logo read from the portal.
 */
public class ChannelAdapter extends SimpleAdapter implements SimpleAdapter.ViewBinder {
	private IptvApplication app;
	private SQLiteHelper dbhelper;
	private String[] from;
	private int[] to;

	public ChannelAdapter(IptvApplication app, List<Map<String, Object>> data, int resource, String[] from,
			int[] to) {
		super(app, data, resource, from, to);
		this.app = app;
		this.from = from;
		this.to = to;
		dbhelper = new SQLiteHelper(app);
		setViewBinder(this);
	}

	@Override
	public boolean setViewValue(View view, Object data, String text) {
		String key = null;
		for (int i = 0; i < to.length; i++) {
			if (to[i] == view.getId()) {
				key = from[i];
			}
		}
		if ("doc".equals(key)) {
			boolean unpaid = data != null && "2".equals(((Document) data).getState());
			view.setVisibility(unpaid ? View.VISIBLE : View.GONE);
			return true;
		} else if ("name".equals(key)) {
			if (isFavorited(text)) {
				view.setVisibility(View.VISIBLE);
				view.setBackgroundResource(R.drawable.min_collected);
			} else {
				view.setVisibility(View.INVISIBLE);
			}
			return true;
		} else if ("img".equals(key)) {
			if (!text.equals("")) {
				Glide.with(app).load(app.serverIp + text).into((ImageView) view);
			}
			return true;
		}
		return false;
	}

	private boolean isFavorited(String name) {
		Cursor c = dbhelper.getReadableDatabase().rawQuery("SELECT * FROM favorite WHERE Name=? and Filmtype=?",
				new String[] { name, "1" });
		boolean found = c.getCount() > 0;
		c.close();
		return found;
	}
}
