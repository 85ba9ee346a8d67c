/*
 * Shows one focusable date cell per day of playback data in a RecyclerView and keeps the activity
 * and the right-hand list in step with the focused day. The constructor and setData fill
 * oneDayData, a list of per-day lists, and onBindViewHolder writes each day's first entry as the
 * date text. When a cell gains focus it records its position in pos, saves its id and position on
 * the activity, pushes the day lists to LiveBackRightAdapter, and becomes the highlighted cell
 * held in the pre fields. setData later compares pos with the new day count and resets the saved
 * day when it no longer fits.
 */
package com.dorrarix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrarix.act.LiveBackActivity;
import com.dorrarix.act.R;
import com.dorrarix.entity.LiveBackContent;
import com.dorrarix.tools.Tools;

import java.util.ArrayList;
import java.util.Date;

public class LiveBackRightTopAdapter extends RecyclerView.Adapter<LiveBackRightTopViewHolder> {
	public LiveBackRightTopAdapter(ArrayList<LiveBackContent> datalist,Context context,LiveBackActivity liveBackActivity,ArrayList<ArrayList> oneDayData,LiveBackRightAdapter liveBackRightAdapter){
        this.liveBackContents = datalist;
        this.context = context;
        this.liveBackActivity = liveBackActivity;
        // Copies the outer list so that clearing it in setData leaves the caller's list intact;
        // the inner per-day lists are still shared.
        this.oneDayData = new ArrayList<>();
        this.oneDayData.addAll(oneDayData);
        this.liveBackRightAdapter = liveBackRightAdapter;
    }
    LiveBackActivity liveBackActivity;
    Context context ;
    ArrayList<ArrayList> oneDayData;
    LiveBackRightAdapter liveBackRightAdapter;
    ArrayList<LiveBackContent> liveBackContents;
    int firstFocus = 0;//第一次得到焦点
    /**
     * Position of the most recently focused cell, written by the focus listener and checked in
     * setData against the new day count.
     */
    private int pos;
    /**
     * These three fields hold the views of the highlighted cell, so the next focused cell can
     * restore them to white text and a transparent background.
     */
    public TextView preDateTv;
    public TextView preWeekTv;
    public RelativeLayout preLay;
    public void setData(ArrayList<ArrayList> datalist,ArrayList<LiveBackContent> liveBackContent){
        if(oneDayData != null && !oneDayData.isEmpty())
            oneDayData.clear();
        this.oneDayData.addAll(datalist);
        // Example: pos 5 and a reload of 3 days gives 5 > 2, so day 0 is saved; with no days at
        // all the bound is -1, so day 0 is saved as well.
        if(pos > oneDayData.size()-1){
            liveBackActivity.SavaWhichDay(0);//数据拉下来，有之前点击位置大于拉下来之和则返回第0个
        }
        // The right adapter receives the full list of days, not only the selected one.
        liveBackRightAdapter.setData(oneDayData);
        notifyDataSetChanged();
    }
    @Override
    public LiveBackRightTopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Tools.isMixBox() chooses between two item layouts, and both are bound through
        // LiveBackRightTopViewHolder.
        if(Tools.isMixBox()){
        view = LayoutInflater.from(context).inflate(R.layout.liveback_righttoptiem_mi,parent,false);
        }else{
            view = LayoutInflater.from(context).inflate(R.layout.liveback_righttoptiem,parent,false);
        }
        return new LiveBackRightTopViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final LiveBackRightTopViewHolder holder, final int position) {
        // The raw inner list is treated as LiveBackContent entries, and each day must hold at
        // least one entry because its first one supplies the date text.
        final  ArrayList<LiveBackContent> dayContent = oneDayData.get(position);
        holder.liveback_top_dateTv.setText(dayContent.get(0).getContentData());
        holder.liveback_top_weekTv.setText("星期几");
        holder.liveback_Maintoplayout.setFocusable(true);
        holder.liveback_toplayout.setFocusable(false);
        holder.liveback_top_dateTv.setFocusable(false);
        holder.liveback_top_weekTv.setFocusable(false);
        // Adding position to a fixed base gives each cell its own id, e.g. position 3 gets the
        // base plus 3; this is the id that SavaItemId stores on the activity.
        final int viewId = 941212 + position;
        holder.liveback_Maintoplayout.setId(viewId);
        holder.liveback_Maintoplayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    pos = position;
                    // preLay is null until some cell has gained focus; after that the previous
                    // cell's colours are reset before the new cell is painted.
                    if(preLay != null){
                        preDateTv.setTextColor(context.getResources().getColor(R.color.white));
                        preWeekTv.setTextColor(context.getResources().getColor(R.color.white));
                        preLay.getBackground().setAlpha(0);
                    }
                    holder.liveback_toplayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                    holder.liveback_top_dateTv.setTextColor(context.getResources().getColor(R.color.blue));
                    holder.liveback_top_weekTv.setTextColor(context.getResources().getColor(R.color.blue));
                    liveBackActivity.SavaItemId(holder.liveback_Maintoplayout.getId());
                    liveBackActivity.SavaWhichDay(position);
                    liveBackRightAdapter.setData(oneDayData);
                    // Remember this cell so the next focus change can undo its highlight.
                    preLay =  holder.liveback_toplayout;
                    preDateTv = holder.liveback_top_dateTv;
                    preWeekTv = holder.liveback_top_weekTv;

                }

            }
        });
        // A click repeats the day save and the right-list refresh without touching the highlight.
        holder.liveback_Maintoplayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                liveBackActivity.SavaWhichDay(position);
                liveBackRightAdapter.setData(oneDayData);
            }
        });
        holder.liveback_Maintoplayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // The left target is set before returning false, so the default focus search then
                // moves to the activity's columnId.
                if (keyEvent.getKeyCode()==KeyEvent.KEYCODE_DPAD_LEFT){
                    holder.liveback_Maintoplayout.setNextFocusLeftId(liveBackActivity.columnId);
                }
                return false;
            }
        });
        if (dayContent.get(0) != null && !dayContent.isEmpty()){
            // firstFocus stays at 1 after the first bind of position 0, so the initial focus
            // request is made only once.
            if (position == 0 && firstFocus == 0){
                holder.liveback_Maintoplayout.requestFocus();
                firstFocus = 1;
            }
        }

    }

    @Override
    public int getItemCount() {
        return oneDayData.size();
    }
    public String dayWeek(String date){
        String dayWeek = "";
        Date d = new Date();
        int mon = Integer.valueOf(date.split("-")[0]);
        int year;
        if (d.getMonth() < mon){
            year = d.getYear() - 1;

        }else{
            year = d.getYear();

        }

        return dayWeek;
    }
}
