/*
 * Backs a list or grid of Document items: each cell shows the document name, a pay badge when the
 * state is "2", and a poster fetched from the application's server address plus the document's
 * image path. Cells are recycled through a ViewHolder kept in the view's tag, and notyfiData swaps
 * in new contents in place and redraws.
 */
package com.dorrarix.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrarix.act.R;
import com.dorrarix.constants.IptvApplication;
import com.dorrarix.data.AsyncImageLoader;
import com.dorrarix.data.Document;
import com.dorrarix.data.ImageLoad;

import java.util.List;

public class MyFavadapter extends BaseAdapter{
    private final static String tag ="MyVodadapter";
    private String logtemp = "com.dorrarix.adapter.MyVodadapter";
    private List<Document> nowPageList;
    private int resource ;
    private IptvApplication app ;
    private Context context;
    private   int pos;//第几排
    private AsyncImageLoader loader;
    private Handler handler;
    private int columnid;//保存那个首页栏目的所选。
    public MyFavadapter(Context context, List<Document> list, int resource,int coumnid) {
        // Delegates to the full constructor with a null Handler.
        this(context, list, resource, coumnid,null);
    }

    public MyFavadapter(Context context, List<Document> nowPageList, int resource,int coumnid,Handler handler){

        super();
        this.nowPageList = nowPageList;
        this.context=context;
        // The context's application object must be an IptvApplication, or this cast throws.
        app = (IptvApplication) context.getApplicationContext();
        this.resource = resource;
        this.columnid = coumnid;
        this.handler = handler;
        loader = new AsyncImageLoader(app);
    }

    /**
     * Refills the list given to the constructor rather than replacing it, so the caller's list
     * changes too; a null argument is ignored and keeps the old items, while an empty one clears
     * them.
     */
    public void  notyfiData(List<Document> nowlist){
        if(nowlist!=null){
            nowPageList.clear();
            for(int i=0;i<nowlist.size();i++){
                nowPageList.add(nowlist.get(i));
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return nowPageList.size();
    }

    @Override
    public Object getItem(int position) {
        return nowPageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        View view=null;
        // A null convertView means a fresh cell: inflate it and cache its child lookups in the
        // tag; otherwise reuse the cached holder.
        if (convertView == null){
            view = View.inflate(context, resource, null);
            vh = new ViewHolder();
            vh.img_ = (ImageView) view.findViewById(R.id.img_);
            vh.name_ = (TextView) view.findViewById(R.id.name_);
            vh.img_pay = (ImageView) view.findViewById(R.id.img_pay);
            vh.img_layout = (LinearLayout) view.findViewById(R.id.img_layout);
            view.setTag(vh);
        }else{
            view = convertView;
            vh = (ViewHolder) view.getTag() ;
        }
        Document d = nowPageList.get(position);
        String name = d.getDocName();
        vh.name_.setText(name);
        // Both branches set visibility because a recycled cell may still show the badge from its
        // earlier item.
        if ("2".equals(d.getState())){
            vh.img_pay.setVisibility(View.VISIBLE);
        }else{
            vh.img_pay.setVisibility(View.GONE);
        }
        // The default drawable stays as the background behind the image being loaded.
        vh.img_.setBackgroundResource(R.drawable.vod_item);

        // Server address and image path are joined directly, with no separator added.
        ImageLoad.loadImage(app,app.serverIp + d.getImg(), vh.img_);
        return view;
    }



    static class ViewHolder{

        ImageView img_;
        ImageView img_pay;
        LinearLayout img_layout;
        TextView name_;

    }


}
