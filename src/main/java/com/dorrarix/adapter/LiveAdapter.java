/*
 * Shows live channel Documents as rows with a name, a pay icon and a favourite or poster image
 * view. notyfiData refills the held list and redraws. getView marks each row from the item's
 * state, then, when flag is 0, checks the app's cached "local_live" list or, if that cache is
 * empty or absent, the favorite table through isFavorited. An item with a big image path has that
 * image loaded from the app's server address into the same image view, and its name is hidden.
 */
package com.dorrarix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorrarix.act.R;
import com.dorrarix.constants.IptvApplication;
import com.dorrarix.data.AsyncImageLoader;
import com.dorrarix.data.Document;
import com.dorrarix.data.ImageLoad;
import com.dorrarix.tools.SQLiteHelper;
import com.dorrarix.tools.Tools;

import java.util.List;

public class LiveAdapter extends BaseAdapter {
	private View focuView;
	private Context context;
	private List<Document> documentList;
	private IptvApplication app;
	private AsyncImageLoader asyncImage;
	private SQLiteHelper dbhelper;
	/**
	 * Zero, the two-argument constructor's default, turns on the favourite check in getView; any
	 * other value skips it.
	 */
	private int flag = 0;

	public LiveAdapter(Context context, List<Document> data) {
		this(context, data, 0);
	}

	public LiveAdapter(Context context, List<Document> data, int flag) {
		this.context = context;
		this.documentList = data;
		app = (IptvApplication) context.getApplicationContext();
		asyncImage = new AsyncImageLoader(app);
		dbhelper = new SQLiteHelper(context);
		this.flag = flag;
	}

	/**
	 * Copies the new items into the list already held rather than taking the new list, records the
	 * view, then asks the list to redraw; null data leaves everything unchanged.
	 */
	public void notyfiData(List<Document> data, View view) {
		if (data != null) {
			this.documentList.clear();
			for (int i = 0; i < data.size(); i++) {
				documentList.add(data.get(i));
			}
			this.focuView = view;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return documentList != null ? documentList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return documentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView tv = null;
		View view;
		if (convertView == null) {
			view = View.inflate(context, R.layout.live_list_item, null);
			tv = (TextView) view.findViewById(R.id.live_item_name);
		} else {
			view = convertView;
			tv = (TextView) view.findViewById(R.id.live_item_name);
		}

		if (Tools.isMixBox()) {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
		}

		ImageView img_pay = (ImageView) view.findViewById(R.id.img_pay);
		ImageView img_fav = (ImageView) view.findViewById(R.id.img_fav);
		Document d = (Document) getItem(position);
		// State "2" shows the pay icon and skips the favourite lookup entirely. A reused row
		// starts without the icon.
		img_pay.setVisibility(View.GONE);
		if (d.getState().equals("2")) {
			img_pay.setVisibility(View.VISIBLE);
		} else if (flag == 0) {
			List<Document> live_favorite = app.columnToDoc.get("local_live");
			if (live_favorite != null && !live_favorite.isEmpty()) {
				for (int i = 0; i < live_favorite.size(); i++) {
					// Cached favourites match by id, while the database fallback below matches by
					// name.
					if (live_favorite.get(i).getId() == d.getId()) {
						img_fav.setVisibility(View.VISIBLE);
						break;
					}
				}
			} else {
				if (isFavorited(d)) {
					img_fav.setVisibility(View.VISIBLE);
				}
			}
		}
		if (d.getBigimg() != null) {
			ImageLoad.loadImage(context, app.serverIp + d.getBigimg(),
					img_fav);
			// INVISIBLE hides the name but keeps its space in the row layout.
			tv.setVisibility(View.INVISIBLE);
		} else {
			// Cancels any load still pending on this reused image view, so an image meant for an
			// earlier row cannot arrive in it.
			Glide.clear(img_fav);
			tv.setVisibility(View.VISIBLE);
		}
		tv.setText(d.getDocName());
		return view;
	}

	/**
	 * True when the favorite table holds a row with this name and Filmtype "1". The cursor,
	 * database and helper are all closed before returning, so each call opens the database again.
	 */
	private boolean isFavorited(Document doc) {
		String docname = doc.getDocName();
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		String sql = "SELECT * FROM favorite WHERE Name=? and Filmtype=?";
		String[] args = { docname, "1" };
		Cursor c = db.rawQuery(sql, args);
		int count = c.getCount();
		c.close();
		db.close();
		dbhelper.close();
		return count > 0;
	}
}
