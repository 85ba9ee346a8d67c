/*
 * Holds the four views of one date cell, looked up once when the holder is built so an adapter can
 * rebind without searching the view tree again.
 */
package com.dorrarix.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrarix.act.R;

/**
 * 回看日期栏的一项：日期和星期
 */
public class LiveBackRightTopViewHolder extends RecyclerView.ViewHolder {
    RelativeLayout liveback_Maintoplayout;
    RelativeLayout liveback_toplayout;
    TextView liveback_top_dateTv;
    TextView liveback_top_weekTv;

    public LiveBackRightTopViewHolder(View itemView) {
        super(itemView);
        // Each lookup is cast, so the item layout must give these ids the matching RelativeLayout
        // and TextView types.
        liveback_Maintoplayout = (RelativeLayout) itemView.findViewById(R.id.liveback_Maintoplayout);
        liveback_toplayout = (RelativeLayout) itemView.findViewById(R.id.liveback_toplayout);
        liveback_top_dateTv = (TextView) itemView.findViewById(R.id.liveback_top_dateTv);
        liveback_top_weekTv = (TextView) itemView.findViewById(R.id.liveback_top_weekTv);
    }
}
