package com.dorrarix.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorrarix.act.R;
import com.dorrarix.constants.IptvApplication;
import com.dorrarix.data.Document;

import java.util.List;

/**
 * 点播列表的适配器
 * Rows show a Document's name and poster; with showPay, a document to buy (state "2") shows the
 * img_pay badge. The relation and run-serial rows have no badge (showPay false). Rows are reused
 * through the ViewHolder in the view tag.
 */
public class MyVodadapter extends BaseAdapter {
	private List<Document> nowPageList;
	private int resource;
	private IptvApplication app;
	private Context context;
	private boolean showPay;

	public MyVodadapter(Context context, List<Document> list, int resource, int columnid, boolean showPay) {
		this(context, list, resource, columnid, null, showPay);
	}

	/**
	 * The callers' column id and handler are taken in both forms; the rows need neither (the
	 * callers handle clicks and long presses themselves), and handler may be null.
	 */
	public MyVodadapter(Context context, List<Document> nowPageList, int resource, int columnid, Handler handler,
			boolean showPay) {
		super();
		this.nowPageList = nowPageList;
		this.context = context;
		app = (IptvApplication) context.getApplicationContext();
		this.resource = resource;
		this.showPay = showPay;
	}

	/**
	 * A null list is ignored. Otherwise the list held since construction is cleared and refilled in
	 * place. view (the caller's tab button, or null) is not needed by the rows.
	 */
	public void notyfiData(List<Document> nowlist, View view) {
		if (nowlist != null) {
			nowPageList.clear();
			for (int i = 0; i < nowlist.size(); i++) {
				nowPageList.add(nowlist.get(i));
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return nowPageList.size();
	}

	@Override
	public Object getItem(int position) {
		return nowPageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		View view;
		if (convertView == null) {
			view = View.inflate(context, resource, null);
			vh = new ViewHolder();
			vh.item_layout = (LinearLayout) view.findViewById(R.id.item_layout);
			vh.img_layout = (LinearLayout) view.findViewById(R.id.img_layout);
			vh.img_ = (ImageView) view.findViewById(R.id.img_);
			vh.name_ = (TextView) view.findViewById(R.id.name_);
			vh.img_pay = (ImageView) view.findViewById(R.id.img_pay);
			view.setTag(vh);
		} else {
			view = convertView;
			vh = (ViewHolder) view.getTag();
		}
		Document d = nowPageList.get(position);
		vh.name_.setText(d.getDocName());
		// A reused row may still show the badge of an earlier item, so it is set either way.
		if (showPay && vh.img_pay != null) {
			vh.img_pay.setVisibility("2".equals(d.getState()) ? View.VISIBLE : View.GONE);
		}
		// The poster path is relative to app.serverIp; vod_item shows while it loads and on error.
		Glide.with(context).load(app.serverIp + d.getImg()).centerCrop().error(R.drawable.vod_item)
				.placeholder(R.drawable.vod_item).diskCacheStrategy(DiskCacheStrategy.ALL).into(vh.img_);
		return view;
	}

	static class ViewHolder {
		LinearLayout item_layout;
		LinearLayout img_layout;
		ImageView img_;
		ImageView img_pay;
		TextView name_;
	}
}
