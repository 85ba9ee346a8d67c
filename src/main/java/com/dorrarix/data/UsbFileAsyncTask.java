/*
 * Scans external storage for media and shows the files of one kind in a ListView. doInBackground
 * reuses a static scan result shared by every instance unless a rescan is asked for, and turns
 * paths into name/path maps. onPostExecute then stores the music or photo list in the application
 * and binds the adapter. The cache lasts as long as the process, so files added later stay hidden
 * until a call with rescan 1.
 */
package com.dorrarix.data;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dorrarix.act.R;
import com.dorrarix.constants.IptvApplication;
import com.dorrarix.tools.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地媒体：扫描已挂载的存储，按类型列出文件
 * execute(类型, 是否重新扫描)：类型 1 视频、2 音乐、3 图片；1 重新扫描，0 用上次扫描的结果
 */
public class UsbFileAsyncTask extends AsyncTask<Integer, Integer, List<Map<String, String>>> {
	private final String tag = "UsbFileAsyncTask";
	//上次扫描的结果
	private static Map<String, List<String>> files = null;
	private ListView listView;
	private Context context;
	private int kind;

	public UsbFileAsyncTask(ListView listView, Context context) {
		this.listView = listView;
		this.context = context;
	}

	@Override
	protected List<Map<String, String>> doInBackground(Integer... params) {
		// kind is saved in a field because onPostExecute, which runs later on the main thread,
		// needs it too.
		kind = params[0];
		// params must have two entries. The very first call always scans, because files starts out
		// null.
		if (params[1] == 1 || files == null) {
			String root = Environment.getExternalStorageDirectory().getPath();
			Log.i(tag, "scan " + root);
			//getMapFiles 的列表下次调用时被清空，这里留副本
			Map<String, List<String>> found = new HashMap<String, List<String>>();
			for (Map.Entry<String, List<String>> e : Tools.getMapFiles(root, true).entrySet()) {
				found.put(e.getKey(), new ArrayList<String>(e.getValue()));
			}
			files = found;
		}
		// Any kind other than 1 or 2 reads the photo list, so 3 and 7 both give photos.
		List<String> paths = files.get(kind == 1 ? "video" : kind == 2 ? "music" : "photo");
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		// A missing key gives an empty list, which still replaces the application list and the
		// adapter contents.
		if (paths != null) {
			for (String path : paths) {
				Map<String, String> item = new HashMap<String, String>();
				item.put("name", new File(path).getName());
				item.put("path", path);
				items.add(item);
			}
		}
		return items;
	}

	@Override
	protected void onPostExecute(List<Map<String, String>> items) {
		super.onPostExecute(items);
		IptvApplication app = (IptvApplication) context.getApplicationContext();
		//播放和看图按列表里的位置取文件
		if (kind == 2) {
			app.currentMusicList.clear();
			app.currentMusicList.addAll(items);
		} else if (kind == 3) {
			app.currentPhotoList.clear();
			app.currentPhotoList.addAll(items);
		}
		listView.setAdapter(new SimpleAdapter(context, items, R.layout.local_file_item,
				new String[] { "name" }, new int[] { R.id.local_file_name }));
	}
}
