/*
 * Backs the right-hand programme list of the live-back screen. It keeps every day's programme
 * lists and shows only the one picked by LiveBackActivity.day. Each row shows a time and a name,
 * turns blue while focused, and on click fills the entry's Link with the activity's server and
 * category id before asking the activity to play it. Key listeners point left at the column row
 * the activity remembers and, on the first row, up at the activity's viewId.
 */
package com.dorrarix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrarix.act.LiveBackActivity;
import com.dorrarix.act.R;
import com.dorrarix.entity.Link;
import com.dorrarix.entity.LiveBackContent;
import com.dorrarix.tools.Tools;

import java.util.ArrayList;

public class LiveBackRightAdapter extends RecyclerView.Adapter<LiveBackRightViewHolder>{
    /**
     * Entries for the day being shown; the rows are bound from this list.
     */
    ArrayList<LiveBackContent> liveBackContent;
    /**
     * One inner list of LiveBackContent per day, indexed by the activity's day value.
     */
    ArrayList<ArrayList> oneDayContent;

    Context context;
    LiveBackActivity liveBackActivity;
    /**
     * Set true when a row gains focus and false when one loses it, so it reflects the most recent
     * focus change in this list.
     */
    public boolean hasFocas;

    public LiveBackRightAdapter(ArrayList<ArrayList> oneDayContent, Context context, LiveBackActivity liveBackActivity) {
        this.oneDayContent = oneDayContent;
        this.context = context;
        this.liveBackActivity = liveBackActivity;
        liveBackContent = new ArrayList<>();
    }

    public void setData(ArrayList<ArrayList> data){
        // Both lists are cleared when either one holds items, so old days and old entries never
        // mix with new data.
        if (liveBackContent!=null&&!liveBackContent.isEmpty()||oneDayContent!=null&&!oneDayContent.isEmpty()){
            liveBackContent.clear();
            oneDayContent.clear();
        }
        oneDayContent.addAll(data);
        // The activity's day must be a valid index into data. With seven day lists and day 2, the
        // third list is shown; empty data leaves the list empty.
        if (oneDayContent.size()>0){
            liveBackContent.addAll(data.get(liveBackActivity.day));
        }
        Log.i("s1d2a1s32d1", "sdw544==="+liveBackActivity.day+"----:"+liveBackContent.size() );
        notifyDataSetChanged();
    }


    @Override
    public LiveBackRightViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (Tools.isMixBox()){
            view = LayoutInflater.from(context).inflate(R.layout.liveback_rightitem_mi,parent,false);
        }else {
            view = LayoutInflater.from(context).inflate(R.layout.liveback_rightitem,parent,false);
        }
        return new LiveBackRightViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final LiveBackRightViewHolder holder, final int position) {

        holder.liveback_rightlist_time_Tv.setText(liveBackContent.get(position).getContentTime());
        holder.liveback_rightlist_name_Tv.setText(liveBackContent.get(position).getContentName());
        holder.liveback_rightlayout.setFocusable(true);
        holder.liveback_rightlayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus){
                    hasFocas = true;
                    holder.liveback_rightlayout.setBackgroundColor(context.getResources().getColor(R.color.blue));
                }else {
                    hasFocas = false;
                    holder.liveback_rightlayout.getBackground().setAlpha(0);
                }
            }
        });

        holder.liveback_rightlayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT){
                    // The left target is set before the key is handled and false is returned, so
                    // the move goes to the column row whose id the activity holds in columnId.
                    holder.liveback_rightlayout.setNextFocusLeftId(liveBackActivity.columnId);
                }
                return false;
            }
        });
        if (position == 0){
            holder.liveback_rightlayout.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                    // On row 0, pressing up goes to the view whose id the activity holds in
                    // viewId.
                    if (keyEvent.getKeyCode()==KeyEvent.KEYCODE_DPAD_UP){
                        holder.liveback_rightlayout.setNextFocusUpId(liveBackActivity.viewId);
                    }
                    return false;
                }
            });
        }


        holder.liveback_rightlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click reads the entry at the bound position. The activity's server is
                // written into the entry's Link, along with server type "0" and the category id,
                // before playback is requested.
                String filmid = liveBackContent.get(position).getFilmid();
                String format = liveBackContent.get(position).getFormat();
                String server = liveBackActivity.server;
                Link link =liveBackContent.get(position).getLink();
                link.setHttpurl(liveBackActivity.server);
                link.setServertype("0");
                link.setVodid(liveBackActivity.catergotyId);
                liveBackActivity.ToPlayBackTheVedio(link,filmid,server,format);
            }
        });
    }

    @Override
    public int getItemCount() {
        return liveBackContent.size();
    }
}
