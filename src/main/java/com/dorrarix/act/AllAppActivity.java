/*
 * Lists every activity the package manager reports for the launcher category in a grid, with each
 * label above its icon. A tap starts the tapped activity. When the starting intent carries
 * add=true, the tap instead returns the package name, label and the caller's id as the result. The
 * activity finishes in both cases. The apps list is filled once in onCreate and read by both the
 * adapter and the click listener.
 */
package com.dorrarix.act;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

/**
 * 全部应用：列出可启动的应用，点击启动；带 add=true 时把选中的应用返回给首页的应用位
 */
public class AllAppActivity extends IptvActivity {
	/**
	 * Filled once in onCreate; grid positions index straight into it.
	 */
	private List<ResolveInfo> apps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allapp);
		final PackageManager pm = getPackageManager();
		Intent main = new Intent(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		apps = pm.queryIntentActivities(main, 0);
		GridView grid = (GridView) findViewById(R.id.allapp_grid);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return apps.size();
			}

			@Override
			public Object getItem(int position) {
				return apps.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled cell is reused as it is; the root of the item layout must be a
				// TextView or the cast fails.
				TextView item = (TextView) (convertView != null ? convertView
						: getLayoutInflater().inflate(R.layout.allapp_item, parent, false));
				ResolveInfo info = apps.get(position);
				item.setText(info.loadLabel(pm));
				item.setCompoundDrawablesWithIntrinsicBounds(null, info.loadIcon(pm), null, null);
				return item;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ResolveInfo info = apps.get(position);
				String packagename = info.activityInfo.packageName;
				if (getIntent().getBooleanExtra("add", false)) {
					Intent data = new Intent();
					data.putExtra("packagename", packagename);
					data.putExtra("name", info.loadLabel(pm).toString());
					// The id from the starting intent is echoed back, 0 if absent, so the caller
					// can match the result to its request; e.g. id 3 in gives id 3 out.
					data.putExtra("id", getIntent().getIntExtra("id", 0));
					setResult(RESULT_OK, data);
				} else {
					Intent launch = new Intent(Intent.ACTION_MAIN);
					launch.addCategory(Intent.CATEGORY_LAUNCHER);
					launch.setClassName(packagename, info.activityInfo.name);
					startActivity(launch);
				}
				finish();
			}
		});
	}
}
