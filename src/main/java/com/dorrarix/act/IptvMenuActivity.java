/*
 * Builds the home screen and handles everything launched from it. Each menu entry from the
 * application's menu list that has modules gets a button, and a fixed more button with id 100 is
 * added at the end. Gaining focus on a button or clicking it swaps the content area to that
 * button's page. Pages are built lazily and cached by button id. playHandler is the hub: page
 * views, PlayTask and the broadcast receiver send it what-codes that show dialogs, start the live
 * or on-demand player, restart background services or update the message view. The info and menu
 * keys start a recognizer whose caret-separated result also launches a player, and
 * onActivityResult records apps the user adds to slots on the more page.
 */
package com.dorrarix.act;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrarix.constants.IptvApplication;
import com.dorrarix.constants.IptvConstant;
import com.dorrarix.data.Document;
import com.dorrarix.data.PlayTask;
import com.dorrarix.data.UiMenu;
import com.dorrarix.tools.DialogTool;
import com.dorrarix.tools.Tools;
import com.dorrarix.videoplayer.LiveplayerActivity;
import com.dorrarix.videoplayer.VodplayerActivity;
import com.dorrarix.view.TextSurfaceView;
import com.dorrarix.view.home.HomeFamilyView;
import com.dorrarix.view.home.HomeGameView;
import com.dorrarix.view.home.HomeLifeView;
import com.dorrarix.view.home.HomeLiveView;
import com.dorrarix.view.home.HomeMoreView;
import com.dorrarix.view.home.HomeMusicView;
import com.dorrarix.view.home.HomeShoppingView;
import com.dorrarix.view.home.HomeView;
import com.dorrarix.view.home.HomeVodView;
import com.drarilin.android.ForceTV;
import com.jalmevan.api.IJalmevanRecognizerListener;
import com.jalmevan.api.JalmevanServiceModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IptvMenuActivity extends UMengActivity implements
		View.OnFocusChangeListener, View.OnClickListener {

	/**
	 * Public so other code can set it; codes 2 and 5 of playHandler start a PlayTask on it only
	 * when it is non-null.
	 */
	public Document doc;
	public IptvApplication app;
	LinearLayout contentlayout;
	private ImageView wifiimg,lanimg;

	/**
	 * Keyed by button id, which equals the entry's index in app.menuList; the first entry's page
	 * is stored in onCreate, the others when first selected.
	 */
	private Map<Integer, HomeView> homeviewMap = new HashMap<Integer, HomeView>();

	private HomeMoreView homeMore;// 更多菜单
	private HomeLiveView homeLive;
	private HomeGameView homeGame;
	private HomeMusicView homeMusic;
	private HomeVodView homeVod;
	private HomeLifeView homeLife;
	private HomeFamilyView homeFamily;
	private HomeShoppingView homeShopping;

	private TextSurfaceView messagetxt;
	/**
	 * Latest text from a MESSAGE broadcast, written by the receiver and shown when playHandler
	 * handles code 8.
	 */
	private String message = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainmenu);
		app = (IptvApplication) getApplication();
		// Stores this activity on the shared application object so code holding app can reach it.
		app.activity = this;

		LinearLayout menulayout = (LinearLayout) findViewById(R.id.menulayout);

		contentlayout = (LinearLayout) findViewById(R.id.contentlayout);
		messagetxt =  (TextSurfaceView) findViewById(R.id.messagetxt);

		// 读取菜单
		List<UiMenu> menuList = app.menuList;

		// With no menu data no buttons are built, and neither the menu download nor the service
		// restarts are scheduled; only the network icons and the receiver are set up.
		if (menuList != null && !menuList.isEmpty()) {
			for (int i = 0; i < menuList.size(); i++) {

				UiMenu menu = menuList.get(i);
				// Empty entries get no button but i still advances, so ids keep the menu index and
				// can have gaps, e.g. menus [A, empty, C] give ids 0 and 2.
				if (menu.getModuleList().isEmpty()) {
					continue;
				}
				Button but = new Button(this);
				but.setId(i);
				// The tags carry what slectBut needs to build this entry's page later without
				// going back to the menu list.
				but.setTag(R.string.modulelist, menu.getModuleList());
				but.setTag(R.string.mark, menu.getMark());
				but.setTag(R.string.serverid, menu.getVoiceserverid());
				but.setText(menu.getName());
				but.setTextAppearance(this, R.style.homemenu);
				but.setBackgroundResource(R.xml.homemenu_selector);
				but.setOnFocusChangeListener(this);
				but.setOnClickListener(this);

				// Only the first button created gets its page built and shown now, so the screen
				// is not empty before any focus event.
				if (currentView == null) {
					currentView = but;
					HomeView homeView = new HomeView(this,
							menu.getModuleList(), menu.getMark(), playHandler,
							app.size);

					contentlayout.addView(homeView);
					homeviewMap.put(but.getId(), homeView);

				}

				menulayout.addView(but);

			}

			Button but = new Button(this);
			// slectBut treats id 100 as the more button, so no menu entry may sit at index 100.
			but.setId(100);
			but.setText(getResources().getString(R.string.moremenu));
			but.setTextAppearance(this, R.style.homemenu);
			but.setBackgroundResource(R.xml.homemenu_selector);
			but.setOnFocusChangeListener(this);
			but.setOnClickListener(this);

			menulayout.addView(but);
			downuixml();
			// Both run two seconds later on the main thread: code 6 restarts UpgradeService and
			// code 7 restarts MessageService.
			playHandler.sendEmptyMessageDelayed(6,2000);
			playHandler.sendEmptyMessageDelayed(7,2000);
		}
		wifiimg=(ImageView)findViewById(R.id.wifiimg);
		lanimg=(ImageView)findViewById(R.id.lanimg);
		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// With no active network neither icon is set here, and they keep their layout images until
		// an UPDATENET broadcast arrives.
		if (activeNetInfo != null) {
			String typename = activeNetInfo.getTypeName();
			Log.v("debug", "+++++#########+++++" + typename);
			// Type names are matched ignoring case: wifi gives 1, eth or Ethernet gives 2,
			// anything else 0, the same codes setnetimg takes from broadcasts.
			if (typename.equalsIgnoreCase("wifi")) {
				setnetimg(1);
			} else if (typename.equalsIgnoreCase("eth")
					|| typename.equalsIgnoreCase("Ethernet")) {
				setnetimg(2);
			} else {

				setnetimg(0);
			}

		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.drarilin.android.UPDATENET");
		filter.addAction("com.drarilin.android.USB");
		filter.addAction("com.drarilin.android.MESSAGE");
		// Registered here and unregistered in onDestroy, so the two calls must stay paired.
		registerReceiver(receiver, filter);

	}

	@Override
	public void onClick(View v) {
		slectBut(v);

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		// Only gaining focus switches pages, so the page of the last focused or clicked button
		// stays shown.
		if (hasFocus) {
			slectBut(v);
		}
	}

	public void slectBut(View v) {
		currentView = v;

		// Each switch first empties the content area so only one page is attached at a time; the
		// more page is built once and then reused.
		if (v.getId() == 100) {

			// 更多
			contentlayout.removeAllViews();
			if (homeMore != null) {
				contentlayout.addView(homeMore);
			} else {
				homeMore = new HomeMoreView(this);
				contentlayout.addView(homeMore);
			}

		} else {

			contentlayout.removeAllViews();

			// A cached page is reused so moving focus back and forth does not rebuild it; a miss
			// builds one from the button's tags and stores it.
			HomeView homeview = homeviewMap.get(v.getId());
			if (homeview != null) {
				contentlayout.addView(homeview);
			} else {

				// The mark tag must be non-null, since toString is called on it.
				HomeView newHomeView = new HomeView(this,
						(List) v.getTag(R.string.modulelist), v
								.getTag(R.string.mark).toString(), playHandler,
						app.size);
				contentlayout.addView(newHomeView);

				homeviewMap.put(v.getId(), newHomeView);

			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		System.out.println("++++++++@@"+keyCode);
		// Back finishes the activity and the event still goes to the superclass; info and menu
		// start a recognition only when the application already holds a recognizer service,
		// otherwise a toast is shown.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
		}else if(keyCode == KeyEvent.KEYCODE_INFO || keyCode == KeyEvent.KEYCODE_MENU){
			try {
				// The model fixes the service id and number sent with each request and sets the
				// show-dialog flag.
				JalmevanServiceModel model = new JalmevanServiceModel();
				model.setServiceId(99);
				model.setServiceNum("1089");
				model.setShowDialog(true);
				if(app.jalmevanService!=null){
					
					app.jalmevanService.startRecognize(recognizerListener,
							model);
				}else{
					Toast.makeText(this, getString(R.string.voiceinit), Toast.LENGTH_LONG).show();
				}

			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the ForceTV playback, the receiver, the message view's loop and the MessageService
		// that code 7 starts.
		ForceTV.stop();
		unregisterReceiver(receiver);
		messagetxt.setLoop(false);
		Intent messageService = new Intent(this, MessageService.class);
		stopService(messageService);

	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (action.endsWith("com.drarilin.android.UPDATENET")) {
				// UPDATENET carries an int extra named net with the same 0, 1, 2 codes that
				// setnetimg takes.
				int net = intent.getExtras().getInt("net");
				setnetimg(net);
			} else if (action.endsWith("com.drarilin.android.USB")) {
				// USB events are ignored
			}else if(action.equals("com.drarilin.android.MESSAGE")){
				
				message=intent.getStringExtra("message");
				
				System.out.println("message"+message);
				// The text is not set here but handed to playHandler through code 8.
				playHandler.sendEmptyMessage(8);
			}

		}
	};

	Handler playHandler = new Handler() {
		public void handleMessage(Message msg) {
			// 处理UI
			Bundle bundle = msg.getData();

			// Codes -1, 0, 3 and 4 only show a message dialog; 1 launches a player, 2 asks to buy,
			// 5 starts a PlayTask, 6 and 7 restart services and 8 updates the message view.
			switch (msg.what) {
			case -1:
				showMessage(IptvMenuActivity.this,
						getString(R.string.nomoney));
				break;
			case 0:
				showMessage(IptvMenuActivity.this,
						getString(R.string.novideo));

				break;

			case 1:
				// The bundle must hold videotype, since equals is called on it; missing strings go
				// on as null extras.
				String link = bundle.getString("link");
				String playinfo = bundle.getString("playinfo");
				String server = bundle.getString("serverinfo");
				String videotype = bundle.getString("videotype");
				String format = bundle.getString("format");
				String servertype = bundle.getString("servertype");
				String videoname = bundle.getString("videoname");

				int columnid = bundle.getInt("columnid");
				int docid = bundle.getInt("docid");

				Intent intent = null;
				// videotype 1 picks the live player; any other value picks the on-demand one.
				if (videotype.equals("1")) {// 1.直播 2.其他
					intent = new Intent(IptvMenuActivity.this,
							LiveplayerActivity.class);

				} else {

					intent = new Intent(IptvMenuActivity.this,
							VodplayerActivity.class);
				}

				// servertype decides the extra key for playinfo: 0 puts it under filmid, 1 under
				// url, and anything else or empty drops it, while servertype itself is still sent
				// as playtype.
				if (servertype != null && !"".equals(servertype)) {
					if (servertype.equals("0")) {// 是点播类型,默认为0
						intent.putExtra("filmid", playinfo);

					} else if (servertype.equals("1")) {// 是直播

						intent.putExtra("url", playinfo);
					}
				}

				intent.putExtra("server", server);
				intent.putExtra("format", format);
				intent.putExtra("link", link);
				intent.putExtra("videoname", videoname);
				intent.putExtra("playtype", servertype);

				intent.putExtra("columnid", columnid);
				intent.putExtra("docid", docid);

				startActivity(intent);
				break;
			case 2:
				// Shows the purchase prompt; ok closes it and runs a PlayTask on doc with argument
				// 2, cancel only closes it.
				final AlertDialog myDialog = new AlertDialog.Builder(IptvMenuActivity.this)
				.create();
		myDialog.show();
		// The content is set after show so the dialog's own layout does not replace it.
		myDialog.getWindow().setContentView(R.layout.msg_video_info);
	View	dialogView = myDialog.getWindow().getDecorView();
		Button ok = (Button) dialogView.findViewById(R.id.msgok);
		Button cancel = (Button) dialogView.findViewById(R.id.msgcancel);
		TextView title_msg = (TextView) dialogView
				.findViewById(R.id.title_msg);
		title_msg.setText(R.string.nobuy);
		TextView view=(TextView)dialogView.findViewById(R.id.title_money);
	
		 ok.setOnClickListener(new View.OnClickListener() {       
		       @Override       
		public void onClick(View v) {     
		      myDialog.cancel();
		if (doc != null) {
			PlayTask task = new PlayTask(IptvMenuActivity.this,
					playHandler, app,
					doc);
			task.execute(2);
		}
		       }     
		});   
		 cancel.setOnClickListener(new View.OnClickListener() {       
		       @Override       
		public void onClick(View v) {     
		      myDialog.cancel();
		       }     
		});   
				
				break;
			case 3:
				showMessage(IptvMenuActivity.this, getString(R.string.cant_play));
				break;
			case 4:
				showMessage(IptvMenuActivity.this,getString(R.string.buy_failed));
				break;

			case 5:
				// Same as the ok path of code 2, but runs the task with argument 1.
				if (doc != null) {
					PlayTask task = new PlayTask(IptvMenuActivity.this,
							playHandler, app,
							doc);
					task.execute(1);
				}
				break;

				case 6://检查更新
					Intent intentService = new Intent(IptvMenuActivity.this, UpgradeService.class);
					// Stopping first makes the service start fresh rather than only get a new
					// start command when it is already running.
					stopService(intentService);
					startService(intentService);
					
					break;
					
				case 7:
					Intent messageService = new Intent(IptvMenuActivity.this, MessageService.class);
					stopService(messageService);
					startService(messageService);
					break;

				case 8:
					// An empty string is swapped for one space before display; null leaves the
					// current text unchanged.
					if (message!=null) {
						if(message.equals(""))
							message=" ";
						messagetxt.setContent(message);
					}
					break;
			}
		}
	};
	IJalmevanRecognizerListener recognizerListener = new IJalmevanRecognizerListener.Stub() {

		@Override
		public void onVolumeChanged(int value) throws RemoteException {

		}
	
		@Override
		public void onStart() throws RemoteException {
			Log.e("onStart", "onStart");
		}

		@Override
		public void onResult(String result) throws RemoteException {

			try {
				System.out.println("onResult=" + result);
				if(result!=null&&!result.equals("")){
					// The result is split on ^ and used only with exactly eight fields: column id,
					// doc id, vod id, play type, video type, format, server, then film id or url,
					// e.g. 5^12^v9^1^1^ts^host@8080^x gives column 5, doc 12, the live player and
					// url x.
					String[] fields = result.split("\\^");
					System.out.println("onResult=" + fields.length);
					if (fields.length == 8) {
						Intent intent = null;
						if (fields[4].equals("1")) {// 1.直播 2.其他
													
							intent = new Intent(IptvMenuActivity.this,
									LiveplayerActivity.class);

						} else {

							intent = new Intent(IptvMenuActivity.this,
									VodplayerActivity.class);
						}

						if (fields[3] != null && !"".equals(fields[3])) {
							if (fields[3].equals("0")) {// 是点播类型,默认为0
								intent.putExtra("filmid", fields[7]);

							} else if (fields[3].equals("1")) {// 是直播

								intent.putExtra("url", fields[7]);
							}
						}

						

						// Each @ becomes a colon, so host@8080 is sent as host:8080.
						String server = fields[6].replaceAll("@", ":");
						intent.putExtra("server", server);
						intent.putExtra("format", fields[5]);
						intent.putExtra("playtype", fields[3]);

						// Non-numeric ids throw NumberFormatException, which the catch below logs,
						// so no player starts.
						intent.putExtra("columnid", Integer.parseInt(fields[0]));
						intent.putExtra("docid", Integer.parseInt(fields[1]));
						intent.putExtra("vodid", fields[2]);

						startActivity(intent);
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(int errorCode) throws RemoteException {
			System.out.println("onError=" + errorCode);

		}

		@Override
		public void onEnd() throws RemoteException {
			Log.e("onEnd", "onEnd");
		}
	};


	/**
	 * 2 sets the lanf image on the LAN icon, 1 sets the wifi_f image on the wifi icon, and any
	 * other value sets the plain image on both.
	 */
	private void setnetimg(int net){

		if(net==2){
		
			wifiimg.setBackgroundResource(R.drawable.home_wifi);
			lanimg.setBackgroundResource(R.drawable.home_lanf);
		}else if(net==1){
			
			wifiimg.setBackgroundResource(R.drawable.home_wifi_f);
			lanimg.setBackgroundResource(R.drawable.home_lan);
		}else{
			wifiimg.setBackgroundResource(R.drawable.home_wifi);
			lanimg.setBackgroundResource(R.drawable.home_lan);
		}
		
	}
    /**
     * Shows a one-button dialog with the given text, set after show as in code 2; the close button
     * only cancels it.
     */
    public void showMessage(Context context,String message){
        	final android.app.AlertDialog myDialog = new android.app.AlertDialog.Builder(context)
    		.create();
        			myDialog.show();
        			myDialog.getWindow().setContentView(R.layout.msg_info);
        	 View dialogView = myDialog.getWindow().getDecorView();
        			Button cancel = (Button) dialogView.findViewById(R.id.colse);
        			TextView title_msg = (TextView) dialogView
        					.findViewById(R.id.title_msg);
        			title_msg.setText(message);
        			cancel.setOnClickListener(new View.OnClickListener() {       
        			       @Override       
        			public void onClick(View v) {     
        			      myDialog.cancel();
        			       }     
        			});   	
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any non-null result is read both as an app pick for a more-page slot and as a relogin
		// result code, so data must carry extras.
		if(data!=null){
			String packagename=data.getExtras().getString("packagename");
			String name=data.getExtras().getString("name");
			int id=data.getExtras().getInt("id");
			SharedPreferences addapp=getSharedPreferences("addapp",MODE_PRIVATE);
			if(currentView!=null){
				try {
					PackageManager pm;
					pm = getPackageManager();
					ApplicationInfo info = pm.getApplicationInfo(packagename,
							0);
					Drawable icon = info.loadIcon(pm);
					// Slots 4 to 6 get the chosen app's icon and name on screen, and its package
					// name is saved under the same key in the addapp preferences; homeMore must
					// already exist, which holds once the more button has been selected.
					switch (id) {
					case 4:
						
						homeMore.imageButton4.setImageResource(R.drawable.app_tianjiabg);
						homeMore.imageButton4.settext(name);
						homeMore.imageButton4.setimg(icon);
						homeMore.imageButton4.invalidate();
						addapp.edit().putString("4", packagename).commit();
						break;
					case 5:
						
						homeMore.imageButton5.setImageResource(R.drawable.app_tianjiabg);
						homeMore.imageButton5.settext(name);
						homeMore.imageButton5.setimg(icon);
						homeMore.imageButton5.invalidate();
						addapp.edit().putString("5", packagename).commit();
						break;
					case 6:
						
						homeMore.imageButton6.setImageResource(R.drawable.app_tianjiabg);
						homeMore.imageButton6.settext(name);
						homeMore.imageButton6.setimg(icon);
						homeMore.imageButton6.invalidate();
						addapp.edit().putString("6", packagename).commit();
						break;

					default:
						break;
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				
			}
			/********重新登录返回*********/
			switch (resultCode) {
				// Result 101 shows a relogin dialog whose text and kind depend on
				// IptvConstant.LOGIN_TYPE; other login types show nothing.
				case 101:
					String msg = "";
					if (IptvConstant.LOGIN_TYPE == 0) {
						msg = getResources().getString(R.string.relogin_msg_1) ;
						DialogTool.showReMacLogin(this, msg);
					}else if (IptvConstant.LOGIN_TYPE == 1) {
						msg = getResources().getString(R.string.relogin_msg_2) ;
						DialogTool.showLoginErrorMessage(this, msg);
					}
					break;

				default:
					break;
			}
		}
	
	}

	private void downuixml(){
		// Downloads menu.xml from the server into ui/ui.xml on a background thread, and only if
		// Tools.isdownuixml is set when the thread runs.
		new Thread(){
			@Override
			public void run() {
				super.run();
				if(Tools.isdownuixml)
					Tools.downFile(app.serverIp+"/data/appmenu/menu.xml","ui/", "ui.xml");
			}
		}.start();
	}
}
