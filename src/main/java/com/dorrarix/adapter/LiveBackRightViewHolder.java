/*
 * Holds the layout, time and name views of one programme row, found once per item view so
 * rebinding skips findViewById.
 */
package com.dorrarix.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrarix.act.R;

/**
 * 回看节目列表的一行：时间和节目名
 */
public class LiveBackRightViewHolder extends RecyclerView.ViewHolder {
    RelativeLayout liveback_rightlayout;
    TextView liveback_rightlist_time_Tv;
    TextView liveback_rightlist_name_Tv;

    public LiveBackRightViewHolder(View itemView) {
        super(itemView);
        // The casts need these ids to be a RelativeLayout and two TextViews; an id missing from
        // the layout leaves its field null.
        liveback_rightlayout = (RelativeLayout) itemView.findViewById(R.id.liveback_rightlayout);
        liveback_rightlist_time_Tv = (TextView) itemView.findViewById(R.id.liveback_rightlist_time_Tv);
        liveback_rightlist_name_Tv = (TextView) itemView.findViewById(R.id.liveback_rightlist_name_Tv);
    }
}
