/*
 * Holds the views of one live-back column row. They are looked up once when the holder is built,
 * so LiveBackLeftAdapter can fill and re-bind them without searching the layout again. The ids the
 * adapter reads must exist in both the standard and the box layout.
 */
package com.dorrarix.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrarix.act.R;

public class LiveBackLeftViewHolder extends RecyclerView.ViewHolder{
    View itemView;
    RelativeLayout liveback_leftlayout;
    ImageView liveback_left_collect;
    TextView liveback_left_number;
    ImageView liveback_left_image;
    TextView liveback_left_name;

    public LiveBackLeftViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        liveback_leftlayout = (RelativeLayout) itemView.findViewById(R.id.liveback_leftlayout);
        liveback_left_collect = (ImageView) itemView.findViewById(R.id.liveback_left_collect);
        liveback_left_number = (TextView) itemView.findViewById(R.id.liveback_left_number);
        liveback_left_image = (ImageView) itemView.findViewById(R.id.liveback_left_image);
        liveback_left_name = (TextView) itemView.findViewById(R.id.liveback_left_name);
    }
}
