/*
 * Builds a fixed panel of five image buttons inside the inflated homeuserview layout, and opens a
 * screen when buttons 1, 2 or 5 are clicked. The constructor gives the buttons ids 1 to 5 and
 * places them with RelativeLayout rules that refer to those ids. It also sends up-focus from
 * buttons 1, 4 and 5 back to the host activity's currentView. onClick switches on the same ids, so
 * the ids set in the constructor and the case labels must stay in step. The context must be an
 * IptvActivity whose currentView is already set when the view is built.
 */
package com.dorrarix.view.home;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorrarix.act.IptvActivity;
import com.dorrarix.act.LocalActivity;
import com.dorrarix.act.MyFavourateActivity;
import com.dorrarix.act.MyRunSerialsActivity;
import com.dorrarix.act.R;
import com.dorrarix.view.ImageButton;

public class HomeUserView extends RelativeLayout implements View.OnClickListener {
    /**
     * Kept so onClick can start activities. It is the same object that the constructor casts to
     * IptvActivity.
     */
    private Context context;

    public HomeUserView(Context context) {
        // Passes null attributes so the view can be created from code. The context still has to be
        // an IptvActivity.
        this(context, null);
    }

    public HomeUserView(Context mcontext, AttributeSet attrs) {
        super(mcontext, attrs);
        context = mcontext;
        // Inflating with this as root attaches the layout's children to this view, so the lookup
        // below searches the inflated tree.
        View vi = LayoutInflater.from(getContext()).inflate(
                R.layout.homeuserview, this);
        RelativeLayout usercontent = (RelativeLayout) vi
                .findViewById(R.id.usercontent);
        LayoutParams layoutpare1 = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Only buttons 1 and 2 get this 100 pixel left margin. Every other button is anchored to
        // one of them, so the whole grid moves with this value.
        layoutpare1.leftMargin = 100;

        ImageButton imageButton1 = new ImageButton(mcontext, false,
                null);
        // These small literal ids serve both as RelativeLayout anchors and as onClick case labels.
        // Changing one means updating the rules and the switch together.
        imageButton1.setId(1);
        imageButton1.setImageResource(R.drawable.user_myfavorite);
        imageButton1.setPadding(2, 2, 2, 2);
        imageButton1.setLayoutParams(layoutpare1);
        imageButton1.setOnClickListener(this);
        // Down from button 1 goes explicitly to button 2, which sits directly below it.
        imageButton1.setNextFocusDownId(2);
        imageButton1
                .setNextFocusUpId(((IptvActivity) mcontext).currentView.getId());

        LayoutParams layoutpare2 = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutpare2.leftMargin = 100;
        ImageButton imageButton2 = new ImageButton(mcontext, false,
                null);
        imageButton2.setId(2);
        imageButton2.setImageResource(R.drawable.user_drama);
        imageButton2.setPadding(2, 2, 2, 2);
        // Button 2 stacks under button 1 and shares its left margin.
        layoutpare2.addRule(RelativeLayout.BELOW, 1);
        imageButton2.setLayoutParams(layoutpare2);
        imageButton2.setOnClickListener(this);

        ImageButton imageButton3 = new ImageButton(mcontext, false,
                null);
        imageButton3.setId(3);
        imageButton3.setImageResource(R.drawable.user_account);
        imageButton3.setPadding(2, 2, 2, 2);
        LayoutParams layoutpare3 = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutpare3.addRule(RelativeLayout.BELOW, 1);
        // Button 3 sits below button 1 and right of button 2, which puts it on the second row next
        // to button 2.
        layoutpare3.addRule(RelativeLayout.RIGHT_OF, 2);
        imageButton3.setLayoutParams(layoutpare3);
        imageButton3.setOnClickListener(this);

        ImageButton imageButton4 = new ImageButton(mcontext, false,
                null);
        imageButton4.setId(4);
        imageButton4.setImageResource(R.drawable.user_historicalrecords);
        imageButton4.setPadding(2, 2, 2, 2);
        imageButton4
                .setNextFocusUpId(((IptvActivity) mcontext).currentView.getId());
        LayoutParams layoutpare4 = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // With button 5 placed right of button 4, the first row holds buttons 1, 4 and 5 and the
        // second row holds buttons 2 and 3.
        layoutpare4.addRule(RelativeLayout.RIGHT_OF, 1);
        imageButton4.setLayoutParams(layoutpare4);
        imageButton4.setOnClickListener(this);
        // Left from button 4 returns straight to button 1.
        imageButton4.setNextFocusLeftId(1);

        ImageButton imageButton5 = new ImageButton(mcontext, false,
                null);
        imageButton5.setId(5);
        imageButton5.setImageResource(R.drawable.user_usb);
        imageButton5.setPadding(2, 2, 2, 2);
        imageButton5
                .setNextFocusUpId(((IptvActivity) mcontext).currentView
                        .getId());
        LayoutParams layoutpare5 = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutpare5.addRule(RelativeLayout.RIGHT_OF, 4);
        imageButton5.setLayoutParams(layoutpare5);
        imageButton5.setOnClickListener(this);

        // The add order does not matter for placement, because RelativeLayout resolves its rules
        // by id.
        usercontent.addView(imageButton1);
        usercontent.addView(imageButton2);
        usercontent.addView(imageButton3);
        usercontent.addView(imageButton4);
        usercontent.addView(imageButton5);
    }

    @Override
    public void onClick(View v) {
        // Only ids 1, 2 and 5 start an activity. Clicks on buttons 3 and 4 match no case and do
        // nothing.
        switch (v.getId()) {
            case 1:
                Intent intent = new Intent(context,
                        MyFavourateActivity.class);
                context.startActivity(intent);
                break;
            case 2:
                Intent runSerialsIntent = new Intent(context,
                        MyRunSerialsActivity.class);
                context.startActivity(runSerialsIntent);
                break;
            case 5:
                System.out.println("local----------------------------usb!");
                Intent localIntent = new Intent(context,
                        LocalActivity.class);
                context.startActivity(localIntent);
                break;
        }
    }

}
