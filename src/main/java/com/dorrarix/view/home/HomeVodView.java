/*
 * Builds a fixed grid of six image buttons in the homevodview layout, and opens the first VOD
 * column's list screen when button 1 is clicked. The constructor fetches the "vod" column list
 * from the application's columnMap, gives the buttons ids 1 to 6 and places them with rules that
 * name those ids. Buttons 1, 2 and 5 send up-focus to the host activity's currentView. onClick
 * switches on the same ids and calls openVodEpg, which checks the list and the index before
 * starting VodListActivity. The context must be an IptvActivity with currentView set, or
 * construction throws.
 */
package com.dorrarix.view.home;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorrarix.act.IptvActivity;
import com.dorrarix.act.R;
import com.dorrarix.act.VodListActivity;
import com.dorrarix.constants.IptvApplication;
import com.dorrarix.data.VodColumn;
import com.dorrarix.view.ImageButton;

import java.util.List;

public class HomeVodView extends RelativeLayout implements View.OnClickListener {
    private Context context;
    /**
     * Columns stored under the "vod" key. This is null when the key is absent, a case openVodEpg
     * tolerates.
     */
    private List<VodColumn> liveList;
    public HomeVodView(Context mcontext) {
        this(mcontext,null);
    }

    public HomeVodView(Context mcontext, AttributeSet attrs) {
        super(mcontext, attrs);
        IptvApplication app = (IptvApplication)mcontext.getApplicationContext();
        context = mcontext;
        liveList = app.columnMap.get("vod");
        View vi = LayoutInflater.from(getContext()).inflate(R.layout.homevodview,
                this);
        RelativeLayout vodcontent = (RelativeLayout)vi.findViewById(R.id.vodcontent);
        
        LayoutParams layoutpare1 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        
        ImageButton imageButton1 = new ImageButton(mcontext,false,null);
        // Only button 1 has a left margin. Every other button is anchored to it directly or
        // through other buttons, so these 100 pixels move the whole grid.
        layoutpare1.leftMargin = 100;
        imageButton1.setId(1);
        imageButton1.setImageResource(R.drawable.vod_vod);
        imageButton1.setPadding(2, 2, 2, 2);
        imageButton1.setLayoutParams(layoutpare1);
        imageButton1.setOnClickListener(this);
        // Right from button 1 goes to button 2, and down from button 2 goes to button 3,
        // overriding the default focus search.
        imageButton1.setNextFocusRightId(2);
        imageButton1.setNextFocusUpId(((IptvActivity)mcontext).currentView.getId());
        
        LayoutParams layoutpare2 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT); 
        ImageButton imageButton2 = new ImageButton(mcontext,false,null);
        imageButton2.setId(2);
        imageButton2.setImageResource(R.drawable.vod_huobiteren);
        imageButton2.setPadding(2, 2, 2, 2);
        imageButton2.setNextFocusUpId(((IptvActivity)mcontext).currentView.getId());
        imageButton2.setNextFocusDownId(3);
        // Resulting layout: buttons 2 and 5 sit on the top row, buttons 3, 4 and 6 sit on the
        // second row, and button 1 stays at the far left.
        layoutpare2.addRule(RelativeLayout.RIGHT_OF, 1);
        imageButton2.setLayoutParams(layoutpare2);
        imageButton2.setOnClickListener(this);
        
        ImageButton imageButton3 = new ImageButton(mcontext,false,null);
        imageButton3.setId(3);
        imageButton3.setImageResource(R.drawable.vod_xiaoshuo);
        imageButton3.setPadding(2, 2, 2, 2);
        LayoutParams layoutpare3 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        layoutpare3.addRule(RelativeLayout.RIGHT_OF, 1);
        layoutpare3.addRule(RelativeLayout.BELOW,2);
        imageButton3.setLayoutParams(layoutpare3);
        imageButton3.setOnClickListener(this);
        
        ImageButton imageButton4 = new ImageButton(mcontext,false,null);
        imageButton4.setId(4);
        imageButton4.setImageResource(R.drawable.vod_xingxing);
        imageButton4.setPadding(2, 2, 2, 2);
        LayoutParams layoutpare4 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        layoutpare4.addRule(RelativeLayout.BELOW,2);
        layoutpare4.addRule(RelativeLayout.RIGHT_OF,3);
        imageButton4.setLayoutParams(layoutpare4);
        imageButton4.setOnClickListener(this);
        
        ImageButton imageButton5 = new ImageButton(mcontext,false,null);
        imageButton5.setId(5);
        imageButton5.setImageResource(R.drawable.vod_beiai);
        imageButton5.setPadding(2, 2, 2, 2);
        // Button 5 is on the top row, so its up-focus also leaves the grid for currentView.
        imageButton5.setNextFocusUpId(((IptvActivity)mcontext).currentView.getId());
        LayoutParams layoutpare5 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        layoutpare5.addRule(RelativeLayout.RIGHT_OF, 4);
        imageButton5.setLayoutParams(layoutpare5);
        imageButton5.setOnClickListener(this);
        
        ImageButton imageButton6 = new ImageButton(mcontext,false,null);
        imageButton6.setId(6);
        imageButton6.setImageResource(R.drawable.vod_zhiwu);
        imageButton6.setPadding(2, 2, 2, 2);
        LayoutParams layoutpare6 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        // Button 6 sits under button 5 and right of button 4, which completes the second row.
        layoutpare6.addRule(RelativeLayout.BELOW,5);
        layoutpare6.addRule(RelativeLayout.RIGHT_OF,4);
        imageButton6.setLayoutParams(layoutpare6);
        imageButton6.setOnClickListener(this);
        
        vodcontent.addView(imageButton1);
        vodcontent.addView(imageButton2);
        vodcontent.addView(imageButton3);
        vodcontent.addView(imageButton4);
        vodcontent.addView(imageButton5);
        vodcontent.addView(imageButton6);
    }

    @Override
    public void onClick(View v) {
        // Only id 1 opens a screen, and always for the first column, index 0. Other ids start
        // nothing.
        switch (v.getId()) {
        case 1:
            openVodEpg(0);
            break;
        case 2:
            System.out.println("@@@@@@@@@@@@@@6");
            break;

        default:
            break;
        }
    }
    
    /**
     * Opens the list for column i only when the list exists and i is within range; otherwise it
     * silently does nothing. A column without a document URL shows a "no content" toast instead.
     * For example, with three columns, i = 3 does nothing, and i = 0 with a URL starts
     * VodListActivity with the url and columnid extras.
     */
    public void openVodEpg(int i){
        if(liveList!=null && !liveList.isEmpty() && i < liveList.size()){
            VodColumn column = liveList.get(i);
            if(column!=null){
                String url = column.getDocUrl();
                if(url!=null){
                    Intent intent = new Intent(getContext(), VodListActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("columnid", column.getColumnid());
                    
                    context.startActivity(intent);
                }else{
                    Toast.makeText(context, "no content",Toast.LENGTH_LONG).show();
                }
            }
        }
        
    }

}
