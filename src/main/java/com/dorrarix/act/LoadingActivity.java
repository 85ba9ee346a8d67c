/*
 * Shows the loading layout and starts a LoadingAsyncTask that reports back through the handler.
 * Depending on the message code, the handler opens the menu or login screen and finishes this one.
 * It can also show an error text with a retry button, or swap the background for an image file.
 * Codes not listed are ignored.
 */
package com.dorrarix.act;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorrarix.constants.IptvApplication;
import com.dorrarix.data.LoadingAsyncTask;

/**
 * 启动界面：显示加载进度，加载完成后进入主界面
 */
public class LoadingActivity extends UMengActivity {
	private IptvApplication app;
	private View root;
	private SeekBar bar;
	private TextView loadText, msgText;
	private Button retry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		app = (IptvApplication) getApplication();
		root = findViewById(R.id.loading_root);
		bar = (SeekBar) findViewById(R.id.loading_bar);
		loadText = (TextView) findViewById(R.id.loading_text);
		msgText = (TextView) findViewById(R.id.loading_msg);
		retry = (Button) findViewById(R.id.loading_retry);
		retry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load();
			}
		});
		load();
	}

	/**
	 * Each call builds a new task, since an AsyncTask instance can run only once; the error views
	 * are hidden and the bar reset before it starts.
	 */
	private void load() {
		msgText.setVisibility(View.GONE);
		retry.setVisibility(View.GONE);
		bar.setProgress(0);
		new LoadingAsyncTask(this, handler, app, bar, loadText).execute();
	}

	private void showFailure(int msgId) {
		msgText.setText(msgId);
		msgText.setVisibility(View.VISIBLE);
		retry.setVisibility(View.VISIBLE);
		// Focus moves to the retry button so a key press reaches it without navigating.
		retry.requestFocus();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				startActivity(new Intent(LoadingActivity.this, IptvMenuActivity.class));
				finish();
				break;
			case 4:
				startActivity(new Intent(LoadingActivity.this, LoginActivity.class));
				finish();
				break;
			case 6:
				showFailure(R.string.login_failed);
				break;
			case 7:
				showFailure(R.string.account_disabled);
				break;
			case 8:
				showFailure(R.string.server_error);
				break;
			case 11:
				showFailure(R.string.no_network);
				break;
			case 20:
				// The path comes from the "loading" Bundle entry; a missing or unreadable file
				// gives null and leaves the background unchanged.
				Drawable ad = Drawable.createFromPath(msg.getData().getString("loading"));
				if (ad != null) {
					root.setBackground(ad);
				}
				break;
			}
		}
	};
}
