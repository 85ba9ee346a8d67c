/*
 * Holds the child views of one search result cell, looked up once when the holder is created so
 * binding does not search the layout again.
 */
package com.dorrarix.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrarix.act.R;

public class SearchRecycleViewHolder extends RecyclerView.ViewHolder {
	LinearLayout content;
	ImageView imageView;
		TextView textView;	
	LinearLayout linearLayout;
	FrameLayout frameLayout;
	LinearLayout recycleItenm;
	ImageView searchPay;
	public SearchRecycleViewHolder(View itemView) {
		super(itemView);
		content = (LinearLayout) itemView.findViewById(R.id.recycleitem);
		imageView = (ImageView) itemView.findViewById(R.id.search_movieImage);
		textView = (TextView) itemView.findViewById(R.id.search_moviewName);
		linearLayout = (LinearLayout) itemView.findViewById(R.id.Search_img_layout);
		frameLayout = (FrameLayout) itemView.findViewById(R.id.Search_fra_layout);	
		// Uses the same id as content, so both fields refer to the same layout.
		recycleItenm = (LinearLayout)itemView.findViewById(R.id.recycleitem);
		// The pay badge that the adapter shows or hides by document state.
		searchPay = (ImageView) itemView.findViewById(R.id.Search_img_pay);
	}
}
