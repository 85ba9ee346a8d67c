/*
 * Shows the products from the application's allPac list as a row of focusable tabs, with a content
 * panel that displays the focused product. onCreate collects the product ids and, when the shared
 * channel map exists but is empty, starts GetChannelsAsyncTask, whose result messages are only
 * logged. onCreateView inflates a layout chosen by box type, builds the tabs and fills the panel
 * with either a PacContentView for the first product or a no-product message. A selection made in
 * the user center comes back through static fields on UserCenterActivity; onResume applies it and
 * onDestroyView clears it.
 */
package com.dorrarix.view;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrarix.act.R;
import com.dorrarix.act.UserCenterActivity;
import com.dorrarix.constants.IptvApplication;
import com.dorrarix.data.GetChannelsAsyncTask;
import com.dorrarix.data.Product;
import com.dorrarix.tools.ToastTools;
import com.dorrarix.tools.Tools;

import java.util.List;
import java.util.Locale;

public class BuyPacFragment extends Fragment{
	private final String tag = BuyPacFragment.class.getSimpleName();
	/**
	 * Static, so it outlives this fragment instance; it holds whichever tab last gained focus.
	 */
	public static View lastFocusedTab ;
	private View view;
	private PacContentView pac_view;
	private LinearLayout list_pac;
	private RelativeLayout pacContent;
	private ImageView left,right;
	private IptvApplication app;
	
	/**
	 * Same list as app.allPac; each tab's view id, counting from 1, points back into it as id-1.
	 */
	private List<Product> list;
	private Context context;
	private final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;
	private final int  MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;
	/**
	 * Stays null when the no-argument constructor is used and is then passed on as null to
	 * PacContentView.
	 */
	private UserCenterActivity user_center;
	/**
	 * 点中焦点的元素按钮
	 */
	private TextView lastChangedTab;
	
	public BuyPacFragment(UserCenterActivity user_center) {
		super();
		this.user_center = user_center;
	}
	
	/**
	 * Empty constructor that Android uses to re-create a fragment; it leaves user_center null.
	 */
	public BuyPacFragment(){
		super();
	}

	/**
	 * 此处用来获取频道信息
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (IptvApplication) getActivity().getApplication();
		context = getActivity();
		list = app.allPac;
		/* ---------------此处是为了去取频道信息而已------------- */
		String[] ids = null;
		// A null or empty list leaves ids null, so no channel fetch starts.
		if(list!=null&&list.size()!=0){
			ids = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				ids[i] = list.get(i).getId();
			}
		}
		// Fetches only when the map exists and is empty; a null map also skips the fetch.
		if(app.channels_map!=null&&app.channels_map.isEmpty()&&ids!=null){
			GetChannelsAsyncTask channel_task = new GetChannelsAsyncTask(context, app, handler);
			channel_task.execute(ids);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//有些盒子适配，故如此处理
		if(Tools.isMixBox()){
			view = inflater.inflate(R.layout.frag_pac_center_mi, container, false);
		}else{
			
			view = inflater.inflate(R.layout.frag_pac_center, container, false);
		}
		list_pac = (LinearLayout) view.findViewById(R.id.list_pac_name);
		pacContent = (RelativeLayout) view.findViewById(R.id.linear_pac_content);
		left = (ImageView) view.findViewById(R.id.list_pac_left);
		right = (ImageView) view.findViewById(R.id.list_pac_right);
		
		initPacList();
		if(list!=null&&list.size()!=0){
			// The panel starts with the first product; focus changes on the tabs later swap its
			// content through refreshView.
			pac_view = new PacContentView(context, list.get(0), user_center);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(MATCH_PARENT,WRAP_CONTENT);
			pacContent.addView(pac_view, params);
		}else{
			TextView noPacText = new TextView(context);
			noPacText.setText(context.getResources().getString(R.string.no_pac));
			noPacText.setTextColor(getResources().getColor(R.color.red));
			noPacText.setTextSize(40);
			noPacText.setGravity(Gravity.CENTER);
			// Fixed 697 by 300 pixel box for the no-product message.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(697,300);
			pacContent.addView(noPacText, params);
		}
		
		Log.i(tag, "OnCreateView");
		return view;
	}

	/**
	 * 上边列表绘制
	 */
	private void initPacList() {
		// Ids start at 1, and the focus listener turns them back into list positions.
		int id=0;
		if(list!=null&&list.size()!=0){
			for (Product p : list) {
				id++;
				final TextView view = new TextView(context);
				view.setId(id);
				view.setBackgroundColor(getResources().getColor(R.color.pac_select_2));
				view.setFocusable(true);
				
				view.setText(p.getName());
				if(Tools.isMixBox()){
					view.setTextSize(26);
					view.setPadding(25, 2, 25, 2);
				}else{
					view.setTextSize(30);
					view.setPadding(25, 5, 25, 5);
				}
				view.setSingleLine(true);
				view.setGravity(Gravity.CENTER);
				view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(180,WRAP_CONTENT);
				params.setMargins(15, 0, 15, 0);
				// D-pad down moves to the select button and up moves to the center button, both
				// outside this row.
				view.setNextFocusDownId(R.id.btn_pac_select);
				view.setNextFocusUpId(R.id.btn_pac_center);
				view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if(hasFocus){
							lastFocusedTab = view;
							view.setBackgroundColor(getResources().getColor(R.color.pac_select_1));
							view.setTextColor(getResources().getColor(R.color.black));
							// Returns the previously highlighted tab to its normal colours.
							if(lastChangedTab!=null&&view!=lastChangedTab){
								lastChangedTab.setBackgroundColor(getResources().getColor(R.color.pac_select_2));
								lastChangedTab.setTextColor(getResources().getColor(R.color.white));
							}
							// Arrow hints mark the row's ends. For three tabs, id 1 highlights the
							// left arrow, id 3 the right, and id 2 neither; a single tab
							// highlights both.
							if(v.getId()==1&&list.size()!=1){
								left.setImageDrawable(getResources().getDrawable(R.drawable.left_hover));
								right.setImageDrawable(getResources().getDrawable(R.drawable.right));
							}else if(v.getId()==list.size()&&list.size()!=1){
								left.setImageDrawable(getResources().getDrawable(R.drawable.left));
								right.setImageDrawable(getResources().getDrawable(R.drawable.right_hover));
							}else if(list.size()==1){
								left.setImageDrawable(getResources().getDrawable(R.drawable.left_hover));
								right.setImageDrawable(getResources().getDrawable(R.drawable.right_hover));
							}else{
								left.setImageDrawable(getResources().getDrawable(R.drawable.left));
								right.setImageDrawable(getResources().getDrawable(R.drawable.right));
							}
							int position = view.getId()-1;
							// pac_view exists here because tabs are only built when the list is
							// non-empty, which is also when onCreateView creates pac_view.
							pac_view.refreshView(list.get(position));
							Log.i(tag, "position = "+position);
						}else{
							// On losing focus the tab keeps the highlight background with white
							// text, so the last visited tab stays marked.
							view.setBackgroundColor(getResources().getColor(R.color.pac_select_1));
							view.setTextColor(getResources().getColor(R.color.white));
						}
						// Recorded on both focus gain and focus loss, so the next tab to gain
						// focus can reset it.
						lastChangedTab = view;
					}
				});
				list_pac.addView(view,params);
			}
		}else{
			TextView cannotBuyText = new TextView(context);
			cannotBuyText.setText(getResources().getString(R.string.cannot_buy_pac));
			cannotBuyText.setLayoutParams(new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
			cannotBuyText.setGravity(Gravity.CENTER);
			cannotBuyText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			cannotBuyText.setTextColor(getResources().getColor(R.color.red));
			Locale locale = getResources().getConfiguration().locale;
			// Language codes not ending in zh get text size 25; others keep the default size.
			if(!locale.getLanguage().endsWith("zh")){
				cannotBuyText.setTextSize(25);
			}
			list_pac.addView(cannotBuyText);
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i(tag, "onActivityResult");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the shared selection so a later view does not replay an old result.
		UserCenterActivity.has_result = false;
		UserCenterActivity.now_id = "";
		UserCenterActivity.position = -1;
		Log.i(tag, "onDestoryView");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Log.i(tag, "onPause");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A pending result is applied once. Position -1 only shows an error toast and leaves
		// has_result set.
		if(UserCenterActivity.has_result){
			int position = UserCenterActivity.position;
			if(position!=-1){
				pac_view.setMoviesVoip(position);
				UserCenterActivity.has_result = false;
			}else{
				ToastTools.show(context, getResources().getString(R.string.select_msg_error));
			}
		}
		Log.i(tag, "onResume");
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Log.i(tag, "onStart");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Log.i(tag, "onStop");
	}

	/**
	 * Receives GetChannelsAsyncTask outcomes: 1 is logged as success and 1001 as failure. Nothing
	 * else is done with them.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1:
				Log.i(tag, "获得频道信息成功");
				break;
			case 1001:
				Log.i(tag, "获取频道信息失败");
				break;
			}
		}
	};
	
}
