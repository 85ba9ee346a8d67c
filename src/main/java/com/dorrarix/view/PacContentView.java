/*
 * Shows one subscription product inside a user-center screen: it inflates a layout, lists the
 * product's channels in a grid, and displays the counts, price and label of the selected plan
 * option. setValues sorts the product's options, builds a label array parallel to them and selects
 * the first one, while setMoviesVoip(int) later switches the selection by index. Channels come
 * from the application's channel map, and if none are there yet a Handler polls again every 500 ms
 * for a few tries. Buying compares the whole-number parts of balance and price, shows a confirm
 * dialog, and on confirmation runs BuyProductAsyncTask, which replies through the same Handler.
 */
package com.dorrarix.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrarix.act.PacDetailsActivity;
import com.dorrarix.act.R;
import com.dorrarix.act.UserCenterActivity;
import com.dorrarix.adapter.ChannelGridAdapter;
import com.dorrarix.constants.IptvApplication;
import com.dorrarix.data.BuyProductAsyncTask;
import com.dorrarix.data.Product;
import com.dorrarix.data.ProductInfo;
import com.dorrarix.data.RefreshMemberInfo;
import com.dorrarix.entity.Channels;
import com.dorrarix.tools.ComparatorProduct;
import com.dorrarix.tools.DialogTool;
import com.dorrarix.tools.MD5;
import com.dorrarix.tools.ToastTools;
import com.dorrarix.tools.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PacContentView extends RelativeLayout
{
    private final String tag = PacContentView.class.getSimpleName();

    private Context context;

    private IptvApplication app;

    private View view;

    private Product product;

    private ChannelGridAdapter apAdapter;

    private GridView grid_channel;

    private TextView tv_movies, tv_times, tv_price;

    private Button btn_pac_select, btn_buy;

    private ArrayAdapter<String> adapter;

    /**
     * Labels parallel to normal_list after sorting: msg[i] names the plan at normal_list.get(i),
     * so getInfos always rebuilds both together.
     */
    private String[] msg;

    private final String month = "单月套餐";

    private final String threeMonth = "季度套餐";

    private final String sixMonth = "半年套餐";

    private final String year = "包年套餐";

    /**
     * The product's plan options, sorted in place by ComparatorProduct; index 0 is the default
     * selection.
     */
    private List<ProductInfo> normal_list;

    /**
     * Selected plan, read by the buy flow, the select-button log and handler case 10001, so
     * setValues must have set it before any click.
     */
    private ProductInfo now_info;

    private int point = 0;

    private UserCenterActivity user_center;

    private MD5 md5 = new MD5();

    /**
     * initView must run before setValues, because setValues writes into the grid, text views and
     * select button that initView looks up; focus links are only set later by refreshView.
     */
    public PacContentView(Context context, Product product, UserCenterActivity user_center)
    {
        super(context);
        this.context = context;
        app = (IptvApplication) this.context.getApplicationContext();
        this.product = product;
        this.user_center = user_center;
        initView();
        Log.i(tag, "initView");
        setValues();
        Log.i(tag, "setValues");
    }

    private void initView()
    {
        // Both layouts must define the same view ids, since the lookups below do not branch on the
        // layout chosen.
        if (Tools.isMixBox())
            view = View.inflate(context, R.layout.content_pac_mi, this);
        else
            view = View.inflate(context, R.layout.content_pac, this);
        grid_channel = (GridView) view.findViewById(R.id.grid_live_channel_name);
        tv_movies = (TextView) view.findViewById(R.id.buy_movies_counts);
        tv_times = (TextView) view.findViewById(R.id.buy_voip_times);
        tv_price = (TextView) view.findViewById(R.id.tv_pac_price);
        btn_pac_select = (Button) view.findViewById(R.id.btn_pac_select);
        btn_pac_select.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(context, PacDetailsActivity.class);
                Bundle bund = new Bundle();
                bund.putSerializable("pro", product);
                intent.putExtras(bund);
                // Request code 100 lets the hosting activity recognise the reply from the
                // plan-details screen; the new choice is not read here.
                user_center.startActivityForResult(intent, 100);
                Log.i(tag, "id = " + now_info.getId() + "=== type = " + now_info.getType() + "=== timeperiod = " + now_info.getTimeperiod() + "=== price = " + now_info.getPrice()
                        + "=== movies = " + now_info.getMovies() + "=== voiptime = " + now_info.getVoiptimes());
            }
        });
        btn_buy = (Button) view.findViewById(R.id.btn_pac_buy);
        btn_buy.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                String msg;
                // Balance and price are compared as whole numbers: the text before the last dot is
                // parsed, so "12.50" becomes 12 and the cents are ignored. A value without a dot
                // makes substring throw, the catch below swallows it, and no dialog appears.
                String ban = app.userinfo.getBalance();
                try
                {
                    int count = Integer.parseInt((ban.substring(0, ban.lastIndexOf("."))));
                    int price = Integer.parseInt(now_info.getPrice().substring(0, now_info.getPrice().lastIndexOf(".")));
                    // A negative balance gets the same insufficient-funds message as a price above
                    // the balance; equal amounts count as enough.
                    if (count >= 0)
                    {
                        if (price > count)
                        {
                            msg = getResources().getString(R.string.pac_failed_no_money);
                            showBuyMessage(context, msg);
                        } else
                        {
                            int length1 = app.userinfo.getBalance().length();
                            int length2 = now_info.getPrice().length();
                            msg = getResources().getString(R.string.account_balance_msg_1) + app.userinfo.getBalance() + getResources().getString(R.string.account_balance_msg_2)
                                    + now_info.getPrice() + getResources().getString(R.string.account_balance_msg_3);
                            SpannableStringBuilder style = new SpannableStringBuilder(msg);
                            // Span offsets are fixed: the blue run starts at character 7, so the
                            // first message part must be 7 characters long, and the red bold run
                            // begins 6 characters after the balance ends. With balance "100.00"
                            // (length1 6) and price "30.00" (length2 5), blue covers 7 to 13 and
                            // red covers 19 to 24.
                            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_blue)), 7, 7 + length1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            style.setSpan(new ForegroundColorSpan(Color.RED), 13 + length1, 13 + length1 + length2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            style.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 13 + length1, 13 + length1 + length2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            showBuyMessage(context, style);
                        }
                    } else
                    {
                        msg = getResources().getString(R.string.pac_failed_no_money);
                        showBuyMessage(context, msg);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    // 设置按键焦点走向
    private void setOnFocus()
    {

        // From the select button, right leads to buy, down to the channel grid, and left or up
        // back to the tab that last held focus.
        btn_pac_select.setNextFocusRightId(R.id.btn_pac_buy);
        // Reads BuyPacFragment.lastFocusedTab, so it must be set before refreshView runs. The
        // constructor does not call this.
        btn_pac_select.setNextFocusLeftId(BuyPacFragment.lastFocusedTab.getId());
        btn_pac_select.setNextFocusUpId(BuyPacFragment.lastFocusedTab.getId());
        btn_pac_select.setNextFocusDownId(R.id.grid_live_channel_name);

        // From the buy button, right and down lead into the grid, left back to select, and up to
        // the last focused tab.
        btn_buy.setNextFocusRightId(R.id.grid_live_channel_name);
        btn_buy.setNextFocusLeftId(R.id.btn_pac_select);
        btn_buy.setNextFocusDownId(R.id.grid_live_channel_name);
        btn_buy.setNextFocusUpId(BuyPacFragment.lastFocusedTab.getId());
    }

    // 初始化显示值
    private void setValues()
    {
        // getInfos must run first because it fills normal_list and msg, which the next lines and
        // setMoviesVoip read; an empty option list makes get(0) throw.
        getInfos(product);
        apAdapter = new ChannelGridAdapter(getChannels(product), context);
        grid_channel.setAdapter(apAdapter);
        now_info = normal_list.get(0);
        setMoviesVoip(now_info);
    }

    /**
     * Shows the given option's values, but labels the button with msg[0] and publishes now_info's
     * id, so display and state agree only when info is now_info at index 0, as setValues passes
     * it.
     */
    public void setMoviesVoip(ProductInfo info)
    {
        if (info.getVoiptimes() == null)
            tv_times.setText("0");
        else
            tv_times.setText(info.getVoiptimes());
        if (info.getMovies() == null)
            tv_movies.setText("0");
        else
            tv_movies.setText(info.getMovies());
        tv_price.setText("$" + info.getPrice());
        btn_pac_select.setText(msg[0]);
        // Stores the selected option id in a static field on UserCenterActivity, where other code
        // can read it.
        UserCenterActivity.now_id = now_info.getId();
    }

    /**
     * Switches the selection by index into the sorted list, so position must be valid for both
     * normal_list and msg. Unlike the other overload, it does not update
     * UserCenterActivity.now_id.
     */
    public void setMoviesVoip(int position)
    {
        now_info = normal_list.get(position);
        if (now_info.getVoiptimes() == null)
            tv_times.setText("0");
        else
            tv_times.setText(now_info.getVoiptimes());
        if (now_info.getMovies() == null)
            tv_movies.setText("0");
        else
            tv_movies.setText(now_info.getMovies());
        tv_price.setText("$" + now_info.getPrice());
        btn_pac_select.setText(msg[position]);
    }

    public void refreshView(Product product)
    {
        Log.i(tag, "refreshView");
        // Options and channels are rebuilt only for a product that differs by equals; focus links
        // are reset on every call because the last focused tab may have changed.
        if (!product.equals(this.product))
        {
            this.product = product;
            setValues();
        }
        setOnFocus();
    }

    /**
     * Handles both the channel polling and the replies from the buy and member-refresh tasks, all
     * on the thread that created this view.
     */
    protected Handler handler = new Handler()
    {
        private List<Channels> list = null;

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
            // get Channels
                case 100:
                    // Rereads the map on each try. While the list is still missing or empty and
                    // fewer than four retries have been made, another attempt is scheduled 500 ms
                    // later; after that, the adapter is set with whatever was found, which may be
                    // null or empty.
                    list = app.channels_map.get(product.getId());
                    if ((list == null || list.size() == 0) && count < 4)
                    {
                        count++;
                        handler.sendEmptyMessageDelayed(100, 500);
                    } else
                    {
                        apAdapter = new ChannelGridAdapter(list, context);
                        grid_channel.setAdapter(apAdapter);
                    }
                    break;
                case 10001:
                    DialogTool.showPacMessage(context, product, now_info, user_center);
                    break;
                // Starts a member-info refresh whose replies come back to this same handler.
                case 1:
                    RefreshMemberInfo refresh = new RefreshMemberInfo(context, handler);
                    refresh.execute(1);
                    break;
                case 1001:
                    ToastTools.show(context, getResources().getString(R.string.account_exception));
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Retry counter for case 100. Nothing shown here resets it, so the four-retry budget is shared
     * by every poll this view starts.
     */
    private int count = 0;

    /**
     * Looks up this.product rather than the argument, which only decides whether the lookup
     * happens. A missing or empty list starts polling and is still returned, so the grid may start
     * empty.
     */
    private List<Channels> getChannels(Product product)
    {
        List<Channels> list = new ArrayList<Channels>();
        if (product != null)
        {
            list = app.channels_map.get(this.product.getId());
        }
        if (list == null || list.size() == 0)
        {
            handler.sendEmptyMessageDelayed(100, 500);
        }
        return list;
    }

    /**
     * Sorting happens in place, so it reorders the product's own list; setValues ignores the
     * returned array. Types "0" to "3" map to the four fixed plan labels, and any other type is
     * labelled with its time period plus a suffix character.
     */
    private String[] getInfos(Product product)
    {
        normal_list = this.product.getLp();
        msg = new String[normal_list.size()];
        ComparatorProduct comparator = new ComparatorProduct();
        Collections.sort(normal_list, comparator);
        for (int i = 0; i < normal_list.size(); i++)
        {
            if (normal_list.get(i).getType().equals("0"))
            {
                msg[i] = month;
            } else if (normal_list.get(i).getType().equals("1"))
            {
                msg[i] = threeMonth;
            } else if (normal_list.get(i).getType().equals("2"))
            {
                msg[i] = sixMonth;
            } else if (normal_list.get(i).getType().equals("3"))
            {
                msg[i] = year;
            } else
            {
                msg[i] = normal_list.get(i).getTimeperiod() + "天";
            }
            Log.i(tag, "id = " + normal_list.get(i).getId() + "=== type = " + normal_list.get(i).getType() + "=== timeperiod = " + normal_list.get(i).getTimeperiod() + "=== price = "
                    + normal_list.get(i).getPrice() + "=== movies = " + normal_list.get(i).getMovies() + "=== voiptime = " + normal_list.get(i).getVoiptimes());
        }
        return msg;
    }

    public void showBuyMessage(Context context, String msg)
    {
        // The dialog is shown before its window content is replaced, because AlertDialog installs
        // its own layout when first shown and would overwrite an earlier setContentView.
        final AlertDialog myDialog = new AlertDialog.Builder(context).create();
        myDialog.show();
        IptvApplication applicationContext = (IptvApplication) context.getApplicationContext();
        myDialog.getWindow().setContentView(R.layout.buy_msg);
        View dialogView = myDialog.getWindow().getDecorView();
        TextView title_msg = (TextView) dialogView.findViewById(R.id.buy_msg_title);
        TextView msg_content = (TextView) dialogView.findViewById(R.id.buy_msg_one);
        title_msg.setVisibility(View.VISIBLE);
        title_msg.setText("提示");
        msg_content.setText(msg);
        Button sure = (Button) dialogView.findViewById(R.id.buy_msg_sure);
        Button no = (Button) dialogView.findViewById(R.id.buy_msg_no);
        // Only the acknowledge button remains; the second button is hidden.
        no.setVisibility(View.GONE);
        sure.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                myDialog.cancel();
            }
        });
    }

    /**
     * This confirm variant keeps both buttons, and only the positive one starts a purchase.
     */
    private void showBuyMessage(final Context context, SpannableStringBuilder style)
    {
        final AlertDialog myDialog = new AlertDialog.Builder(context).create();
        myDialog.show();
        final IptvApplication app = (IptvApplication) context.getApplicationContext();
        myDialog.getWindow().setContentView(R.layout.buy_msg);
        View dialogView = myDialog.getWindow().getDecorView();
        TextView title_msg = (TextView) dialogView.findViewById(R.id.buy_msg_title);
        TextView msg_content = (TextView) dialogView.findViewById(R.id.buy_msg_one);
        title_msg.setVisibility(View.VISIBLE);
        msg_content.setText(style);
        Button sure = (Button) dialogView.findViewById(R.id.buy_msg_sure);
        Button no = (Button) dialogView.findViewById(R.id.buy_msg_no);
        sure.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                myDialog.cancel();
                // Purchase results are delivered to this view's handler. The key is the MD5 of a
                // fixed prefix joined to the login token, sent with the product id, option id and
                // user name as query parameters.
                BuyProductAsyncTask task = new BuyProductAsyncTask(context, handler);
                String url = app.serverIp + "/buyproduct?productid=" + product.getId() + "&infoid=" + now_info.getId() + "&username=" + app.loginInfo.getUserName() + "&key="
                        + md5.getMD5("SALT_PLACEHOLDER" + app.loginInfo.getToken());
                task.execute(url);
            }
        });
        no.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                myDialog.cancel();
            }
        });
    }
}
