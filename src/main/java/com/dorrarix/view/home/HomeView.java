/*
 * Builds a home panel from a list of UiModule entries, with one focusable tile per module. A click
 * on a tile launches an app, a player or list screen, a URI viewer, or a download prompt. The
 * constructor inflates each tile, gives it id index + 1001, stores its module as the view tag,
 * sizes it from the module's local image and lays it out with rules that name other module
 * indexes. onClick reads the tag back and branches on the module type. play turns a
 * caret-separated string into player extras, and UpdaterPopupLauncher shows a dialog that starts
 * the Downloader service. Every tile shares one focus listener, which swaps backgrounds and uses
 * the animations loaded in the constructor.
 */
package com.dorrarix.view.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.dorrarix.act.Downloader;
import com.dorrarix.act.InstallAppReceiver;
import com.dorrarix.act.IptvActivity;
import com.dorrarix.act.MyFavourateActivity;
import com.dorrarix.act.R;
import com.dorrarix.act.TvListActivity;
import com.dorrarix.act.VodListActivity;
import com.dorrarix.constants.IptvApplication;
import com.dorrarix.data.UiModule;
import com.dorrarix.data.VodColumn;
import com.dorrarix.tools.Tools;
import com.dorrarix.videoplayer.LiveplayerActivity;
import com.dorrarix.videoplayer.VodplayerActivity;
import com.dorrarix.view.ImageButton;

import java.io.File;
import java.util.List;

public class HomeView extends RelativeLayout implements View.OnClickListener {
    private static final String tag = "HomeView";
    /**
     * Column list fetched from the application's columnMap under mark, or under "live" when mark
     * is null or empty.
     */
    private List<VodColumn> liveList;
    private Context context;
    private String logtemp = "com.dorrarix.view.home.HomeView";
    private String Live_Memory = "Live_Memory";
    /**
     * Tile definitions: the module at index i becomes the tile with id i + 1001.
     */
    private List<UiModule> module;
    private PackageManager packageManager;
    private String mark;
    private Handler playHandler;
    /**
     * Tile built for module index 0. It stays null when the module list is empty.
     */
    public View item1;
    /**
     * Factor passed to the Tools icon loaders together with each module's own size. It defaults to
     * 1.
     */
    private float size = 1f;
    private IptvApplication app;

    public HomeView(Context mcontext, AttributeSet attrs, List<UiModule> module,
            String mark, Handler handler, float size) {
        super(mcontext, attrs);
        // Loaded before any tile exists, because the shared focus listener reads scaleUp and
        // scaleDown.
        scaleUp = AnimationUtils.loadAnimation(mcontext, R.anim.imagebut);
        scaleDown = AnimationUtils.loadAnimation(mcontext, R.anim.imagebut_big);
        context = mcontext;
        this.module = module;
        this.mark = mark;
        playHandler = handler;
        this.size = size;
        app = (IptvApplication) mcontext.getApplicationContext();
        if (mark != null && !mark.equals("")) {
            liveList = app.columnMap.get(mark);
        } else {
            liveList = app.columnMap.get("live");
        }
        packageManager = mcontext.getPackageManager();
        View root = LayoutInflater.from(getContext()).inflate(
                R.layout.homeliveview, this);
        RelativeLayout livecontent = (RelativeLayout) root
                .findViewById(R.id.livecontent);
        // One tile per module. An empty list leaves livecontent with no tiles.
        for (int i = 0; i < module.size(); i++) {
            // These wrap-content params are replaced when the module has a local image, so the
            // tile takes the bitmap's exact size.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            UiModule modu = module.get(i);
            View item = LayoutInflater.from(mcontext).inflate(
                    R.layout.home_item,null);
            item.setBackgroundResource(R.drawable.transation);
            item.setFocusable(true);

            item.setOnFocusChangeListener(focasChange);

            modu.getType();
            modu.getLink();
            ImageButton imageButton = (ImageButton) item.findViewById(R.id.imb_home_item);
            imageButton.setHasRadius(true);
            if (i == 0) {
                item1 = item;
            }
            // item ids are the module index offset by 1000 + 1
            item.setId(i + 1000 + 1);
            // The module stored as the tag is the only data onClick uses to decide what to open.
            item.setTag(modu);
            String localimg = modu.getLocalimg();
            if (localimg != null && !localimg.equals("")) {
                Bitmap bm = null;
                // Tools.isMixBox chooses between two loaders that take the same arguments: the
                // image path, a 221 by 221 base, the module size and this view's size factor.
                if (Tools.isMixBox()) {
                    bm = Tools.getIconBitmapPahtMi(mcontext, localimg, 221, 221,
                            modu.getSize(), this.size);
                } else {
                    bm = Tools.getIconBitmapPaht(mcontext, localimg, 221, 221,
                            modu.getSize(), this.size);
                }
                bm = Tools.GetRoundedCornerBitmap(bm);
                imageButton.setImageBitmap(bm);
                // Replacing layoutParams at this point loses nothing, because margins and rules
                // are only added after it.
                layoutParams = new RelativeLayout.LayoutParams(bm.getWidth(),
                        bm.getHeight());
            }
            layoutParams.setMargins(5, 5, 5, 5);
            item.setPadding(2, 2, 2, 2);
            String below = modu.getBelow();
            String above = modu.getAbove();
            String left = modu.getLeft();
            String right = modu.getRight();
            // Neighbour fields hold module indexes as decimal strings and get the same +1001
            // offset as tile ids. For example, below "0" anchors under tile 1001, the first tile.
            // A non-numeric value throws NumberFormatException and aborts construction.
            if (below != null && !below.equals("")) {
                layoutParams.addRule(RelativeLayout.BELOW, Integer
                        .parseInt(below) + 1000 + 1);
                // A tile placed below another sends up-focus to that tile. Otherwise up-focus goes
                // to the activity's currentView, when one exists.
                item.setNextFocusUpId(Integer.parseInt(below) + 1000 + 1);
            } else if (((IptvActivity) mcontext).currentView != null) {
                item.setNextFocusUpId(((IptvActivity) mcontext).currentView
                        .getId());
            }
            if (above != null && !above.equals("")) {
                layoutParams.addRule(RelativeLayout.ABOVE, Integer
                        .parseInt(above) + 1000 + 1);
            }
            if (left != null && !left.equals("")) {
                layoutParams.addRule(RelativeLayout.LEFT_OF, Integer
                        .parseInt(left) + 1000 + 1);
            }
            if (right != null && !right.equals("")) {
                layoutParams.addRule(RelativeLayout.RIGHT_OF, Integer
                        .parseInt(right) + 1000 + 1);
            }
            item.setLayoutParams(layoutParams);
            item.setOnClickListener(this);
            livecontent.addView(item);
        }
    }

    public HomeView(Context mcontext, List<UiModule> module, String mark,
            Handler handler, float size) {
        this(mcontext, null, module, mark, handler, size);
    }

    @Override
    public void onClick(View v) {
        System.out.println("++++++++++????" + v.getNextFocusRightId());
        // The type string selects a branch and the link string is that branch's argument.
        UiModule modu = (UiModule) v.getTag();
        String option = modu.getType();
        String mlink = modu.getLink();
        String downapp = modu.getDownapp();

        Intent intent = new Intent();
        try {

            // Type "1": the link is a package name, optionally followed by ?query. The package's
            // launch intent is started, and the query part goes to Tools.urlResolve. For example,
            // "pkg.name?a=b" launches pkg.name and resolves "a=b" into the intent.
            if (option.equals("1")) {
                try {
                    String[] tmp = mlink.split("\\?");
                    if (tmp != null && tmp.length > 0) {
                        System.out.println("++++" + tmp[0]);
                        intent = packageManager.getLaunchIntentForPackage(tmp[0]);
                        if (!(tmp.length <= 1) && intent != null) {
                            Tools.urlResolve(intent, tmp[1]);
                        }
                        context.startActivity(intent);
                    }
                } catch (Exception e) {

                    // Any exception while launching leads to the download prompt, but only when
                    // the module has a non-empty downapp path.
                    System.out.println("downapp+" + downapp);
                    if (downapp != null && !downapp.equals("")) {
                        UpdaterPopupLauncher up = new UpdaterPopupLauncher(
                                context, downapp);
                        // The dialog must be shown on the UI thread, so it is posted through the
                        // activity. This requires the context to be an Activity.
                        Activity activity = (Activity) context;
                        activity.runOnUiThread(up);
                    }
                }
            } else if (option.equals("2")) {
                // Type "2" opens the live player with request code 100, so its result returns to
                // the hosting activity's onActivityResult.
                Intent intent1 = new Intent(context, LiveplayerActivity.class);
                ((Activity) context).startActivityForResult(intent1, 100);

            } else if (option.equals("9")) {
                Intent i = null;
                // Type "9" maps link "2" to VodListActivity and links "28" and "11" to
                // TvListActivity. The link itself is passed along as the columnid extra.
                if ("2".equals(mlink)) {
                    i = new Intent(context, VodListActivity.class);
                } else if ("28".equals(mlink)) {
                    i = new Intent(context, TvListActivity.class);
                } else if ("11".equals(mlink)) {
                    i = new Intent(context, TvListActivity.class);
                }
                i.putExtra("columnid", mlink);
                context.startActivity(i);
            } else if (option.equals("3")) {
                // Type "3" hands the link as a URI to whichever activity can view it.
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(mlink);
                intent.setData(content_url);
                context.startActivity(intent);
            } else if (option.equals("4")) {
            	Intent intenttmp = new Intent();
                // Type "4" names an activity class in this app. ConfActivity resolves in the conf
                // package and every other name in the act package. An optional ?query is applied
                // with urlResolve; for example, "FooActivity?x=1" starts
                // com.dorrarix.act.FooActivity.
                String[] tmp = mlink.split("\\?");
                if (tmp != null && tmp.length > 0) {
                	if(tmp[0].equals("ConfActivity")){
                		intenttmp.setClassName(context,"com.dorrarix.conf." + tmp[0]);	
                	}else{
                		intenttmp.setClassName(context,"com.dorrarix.act." + tmp[0]);
                	}
                    if (!(tmp.length <= 1) && intenttmp != null) {
                        Tools.urlResolve(intenttmp, tmp[1]);
                    }
                    getContext().startActivity(intenttmp);
                }
            } else if (option.equals("5")) {
                // Type "5" passes the link to play.
                play(mlink);
            } else if (option.equals("7")) {
                // Type "7" opens the favourites screen. Types not handled by any branch do
                // nothing.
                Intent intenttmp = new Intent();
                intenttmp.setClass(context, MyFavourateActivity.class);
                context.startActivity(intenttmp);
            }
        } catch (Exception e) {
            // Failures in every branch except type 1 are only printed, so the click has no visible
            // effect.
            e.printStackTrace();
        }

    }

    /**
     * Expects exactly eight caret-separated fields, otherwise it returns without starting a
     * player. In order, the fields are: columnid, docid, vodid, playtype, a live selector, format,
     * server, and a film id or url.
     */
    public void play(String value) {
        try {
            if (value == null || value.equals("")) {
                return;
            }
            // For example, "1^2^3^1^0^mp4^h@80^abc" starts the VOD player with url "abc", server
            // "h:80", columnid 1 and docid 2.
            String[] fields = value.split("\\^");
            System.out.println("onResult=" + fields.length);
            if (fields.length != 8) {
                return;
            }
            Intent intent = null;
            // Field 4 equal to "1" selects the live player. Any other value, including an empty
            // one, selects the VOD player.
            if (fields[4].equals("1")) {
                intent = new Intent(context, LiveplayerActivity.class);
            } else {
                intent = new Intent(context, VodplayerActivity.class);
            }
            if (fields[3] != null && !"".equals(fields[3])) {
                // Playtype "0" sends field 7 as filmid and "1" sends it as url. Any other playtype
                // sends neither extra.
                if (fields[3].equals("0")) {
                    intent.putExtra("filmid", fields[7]);
                } else if (fields[3].equals("1")) {
                    intent.putExtra("url", fields[7]);
                }
            }
            // Every '@' in the server field becomes ':', so "host@8080" arrives as "host:8080".
            String server = fields[6].replaceAll("@", ":");
            intent.putExtra("server", server);
            intent.putExtra("format", fields[5]);
            intent.putExtra("playtype", fields[3]);
            // Fields 0 and 1 must parse as integers. Otherwise the exception is caught below and
            // no player starts.
            intent.putExtra("columnid", Integer.parseInt(fields[0]));
            intent.putExtra("docid", Integer.parseInt(fields[1]));
            intent.putExtra("vodid", fields[2]);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Download target inside the app cache directory. The file is named by Tools.getfilename, and
     * the same name is sent to the install receiver.
     */
    private File getCachedFile(String appurl) {
        String filename = Tools.getfilename(appurl);
        return new File(context.getCacheDir(), filename);
    }

    /**
     * A Runnable so that onClick can post it to the UI thread. It uses the context that onClick
     * passes in.
     */
    public class UpdaterPopupLauncher implements Runnable {
        private Context context;
        private String appurl;

        public UpdaterPopupLauncher(Context c, String appurl) {

            this.context = c;

            this.appurl = appurl;
        }

        @Override
        public void run() {
            AlertDialog.Builder ab = new AlertDialog.Builder(context);
            ab.setTitle("download app");
            ab.setMessage(R.string.downinfo).setPositiveButton(
                    R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent it = new Intent();
                            // The base URL comes from the DOWNPATH preference, with a built-in
                            // default when the preference is unset or empty. appurl is appended
                            // with no separator added.
                            String downpath = context.getSharedPreferences("SETTINGInfos",
                                    Context.MODE_PRIVATE).getString("DOWNPATH", "");
                            if (downpath.equals("")) {
                                downpath = "http://203.0.113.1:8080/ouss";
                            }
                            it.setData(Uri
                                    .parse(downpath + appurl));
                            
                            // Starts Downloader with the URL as data, the cache output path, an
                            // autoinstall flag and a broadcast PendingIntent for
                            // InstallAppReceiver carrying the file name. Request code 0 with
                            // FLAG_UPDATE_CURRENT makes a later download overwrite the extras of
                            // an earlier pending one.
                            it.setClass(context, Downloader.class);
                            it.putExtra("outpath", getCachedFile(appurl).getAbsolutePath());
                            Intent resultIntent = new Intent(context,
                                    InstallAppReceiver.class);
                            resultIntent.setAction("com.anyview.DOWNAPK");
                            resultIntent.putExtra("outname", Tools.getfilename(appurl));
                            PendingIntent pi = PendingIntent.getBroadcast(context, 0,
                                    resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                            it.putExtra("pendingIntent", pi);
                            it.putExtra("autoinstall", "autoinstall");
                            context.startService(it);
                            
                        }
                    }).setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            ab.create().show();
        }

    }

    /**
     * Shared by every tile. Gaining focus sets the highlight background, applies scaleUp with
     * fillAfter so the end state persists, and raises the tile above overlapping neighbours.
     * Losing focus restores the transparent background and swaps in scaleDown.
     */
    View.OnFocusChangeListener focasChange = new View.OnFocusChangeListener() {
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                v.setBackgroundResource(R.drawable.main_item_bg_shape);
                HomeView.this.scaleUp.setFillAfter(true);
                v.setAnimation(scaleUp);
                v.bringToFront();
            } else {
                v.setBackgroundResource(R.drawable.transation);
                v.clearAnimation();
                v.setAnimation(scaleDown);
            }

        }
    };
    /**
     * Both are assigned in the constructor before any tile is created, and focasChange reads both.
     */
    Animation scaleUp;
    Animation scaleDown;
}
