/*
 * Fills a 12-cell RecyclerView from one page of search results and handles remote-control focus
 * and selection. setData copies the requested page out of arrayLists into pageDocuments and
 * records it as nowPage, and binding then fills each cell from pageDocuments. A click opens the
 * item through SearchActivity, asking first for a child-lock password when the item is marked.
 * Pressing left at a row start or right at a row end asks the activity, through ToUpdateForList,
 * for the neighbouring page number.
 */
package com.dorrarix.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorrarix.act.R;
import com.dorrarix.act.SearchActivity;
import com.dorrarix.constants.IptvApplication;
import com.dorrarix.data.Document;
import com.dorrarix.data.ImageLoad;
import com.dorrarix.entity.SearchMovie;
import com.dorrarix.tools.MD5;
import com.dorrarix.tools.Tools;
import com.dorrarix.view.ScaleAnimEffect;

import java.util.ArrayList;

/**
 * Shows one page of search results in two rows of six. arrayLists holds every page, and
 * pageDocuments holds the page on display.
 */
public class SearchRecyclerViewAdapter extends RecyclerView.Adapter<SearchRecycleViewHolder> implements View.OnKeyListener{
	private IptvApplication app;
	SearchActivity searchActivity;
	int post = 0;
	Context context;
	/**
	 * Index into arrayLists of the page on display; set only in setData and read by the page-turn
	 * keys.
	 */
	int nowPage = 0;
	ArrayList<Document> documents;
	ArrayList<SearchMovie> movies;
	RecyclerView recyclerView;
	EditText editText;
	Button button;
	ArrayList<ArrayList> arrayLists;
	ArrayList<Document> pageDocuments;
	public SearchRecyclerViewAdapter(ArrayList<ArrayList> arrayLists,SearchActivity searchActivity,ArrayList<Document> document,ArrayList<SearchMovie> searchMovies,Context context,RecyclerView recyclerView,Button button,EditText editText){
		this.context = context;
		this.movies = searchMovies;
		this.recyclerView = recyclerView;
		this.editText = editText;
		this.button = button;
		this.arrayLists = arrayLists;
		this.documents = document;
		this.searchActivity = searchActivity;
		app = (IptvApplication) context.getApplicationContext();
		pageDocuments = new ArrayList<>();
	}
	@Override
	public SearchRecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = null;
		if(Tools.isMixBox()){
		view = LayoutInflater.from(context).inflate(R.layout.activity_movie_search_item_mi,parent,false);
		}else{
			view = LayoutInflater.from(context).inflate(R.layout.activity_movie_search_item,parent,false);
		}
		return new SearchRecycleViewHolder(view);
	}
		/**
		 * page must be a valid index into arrayLists, or get throws.
		 */
		public void setData(ArrayList<SearchMovie> searchMovies,ArrayList<Document> document,ArrayList<ArrayList> arrayLists,int page){
			if (pageDocuments != null && !pageDocuments.isEmpty()){
				pageDocuments.clear();
				notifyDataSetChanged();
			}
			this.arrayLists = arrayLists;
			Log.i("arrayListsarrayLists",""+arrayLists.size());
			// Copies the page's entries, so later additions or removals in that page list do not
			// reach the cells until setData runs again.
			pageDocuments.addAll(this.arrayLists.get(page));
			nowPage = page;
			notifyDataSetChanged();
		}

	@Override
	public void onBindViewHolder(final SearchRecycleViewHolder holder, final int position) {
		if (arrayLists.size() !=0){
			holder.imageView.setVisibility(View.VISIBLE);
			holder.textView.setVisibility(View.VISIBLE);
			String imageURL = pageDocuments.get(position).getImg();
			// A null or empty image path falls back to a built-in drawable instead of a network
			// load.
			if (!TextUtils.isEmpty(imageURL)) {
				try
				{
					ImageLoad.loadImage(context,app.serverIp + pageDocuments.get(position).getImg(),holder.imageView);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			} else {
				holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.game_taowang23));
			}


			// Entries with isFake 1 fill out a short page: their views turn INVISIBLE, keeping
			// their space in the grid, and stop taking focus, and the RecyclerView itself is made
			// unfocusable.
			if (pageDocuments.get(position).getIsFake() == 1){
				holder.imageView.setVisibility(View.INVISIBLE);
				holder.textView.setVisibility(View.INVISIBLE);
				holder.linearLayout.setVisibility(View.INVISIBLE);
				holder.frameLayout.setVisibility(View.INVISIBLE);
				holder.imageView.setFocusable(false);
				holder.textView.setFocusable(false);
				holder.linearLayout.setFocusable(false);
				holder.frameLayout.setFocusable(false);
				holder.recycleItenm.setFocusable(false);
				recyclerView.setFocusable(false);
				recyclerView.setFocusableInTouchMode(false);

			}else{
				// A recycled holder may have been hidden for a fake entry, so a real entry makes
				// its views visible again.
				holder.imageView.setVisibility(View.VISIBLE);
				holder.textView.setVisibility(View.VISIBLE);
				holder.linearLayout.setVisibility(View.VISIBLE);
				holder.frameLayout.setVisibility(View.VISIBLE);
			}

			if ("2".equals(pageDocuments.get(position).getState())) {
				holder.searchPay.setVisibility(View.VISIBLE);
			} else {
				holder.searchPay.setVisibility(View.GONE);
			}
			holder.textView.setText(pageDocuments.get(position).getDocName());
			holder.linearLayout.setFocusable(true);
			holder.linearLayout.setOnKeyListener(this);
			// The first cell becomes the down-focus target of both the search button and the text
			// field.
			if(position == 0){
				button.setNextFocusDownId(holder.linearLayout.getId());
				editText.setNextFocusDownId(holder.linearLayout.getId());
			}
			holder.linearLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A null or "0" children value means no lock; any other value requires the
					// password.
					if (pageDocuments.get(position).getChildren() == null || pageDocuments.get(position).getChildren().equals("0")){

						searchActivity.ToStarAcitivity(pageDocuments, position,app,pageDocuments.get(position).getIsTV());

					}else{
						final EditText editText = new EditText(searchActivity);

						AlertDialog.Builder alert = new AlertDialog.Builder(searchActivity);
						alert.setTitle(R.string.childlockpassword)
								.setView(editText)
								.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {


									@Override
									public void onClick(DialogInterface dialog, int which) {
										String password = editText.getText().toString();
										MD5 md = new MD5();

										// The entered text is hashed with MD5 and compared exactly
										// with the stored login value, so both must be in the same
										// form; on a mismatch only a toast is shown.
										String newPassword = md.getMD5(password);
										if (newPassword.equals(app.loginInfo.getChildren())) {

											searchActivity.ToStarAcitivity(pageDocuments, position, app,pageDocuments.get(position).getIsTV());
										} else {
											Toast.makeText(context, R.string.passworderror, Toast.LENGTH_SHORT).show();
										}
									}

								})
								.setNegativeButton(R.string.No, null).show();
					}
				}
			});

			// Gaining focus scales the cell up and gives it a faint white tint; losing focus
			// scales it back and clears the tint.
			holder.linearLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						enlargeView(v,holder.content);
						Log.i("positon",""+position);
					}else {
						Log.i("positon2",""+position);
						shrinkView(v,holder.content);
					}
				}
			});
			holder.linearLayout.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Positions 0 and 6 start each row, and 5 and 11 end them.
					if(event.getKeyCode()==KeyEvent.KEYCODE_DPAD_LEFT){
						 if(position == 0 || position == 6){
						if(nowPage !=0 ){
							// The key action is not checked, so one press delivers both down and
							// up, and keyEventCount reaches 2 on release. The counter is shared by
							// both directions.
							keyEventCount++;
								if (keyEventCount == 2){
									searchActivity.ToUpdateForList(nowPage-1);
									keyEventCount = 0;
								}

						}
						}
					}
					if(event.getKeyCode()==KeyEvent.KEYCODE_DPAD_RIGHT){
						if(position == 5 || position == 11){
							// Right turns the page only when this is not the last page; e.g. with
							// three pages and nowPage 2, nothing happens.
							if( nowPage != arrayLists.size()-1){
								keyEventCount ++;
								if (keyEventCount == 2){
									searchActivity.ToUpdateForList(nowPage+1);
									keyEventCount = 0;
								}
							}

						}
					}
					return false;
				}
			});
		}
	}
	/**
	 * One effect object is shared by all cells, so setAttributs must run right before each
	 * createAnimation for the intended scale to apply.
	 */
	private ScaleAnimEffect animEffect = new ScaleAnimEffect();
	@Override
	public int getItemCount() {
		// The cell count is fixed at 12, so every page in pageDocuments must hold 12 entries
		// or get(position) throws.
		return 12;
	}
	private void enlargeView(View view, LinearLayout ll) {
		view.findViewById(R.id.Search_img_layout).setBackgroundColor(Color.WHITE);
		animEffect.setAttributs(1.0f, 1.08f, 1.0f, 1.08f, 300);
		Animation anim = animEffect.createAnimation();
		ll.startAnimation(anim);
		ll.setBackgroundColor(Color.argb(50,255,255,255));
		preItemView = view;
	}
	private void shrinkView(View view, LinearLayout ll) {
		view.findViewById(R.id.Search_img_layout).setBackgroundColor(Color.WHITE);
		animEffect.setAttributs(1.1f, 1.0f, 1.1f, 1.0f, 300);
		Animation anim = animEffect.createAnimation();
		ll.startAnimation(anim);
		ll.setBackgroundColor(Color.argb(0,255,255,255));
	}
	private View preItemView;
	/**
	 * Shared by every cell, so a count left at 1 on one cell carries into the next edge press on
	 * any cell.
	 */
	int keyEventCount = 0;
	/**
	 * Returns false so the event falls through to default focus handling.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		return false;
	}
}
