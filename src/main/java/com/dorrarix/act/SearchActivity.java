/*
 * Runs a combined film and TV search screen and shows its results as pages of twelve documents in
 * a six-column grid. A click on the search button starts a background search through
 * SearchObservable with the "vod" type. When that search notifies, update starts the TV search
 * through SearchObservableTv; when the TV search notifies, update merges the TV documents into the
 * pages, pads the last page with placeholder documents and hands everything to
 * SearchRecyclerViewAdapter. The adapter calls back through the Search interface to open a detail
 * screen or change page. A Handler and a BroadcastReceiver drive the rest: restarting two
 * services, launching players, showing dialogs, and updating the network icon and a scrolling
 * message.
 */
package com.dorrarix.act;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrarix.adapter.SearchRecyclerViewAdapter;
import com.dorrarix.constants.IptvApplication;
import com.dorrarix.data.Document;
import com.dorrarix.data.PlayTask;
import com.dorrarix.data.SearchObservable;
import com.dorrarix.data.SearchObservableTv;
import com.dorrarix.entity.Link;
import com.dorrarix.entity.SearchMovie;
import com.dorrarix.tools.Tools;
import com.dorrarix.videoplayer.LiveplayerActivity;
import com.dorrarix.videoplayer.VodplayerActivity;
import com.dorrarix.view.TextSurfaceView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Registers itself as the observer of both searches and as the adapter's Search callback, so the
 * list fields below are written by search threads as well as by the UI thread.
 */
public class SearchActivity extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener, Observer,Search {
    private EditText searchEdit;
    private Button searchButton;
    private RecyclerView recyclerView;
    private SearchRecyclerViewAdapter recyclerViewAdapter;
    private ImageView search_right, search_left;
    private LinearLayout noDataLayout;
    private SearchObservable searchObservable;
    private ArrayList<Document> documentListVod;
    private ArrayList<Document> documentsListTv;
    private ArrayList<SearchMovie> moviess;
    /**
     * Result pages: each element is a list of Document, and the merge in update treats every
     * element except possibly the last as holding 12.
     */
    private ArrayList<ArrayList> arrayLists;
    private ImageView wifiimg;
    private TextSurfaceView messagetxt;
    public IptvApplication app;
    /**
     * Last scrolling-message text and font colour received by broadcast; case 8 of playHandler
     * reads them.
     */
    private String message = "";
    private String color = "";
    private SearchObservableTv searchObservableTv;
    /**
     * Document that the purchase dialog and case 5 hand to PlayTask; both do nothing while it is
     * null.
     */
    public Document doc;
    private ArrayList<Link> links;
    /**
     * TV documents that did not fit on a partly filled last page, waiting to be cut into new
     * pages; each search click replaces it with an empty list.
     */
    ArrayList<Document> documents = new ArrayList<Document>();
    /**
     * Page being filled during the merge; once it holds 12 it is added to arrayLists and replaced
     * by a new list.
     */
    ArrayList<Document> pageDocuments = new ArrayList<Document>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both layouts must define every view id that initview looks up, or findViewById returns
        // null and the setup calls that follow throw NullPointerException.
        if (Tools.isMixBox()) {
            setContentView(R.layout.activity_movie_search_mi);
        } else {
            setContentView(R.layout.activity_movie_search);
        }
        // initview must run first, because init attaches the adapter to recyclerView and sets the
        // icon on wifiimg, both found there.
        initview();
        init();
    }

    int i;

    public void initview() {
        searchEdit = (EditText) findViewById(R.id.searchEdit);
        searchButton = (Button) findViewById(R.id.searchBt);

        recyclerView = (RecyclerView) findViewById(R.id.search_recyclerivew);
        // Six spans per row, scrolling vertically; with single-span items a page of 12 takes two
        // rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getBaseContext(), 6);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);



        search_right = (ImageView) findViewById(R.id.search_right);
        search_left = (ImageView) findViewById(R.id.search_left);

        messagetxt = (TextSurfaceView) findViewById(R.id.messagetxt);
        noDataLayout = (LinearLayout) findViewById(R.id.searchNoResult);
        wifiimg = (ImageView) findViewById(R.id.wifiimg);

        // The no-result panel and the arrow images never take focus, so remote-control focus moves
        // between the edit field and the button.
        noDataLayout.setFocusable(false);

        search_left.setFocusable(false);
        search_right.setFocusable(false);

        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.setOnFocusChangeListener(this);

        searchButton.setFocusable(true);
        searchButton.setFocusableInTouchMode(true);
        searchButton.setOnFocusChangeListener(this);
        searchButton.setOnClickListener(this);

        search_right.setFocusable(false);
        search_right.setFocusableInTouchMode(false);
        search_left.setFocusable(false);
        search_left.setFocusableInTouchMode(false);

        // Starting colour for the unfocused button; onFocusChange swaps between this and
        // searchbtblue.
        searchButton.setBackgroundColor(getResources().getColor(R.color.color_blue2));


        searchEdit.requestFocus();
        // After two seconds, messages 6 and 7 make playHandler restart UpgradeService and
        // MessageService.
        playHandler.sendEmptyMessageDelayed(6, 2000);
        playHandler.sendEmptyMessageDelayed(7, 2000);
    }

    public void init() {
        addObservable();
        moviess = new ArrayList<SearchMovie>();
        documentListVod = new ArrayList<Document>();
        documentsListTv = new ArrayList<Document>();
        arrayLists = new ArrayList<ArrayList>();

        app = (IptvApplication) getApplication();
        // The adapter gets this activity as its Search callback, plus the button and edit field,
        // and starts with the empty lists created above.
        recyclerViewAdapter = new SearchRecyclerViewAdapter(arrayLists, SearchActivity.this, documentListVod, moviess, getBaseContext(), recyclerView, searchButton, searchEdit);
        recyclerView.setAdapter(recyclerViewAdapter);


//当前网络状态
        ConnectivityManager manager = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // With no active network the icon keeps the layout's default background.
        NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();
        if (activeNetInfo != null) {

            String typename = activeNetInfo.getTypeName();
            Log.v("debug", "+++++#########+++++" + typename);

            // Type names map to the codes setnetimg takes: wifi gives 1, eth or Ethernet gives 2,
            // anything else 0.
            if (typename.equalsIgnoreCase("wifi")) {
                setnetimg(1);
            } else if (typename.equalsIgnoreCase("eth")
                    || typename.equalsIgnoreCase("Ethernet")) {
                setnetimg(2);
            } else {
                setnetimg(0);
            }

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == searchButton.getId()) {
            final String str = searchEdit.getText().toString();
            // Fresh lists for every search keep an earlier query's results out of this one;
            // documents and pageDocuments must also start empty because the TV merge appends to
            // them.
            documentListVod = new ArrayList<Document>();
            documentsListTv = new ArrayList<Document>();
            documents = new ArrayList<Document>();
            pageDocuments = new ArrayList<Document>();
            // The request runs off the UI thread; moviess and arrayLists are replaced inside the
            // thread before the call, and the adapter is handed the new lists when update calls
            // setData after the TV search.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    moviess = new ArrayList<SearchMovie>();
                    arrayLists = new ArrayList<ArrayList>();
                    searchObservable.SearchRequest(arrayLists, documentListVod, moviess, getBaseContext(), str, "vod");
                }
            }).start();
        } else if (v.getId() == searchEdit.getId()) {

        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The button shows focus by colour: searchbtblue while focused, color_blue2 otherwise.
        if (v.getId() == searchButton.getId()) {
            if (hasFocus) {
                searchButton.setBackgroundColor(getResources().getColor(R.color.searchbtblue));
            } else {
                searchButton.setBackgroundColor(getResources().getColor(R.color.color_blue2));
            }
        } else if (v.getId() == searchEdit.getId()) {
            if (hasFocus) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard opens as soon as the field gains focus.
                imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
            }
        } else if (v.getId() == search_left.getId()) {
        } else if (v.getId() == search_right.getId()) {
        }


    }

    /**
     * Must run before any search: update tells the two searches apart by the class of the
     * Observable that notified.
     */
    public void addObservable() {
        searchObservable = new SearchObservable();
        searchObservableTv = new SearchObservableTv();
        searchObservable.addObserver(this);
        searchObservableTv.addObserver(this);

    }

    /**
     * Chains the two searches: a notification from SearchObservable starts the TV search, and one
     * from SearchObservableTv merges and displays the results. Observable calls update on the
     * notifying thread, so every view change here goes through runOnUiThread.
     */
    @Override
    public void update(Observable o, Object arg) {

        if (o instanceof SearchObservable) {
            // The text is read again rather than reusing the clicked text, so an edit made during
            // the film search changes the TV query.
            final String str = searchEdit.getText().toString();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    searchObservableTv.SearchRequest(documentsListTv, moviess, getBaseContext(), str, "tv");
                }
            }).start();

        }

        if (o instanceof SearchObservableTv) {

            // The TV results are merged into arrayLists as pages of 12 documents. lastPageSize is
            // the size of the last page, and stays 0 when there are no pages yet.
            int  pageCount= arrayLists.size();
            int lastPageSize = 0;
            Log.i("4dw8d7wd-=-=>",""+arrayLists.size());
            Log.i("4dw8d7wd-=-=",""+arrayLists.size());

            try {
                if(arrayLists.size() != 0){
                    lastPageSize = arrayLists.get(pageCount - 1).size();
                    Log.i("4dw8d7wd===",""+lastPageSize);
                }else{
                    Log.i("4dw8d7wd===",""+lastPageSize);
                    lastPageSize = arrayLists.get(pageCount).size();
                }

            } catch (IndexOutOfBoundsException e) {
                Log.e("www", getClass().toString() + "........IndexOutOfBoundsException e:" + e.toString());

            }

            // diff is the free room on the last page; for a last page of 5 it is 7.
            int  diff = 12 - lastPageSize;
            int nextPageIndex = pageCount;

            // Taken when the film search left a partly filled last page: TV documents first top
            // that page up to 12, then the rest become new pages. Example: pages of 12 and 5 plus
            // 20 TV results give pages of 12, 12, 12 and 1.
            if(lastPageSize != 12 && pageCount != 0){
                Log.i("4dw8d7wd--",""+arrayLists.get(pageCount-1).size());
                for(int i = 0;i<diff;i++){
                    if(i < documentsListTv.size()){
                        if(pageCount != 0){
                            if(lastPageSize != 0){
                                // Index i+lastPageSize is the current end of the page, so each
                                // insert appends in search order.
                                arrayLists.get(pageCount - 1).add(i+lastPageSize,documentsListTv.get(i));
                            }

                        }
                    }

                }

                // Starts after the diff documents used for topping up; with fewer TV results than
                // diff this loop adds nothing.
                for(int j = diff;j < documentsListTv.size();j++){
                    documents.add(documentsListTv.get(j));
                }
                Log.i("NewNew3",""+documents.size() +"====" +documentsListTv.size() +"-----"+(diff-1)+"=====>"+pageCount);
                for(int x = 0;x<documents.size();x++){
                    pageDocuments.add(documents.get(x));
                    Log.i("NewNew4",""+documents.size()+"===="+pageDocuments.size());
                    // A full page goes in at nextPageIndex, the end of arrayLists, and a new list
                    // collects the next 12.
                    if(pageDocuments.size() == 12){
                        arrayLists.add(nextPageIndex,pageDocuments);
                        pageDocuments=new ArrayList<Document>();
                        nextPageIndex++;
                    }
                }
                // A short trailing page is kept; the padding step below fills it.
                if(pageDocuments.size() != 0){
                    arrayLists.add(nextPageIndex,pageDocuments);
                }

            }else{
                // Reached when there are no pages yet or the last page is exactly full, so the TV
                // documents start on a new page.
                int f = 0;
                // f is always the current size of pageDocuments, so each insert appends and keeps the
                // search order. For example, 30 TV results become pages of 12, 12 and 6.
                for(int g = 0;g<documentsListTv.size();g++){
                    Log.i("NewNew5",""+arrayLists.size()+"===="+documentsListTv.size()+"-----???"+pageDocuments.size());
                    pageDocuments.add(f,documentsListTv.get(g));
                    f++;
                    if(pageDocuments.size() == 12){
                        arrayLists.add(nextPageIndex,pageDocuments);
                        pageDocuments=new ArrayList<Document>();
                        f=0;
                        nextPageIndex++;
                    }
                }
                // Only a partial trailing page is left to add here; full pages were added inside
                // the loop.
                if(pageDocuments.size() != 0  &&   pageDocuments.size() != 12){
                    arrayLists.add(nextPageIndex,pageDocuments);
                }

            }
            Log.i("NewNew",""+arrayLists.size());
            // Logs every merged document and does not change the pages.
            for (int k = 0; k < arrayLists.size(); k++) {
                ArrayList<Document> page= (ArrayList<Document>) arrayLists.get(k);
                for(int z = 0;z< page.size();z++){
                    Log.i("NewNew2",""+page.get(z).getColumnName()+"======"+page.get(z).getDocName()+"----->"+page.size());
                }

            }



            // No film or TV result at all: hide the grid and show the no-result panel.
            if(arrayLists.size()==0){
                runOnUiThread(new Runnable() {
                 @Override
                 public void run() {
                      recyclerView.setVisibility(View.GONE);
                      noDataLayout.setVisibility(View.VISIBLE);
               }
                    });

            }else{
                Log.i("005050502--->",""+arrayLists.get(arrayLists.size()-1).size());
                // Pads the last page to a multiple of 12 with placeholder documents marked by
                // setIsFake(1); a last page of 6 gets six entries named 06 to 011. A full last
                // page gets none because 12 % 12 is 0.
                for(int q = arrayLists.get(arrayLists.size()-1).size();q % 12 != 0;q++){
                    Document document=new Document();
                    document.setDocName("0"+q);
                    document.setIsFake(1);
                    arrayLists.get(arrayLists.size()-1).add(q,document);
                    Log.i("00505050--->",""+arrayLists.get(arrayLists.size()-1).size());
                }
                runOnUiThread(new Runnable() {
                @Override
                public void run() {
                recyclerView.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                // Each finished search is shown from page 0.
                recyclerViewAdapter.setData(moviess, documentListVod, arrayLists,0);
                    }
                    });
            }

        }
    }

    /**
     * Opens the detail screen for documents[position]: TvInfoActivity when isTv is 1,
     * VodInfoActivity otherwise, with request code 10 in both cases. When that document has fewer
     * than two links, the whole list is also stored in app.relationList.
     */
    @Override
    public void ToStarAcitivity(ArrayList<Document> documents, int position, IptvApplication app, int isTv) {
        if (isTv != 1) {
            Intent intent = new Intent(getBaseContext(), VodInfoActivity.class);
            intent.putExtra("doc", documents.get(position));
            intent.putExtra("position", position);
            intent.putExtra("columnid", documents.get(position).getColumnid());
            if (documents.get(position).getLinks().size() < 2)
                app.relationList = documents;
            startActivityForResult(intent, 10);
        } else {
            Intent intent = new Intent(this, TvInfoActivity.class);
            intent.putExtra("doc", documents.get(position));
            intent.putExtra("position", position);
            intent.putExtra("columnid", documents.get(position).getColumnid());
            if (documents.get(position).getLinks().size() < 2)
                app.relationList = documents;
            startActivityForResult(intent, 10);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page timing starts here and ends in onPause, so the two calls must stay paired.
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }

    /**
     * Called by the adapter to change page; redraws the grid at the given page index with the
     * current pages in arrayLists.
     */
    @Override
    public void ToUpdateForList(int page) {
        recyclerViewAdapter.setData(moviess, documents, arrayLists,page);
    }

    /**
     * Handles the three actions registered in onStart: UPDATENET and USB are matched with
     * endsWith, MESSAGE with equals, and USB changes nothing.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            int net = 0;
            if (action.endsWith("com.drarilin.android.UPDATENET")) {

                // Passed straight to setnetimg, which shows home_wifi_f only for 1.
                net = intent.getExtras().getInt("net");
                setnetimg(net);
            } else if (action.endsWith("com.drarilin.android.USB")) {

            } else if (action.equals("com.drarilin.android.MESSAGE")) {
                message = intent.getStringExtra("message");
                color = intent.getStringExtra("fcolor");

                System.out.println("message" + message);
                // The new text is applied through playHandler message 8 rather than here.
                playHandler.sendEmptyMessage(8);
            }
        }

    };

    /**
     * Handles messages from this activity and from PlayTask, which receives this handler; msg.what
     * selects the action and case 1 reads its details from the message Bundle. It is created while
     * the activity is constructed, so it runs on the main thread and its cases may touch views.
     */
    Handler playHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 1:
                    String link = bundle.getString("link");
                    String playinfo = bundle.getString("playinfo");
                    String server = bundle.getString("serverinfo");
                    String videotype = bundle.getString("videotype");
                    String format = bundle.getString("format");
                    String servertype = bundle.getString("servertype");
                    String videoname = bundle.getString("videoname");
                    int columnid = bundle.getInt("columnid");
                    int docid = bundle.getInt("docid");

                    Intent intent;
                    // videotype "1" selects the live player; any other value selects the on-demand
                    // player.
                    if (videotype.equals("1"))
                        intent = new Intent(SearchActivity.this, LiveplayerActivity.class);
                    else
                        intent = new Intent(SearchActivity.this, VodplayerActivity.class);

                    // servertype 0 sends playinfo as filmid and 1 sends it as url; any other value
                    // leaves both out, though playtype still carries it.
                    if (servertype != null && !"".equals(servertype)) {
                        if (servertype.equals("0"))
                            intent.putExtra("filmid", playinfo);
                        else if (servertype.equals("1"))
                            intent.putExtra("url", playinfo);
                    }

                    intent.putExtra("server", server);
                    intent.putExtra("format", format);
                    intent.putExtra("link", link);
                    intent.putExtra("videoname", videoname);
                    intent.putExtra("playtype", servertype);
                    intent.putExtra("columnid", columnid);
                    intent.putExtra("docid", docid);
                    startActivity(intent);
                    break;
                case 0:
                    showMessage(SearchActivity.this, getString(R.string.novideo));
                    break;
                case -1:

                    showMessage(SearchActivity.this, getString(R.string.nomoney));
                    break;
                // Purchase prompt: OK closes the dialog and runs PlayTask with argument 2 on doc,
                // while Cancel only closes it.
                case 2:
                    final AlertDialog myDialog = new AlertDialog.Builder(
                            SearchActivity.this).create();
                    myDialog.show();
                    // 获取对话框的控件并设置相应的属性
                    myDialog.getWindow().setContentView(R.layout.msg_video_info);
                    View view = myDialog.getWindow().getDecorView();
                    Button ok = (Button) view.findViewById(R.id.msgok);
                    Button cancel = (Button) view.findViewById(R.id.msgcancel);

                    TextView title_msg = (TextView) view.findViewById(R.id.title_msg);
                    title_msg.setText(R.string.nobuy);

                    TextView money = (TextView) view.findViewById(R.id.title_money);
                    ok.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            myDialog.cancel();
                            if (null != doc) {
                                PlayTask task = new PlayTask(SearchActivity.this, playHandler, app, doc);
                                task.execute(2);
                            }
                        }
                    });
                    cancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            myDialog.cancel();
                        }
                    });
                    break;
                // Runs PlayTask with argument 1 on doc, with no prompt.
                case 5:
                    if (null != doc) {
                        PlayTask task = new PlayTask(SearchActivity.this, playHandler, app, doc);
                        task.execute(1);
                    }
                    break;
                case 4:
                    showMessage(SearchActivity.this, getString(R.string.buy_failed));
                    break;
                case 3:
                    showMessage(SearchActivity.this, getString(R.string.cant_play));
                    break;
                // Stopping before starting makes the service go through a fresh start even when it
                // is already running.
                case 6:
                    Intent i = new Intent(SearchActivity.this, UpgradeService.class);
                    stopService(i);
                    startService(i);
                    break;
                //启动定时消息服务
                case 7:
                    Intent ms = new Intent(SearchActivity.this, MessageService.class);
                    stopService(ms);
                    startService(ms);
                    break;
                //跑马仙
                case 8:
                    // An empty message becomes a single space before it reaches setContent; a null
                    // one leaves the scrolling text unchanged, and the colour is applied only when
                    // non-empty.
                    if (null != message) {
                        if (message.equals(""))
                            message = " ";
                        messagetxt.setContent(message);
                        if (null != color && !color.equals(""))
                            messagetxt.setFontColor(color);
                    }

                    break;
            }
        }
    };

    /**
     * Shows a one-button dialog with str as its text; the msg_info layout is set after show(), and
     * its colse button cancels the dialog.
     */
    public void showMessage(Context context, String str) {
        final AlertDialog myDialog = new AlertDialog.Builder(context)
                .create();
        myDialog.show();
        // 获取对话框的控件并设置相应的属性
        myDialog.getWindow().setContentView(R.layout.msg_info);
        View view = myDialog.getWindow().getDecorView();
        Button cancel = (Button) view.findViewById(R.id.colse);

        TextView title_msg = (TextView) view.findViewById(R.id.title_msg);
        title_msg.setText(str);

        // 为对话框的关闭按钮设置响应的事件
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                myDialog.cancel();
            }
        });

    }

    /**
     * Only code 1 selects home_wifi_f; 2 and every other value fall back to home_wifi.
     */
    private void setnetimg(int net) {
        if (net == 2)
            wifiimg.setBackgroundResource(R.drawable.home_wifi);
        else if (net == 1)
            wifiimg.setBackgroundResource(R.drawable.home_wifi_f);
        else
            wifiimg.setBackgroundResource(R.drawable.home_wifi);
    }

    /**
     * The receiver is registered here and unregistered in onDestroy.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // ///////注册广播 ////////////
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.drarilin.android.UPDATENET");
        filter.addAction("com.drarilin.android.USB");

        filter.addAction("com.drarilin.android.MESSAGE");
        // / 注册自定义动作（receiver的IntentFilter）

        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        // Stops the looping of the scrolling message view.
        messagetxt.setLoop(false);

    }
}
