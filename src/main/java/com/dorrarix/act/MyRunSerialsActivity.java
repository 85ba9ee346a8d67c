/*
 * Shows the serials kept under the run_serial key of app.columnToDoc in a grid. When no list is
 * cached it reads every row of the serials table, caches it under that key, and then builds the
 * adapter from the cache.
 */
package com.dorrarix.act;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dorrarix.adapter.MyVodadapter;
import com.dorrarix.constants.IptvApplication;
import com.dorrarix.data.Document;
import com.dorrarix.tools.SQLiteHelper;

import java.util.ArrayList;
import java.util.List;

public class MyRunSerialsActivity extends UMengActivity implements View.OnClickListener {
	private IptvApplication app;
	private List<Document> list;
	private MyVodadapter adapter;
	private ImageButton image_btn_back;
	private ImageView img_left;
	private ImageView img_right;
	private GridView seriallist;
	private SQLiteHelper myHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (IptvApplication) getApplicationContext();
		myHelper = new SQLiteHelper(this);
		// The layout must be set before initView looks up views, and initView must run before
		// getRunSerial sets the grid adapter.
		setContentView(R.layout.runserials);
		initView();
		getRunSerial();
	}
	private void getRunSerial() {
		list = app.columnToDoc.get("run_serial");	
		// A cached list, even an empty one, skips the database; only a missing entry triggers the
		// read.
		if(list==null||"".equals(list)){
			getRunSerialFromDB();
		}
		// Read again because getRunSerialFromDB stores its result in the map instead of returning
		// it.
		list = app.columnToDoc.get("run_serial");	
		if(list != null && !"".equals(list)){
			adapter = new MyVodadapter(this, list, R.layout.runserial_list_item, 0, false);
			seriallist.setAdapter(adapter);
		}
	}
	private void getRunSerialFromDB(){
		List<Document> doclist = new ArrayList<Document>();
		SQLiteDatabase db = myHelper.getWritableDatabase();
		String sql = "SELECT * FROM serials ";
		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		for(int i =0;i<c.getCount();i++){
			Document doc = new Document();
			// With SELECT * these indexes follow the table's column order; columns 0 and 3 are not
			// read.
			doc.setDocName(c.getString(1));
			doc.setImg(c.getString(2));
			doc.setServer(c.getString(4));
			doc.setState(c.getString(5));
			doc.setColumnid(c.getInt(6));
			doc.setId(c.getString(7));
			doc.setPrice(c.getString(8));
			doc.setCurrentSerial(c.getString(9));
			doclist.add(doc);
			c.moveToNext();
		}
		c.close();
		db.close();
		myHelper.close();
		// Cached even when empty, so later visits skip the database.
		app.columnToDoc.put("run_serial", doclist);
	}
	private void initView() {
		image_btn_back = (ImageButton)findViewById(R.id.image_btn_back);
		image_btn_back.setOnClickListener(this);
		img_left = (ImageView)findViewById(R.id.img_left);
		img_left.setOnClickListener(this);
		img_right = (ImageView)findViewById(R.id.img_right);
		img_right.setOnClickListener(this);
		seriallist = (GridView)findViewById(R.id.seriallist);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_btn_back:
			finish();
			break;
		}
	}

}
