/*
 * Backs the left-hand column list of the live-back screen. Each LiveBackColumns entry becomes a
 * numbered row with its name and optional image, inflated from a box-specific layout when
 * Tools.isMixBox is true. Focus, click and key listeners on each row report the chosen column to
 * LiveBackActivity through SavaColumnItemId, SavaServer and SaveWhichColumn, so the activity's
 * state follows whichever row the remote has selected. The fields preView, preNum and preName
 * carry the last focused row across binds, so its highlight can be undone when another row takes
 * focus. Favourite lookups go through SQLiteHelper against the favorite table.
 */
package com.dorrarix.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrarix.act.LiveBackActivity;
import com.dorrarix.act.R;
import com.dorrarix.data.ImageLoad;
import com.dorrarix.entity.LiveBackColumns;
import com.dorrarix.tools.LogTools;
import com.dorrarix.tools.SQLiteHelper;
import com.dorrarix.tools.Tools;

import java.util.ArrayList;

public class LiveBackLeftAdapter extends RecyclerView.Adapter<LiveBackLeftViewHolder>{
    /**
     * Held by reference; setData swaps in the caller's list rather than copying it.
     */
    ArrayList<LiveBackColumns> liveBackColumnses;
    Context context;
    LiveBackActivity liveBackActivity;
    private SQLiteHelper myhelper;
    /**
     * Views of the row that last gained focus. They stay null until the first focus and are shared
     * by every row's focus listener.
     */
    private TextView preNum,preName;
    private RelativeLayout preView;

    public LiveBackLeftAdapter(ArrayList<LiveBackColumns> liveBackColumnses,Context context,LiveBackActivity liveBackActivity) {
        this.liveBackColumnses = liveBackColumnses;
        this.context = context;
        this.liveBackActivity = liveBackActivity;
        myhelper = new SQLiteHelper(context);
    }


    /**
     * Empties the current list when it has items, then takes the given list as the new backing
     * list and redraws all rows.
     */
    public void setData(ArrayList<LiveBackColumns> liveBackColumnses){
        if (this.liveBackColumnses!=null&&!this.liveBackColumnses.isEmpty()){
            this.liveBackColumnses.clear();
        }
        this.liveBackColumnses = liveBackColumnses;
        notifyDataSetChanged();
    }


    @Override
    public LiveBackLeftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (Tools.isMixBox()){
            view = LayoutInflater.from(context).inflate(R.layout.liveback_leftitem_mi,parent,false);
        }else {
            view = LayoutInflater.from(context).inflate(R.layout.liveback_leftitem,parent,false);
        }
        return new LiveBackLeftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final LiveBackLeftViewHolder holder, final int position) {
        final LiveBackColumns liveBackColumns = liveBackColumnses.get(position);
        ifTheMovieIsFavourate(liveBackColumns);
        // Numbers start at 1 and are padded to two digits below ten: position 0 shows "01",
        // position 8 shows "09", and position 9 shows "10".
        if (position<9){
            holder.liveback_left_number.setText("0"+(position+1));
        }else {
            holder.liveback_left_number.setText(""+(position+1));
        }
        holder.liveback_left_name.setText(liveBackColumns.getName());


        // Each row's layout gets an id offset by its position, so position 3 gets the base plus 3.
        // This id is what the activity stores on focus and what the down, left and up targets
        // below refer to.
        final int viewId = 950813+position;
        holder.liveback_leftlayout.setId(viewId);

        // Rows whose column has no image path skip the image load.
        if (!TextUtils.isEmpty(liveBackColumns.getImg())){
            ImageLoad.loadImage(context, liveBackColumns.getImg(), holder.liveback_left_image);
        }


        holder.liveback_leftlayout.setFocusable(true);
        holder.liveback_leftlayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Gaining focus first returns the previous row to a transparent background and
                // white text. It then paints this row blue, sends its view id, server, column id
                // and position to the activity, and records it as the new previous row.
                if (hasFocus){
                    if (preView!=null){
                        preView.setBackgroundColor(context.getResources().getColor(R.color.black));
                        preView.getBackground().setAlpha(0);
                        preNum.setTextColor(context.getResources().getColor(R.color.white));
                        preName.setTextColor(context.getResources().getColor(R.color.white));
                    }
                    holder.liveback_leftlayout.setBackgroundColor(context.getResources().getColor(R.color.blue));
                    liveBackActivity.SavaColumnItemId(holder.liveback_leftlayout.getId());
                    liveBackActivity.SavaServer(liveBackColumns.getServer(),liveBackColumns.getId());
                    liveBackActivity.SaveWhichColumn(position);
                    preView = holder.liveback_leftlayout;
                    preNum = holder.liveback_left_number;
                    preName = holder.liveback_left_name;
                }else {
                    holder.liveback_leftlayout.getBackground().setAlpha(0);
                    holder.liveback_left_number.setTextColor(context.getResources().getColor(R.color.blue));
                    holder.liveback_left_name.setTextColor(context.getResources().getColor(R.color.blue));
                }
            }
        });


        // A click reports the server, column id and position again, but not the row's view id.
        holder.liveback_leftlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                liveBackActivity.SavaServer(liveBackColumns.getServer(),liveBackColumns.getId());
                liveBackActivity.SaveWhichColumn(position);

            }
        });

        holder.liveback_leftlayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // The right target is set here, before the key is handled, and returning false
                // lets the framework carry out the move with it, so right heads to the view with
                // id 941212.
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT){
                    holder.liveback_leftlayout.setNextFocusRightId(941212);
                }
                return false;
            }
        });

        // On the last row, down points to itself, so focus cannot leave the bottom of the list;
        // a reused holder at any other row drops the target it had there.
        if (position == liveBackColumnses.size()-1) {
            holder.liveback_leftlayout.setNextFocusDownId(holder.liveback_leftlayout.getId());

        }else {
            holder.liveback_leftlayout.setNextFocusDownId(View.NO_ID);
        }
        // Left points back to the row itself, so pressing left keeps focus in this list.
        holder.liveback_leftlayout.setNextFocusLeftId(holder.liveback_leftlayout.getId());
        // The first row takes focus whenever it is bound, and up points to itself; up on any
        // other row is left to the list.
        if (position == 0){
            holder.liveback_leftlayout.requestFocus();
            holder.liveback_leftlayout.setNextFocusUpId(holder.liveback_leftlayout.getId());
        }else {
            holder.liveback_leftlayout.setNextFocusUpId(View.NO_ID);
        }

    }

    @Override
    public int getItemCount() {
        return liveBackColumnses.size();
    }

    private void insertAndUpdateData(LiveBackColumns liveBackColumns){
        String docname = liveBackColumns.getName();
        SQLiteDatabase db = myhelper.getWritableDatabase();
        String sql = "SELECT * FROM favorite WHERE Name=? and Filmtype=?";
        String[] args = {docname, "2"};
        Cursor c = db.rawQuery(sql, args);
        if (c.getCount() == 0) {
            ContentValues values = new ContentValues();
            values.put("Name", docname);
            values.put("Picurl", liveBackColumns.getImg());
            values.put("Filmtype", "1");
            values.put("ServerInfo", liveBackColumns.getServer());
            values.put("State", "");
            values.put("Columnid",liveBackColumns.getId());
            values.put("Channelid", "");
            values.put("Price", "");
            db.insert("favorite","id",values);
            LogTools.i("insert success");
        }else {
            ContentValues values = new ContentValues();
            values.put("Name", docname);
            values.put("Picurl", liveBackColumns.getImg());
            values.put("Filmtype", "1");
            values.put("ServerInfo", liveBackColumns.getServer());
            values.put("State","");
            values.put("Columnid",liveBackColumns.getId());
            values.put("Channelid","");
            values.put("Price","");
            db.update("favorite",values,"Name=? and Filmtype=?",new String[]{docname,"2"});
        }
        c.close();
        db.close();
        myhelper.close();
    }

    private void deleteFavourate(LiveBackColumns liveBackColumns){
        String docname = liveBackColumns.getName();
        SQLiteDatabase db = myhelper.getWritableDatabase();
        String sql = "SELECT * FROM favorite WHERE Name=?";
        String[] arg = {docname};
        Cursor c = db.rawQuery(sql,arg);
        if (c.getCount()!=0){
            c.moveToFirst();
        }
        String id = String.valueOf(c.getInt(0));
        db.delete("fchannel","FavoriteId=?",new String[]{id});
        String[] args = {docname};
        db.delete("favorite","Name=?",args);
        db.close();
    }

    /**
     * True when any favorite row has this column's name, whatever its Filmtype. The cursor,
     * database and helper are closed on both paths before returning.
     */
    public boolean ifTheMovieIsFavourate(LiveBackColumns liveBackColumns){

        String docname = liveBackColumns.getName();
        SQLiteDatabase db = myhelper.getWritableDatabase();
        String sql = "SELECT * FROM favorite WHERE Name=?";
        String[] args = {docname};
        Cursor c = db.rawQuery(sql, args);
        int count = c.getCount();
        c.close();
        if (count==0) {
            LogTools.i("没有收藏过false");
            db.close();
            myhelper.close();
            return false;
        } else {
            myhelper.close();
            db.close();
            return true;
        }
    }

}
