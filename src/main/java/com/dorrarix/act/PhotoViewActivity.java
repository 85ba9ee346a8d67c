/*
 * Shows one picture at a time full screen in an ImageSwitcher that fades between images. It pages
 * through them with the D-pad left and right keys. The intent extra "local" picks the source: 1
 * means the application's currentPhotoList of maps whose "path" entry names a file on disk, and
 * anything else means the "picture" documents whose first link URL keys a drawable in the
 * application's imageCache. onCreate sets the source and the first image, and onKeyDown moves the
 * shared index and swaps the image.
 */
package com.dorrarix.act;

import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.dorrarix.constants.IptvApplication;
import com.dorrarix.data.Document;

import java.io.File;
import java.util.List;
import java.util.Map;

public class PhotoViewActivity extends UMengActivity implements ViewSwitcher.ViewFactory {
	
	private List<Document> docList;
	private ImageSwitcher photoSwitcher;
	/**
	 * Static, so the position outlives this activity: when no extras are passed, the viewer
	 * reopens at the index left by the previous instance.
	 */
	private static int index=0;
	private int local =0;
	private IptvApplication app;
	private List pList;
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoviewlayout);
		app=(IptvApplication)getApplication();
		Bundle b=this.getIntent().getExtras();
		if(b!=null){
			index=b.getInt("index");
			local = b.getInt("local");
		}
		photoSwitcher = (ImageSwitcher)findViewById(R.id.photoSwitcher);
		photoSwitcher.setFactory(this);  
		photoSwitcher.setInAnimation(AnimationUtils.loadAnimation(this,  
                android.R.anim.fade_in));  
		photoSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this,  
                android.R.anim.fade_out));
		// Only one list is ever assigned, so the later null checks decide which source onCreate
		// and onKeyDown use; an empty or null list leaves the switcher blank.
		if(local ==1){
			pList = app.currentPhotoList;
		}else{
			docList=app.columnToDoc.get("picture");	
		}
		
		if(docList!=null && !docList.isEmpty()){
			String picurl=docList.get(index).getLinks().get(0).getHttpurl();
			// The drawable is only read from the cache and never loaded here, so a cache miss for
			// the starting picture closes the viewer at once.
			if(app.imageCache.get(picurl)!=null){
				photoSwitcher.setImageDrawable(app.imageCache.get(picurl).get());
			}else{
				finish();
			}
		}else if(pList!=null&& !pList.isEmpty()){
			String purl= ((Map) pList.get(index)).get("path").toString();
			Uri uri = Uri.fromFile(new File(purl));
			photoSwitcher.setImageURI(uri);
		}
	}
	@Override
	public View makeView() {
        // The switcher calls this factory for each child view it needs; each child is black,
        // fit-centred and sized to the full display in pixels.
        ImageView imageView = new ImageView(this);   
        imageView.setBackgroundColor(0xFF000000);  
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);  
        DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(dm.widthPixels,dm.heightPixels)); 
        return imageView;  
	}	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(docList!=null && !docList.isEmpty()){
			String picurl="";
			// Index bounds keep paging inside the list: left stops at 0 and right stops at size-1.
			// A cache miss while paging still moves the index but keeps the old image shown.
			if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT  && index > 0){
				index--;
				picurl=docList.get(index).getLinks().get(0).getHttpurl();
				if(app.imageCache.get(picurl)!=null){
					photoSwitcher.setImageDrawable(app.imageCache.get(picurl).get());
				}
			}else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && index < docList.size() -1){
				index++;
				picurl=docList.get(index).getLinks().get(0).getHttpurl();
				if(app.imageCache.get(picurl)!=null){
					photoSwitcher.setImageDrawable(app.imageCache.get(picurl).get());
				}
			}
		}else if(pList!=null&& !pList.isEmpty()){
			if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT  && index > 0){
				index--;
			String purl= ((Map) pList.get(index)).get("path").toString();
			Uri uri = Uri.fromFile(new File(purl));
			photoSwitcher.setImageURI(uri);
			}else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && index < pList.size() -1){
				index ++;
				String purl= ((Map) pList.get(index)).get("path").toString();
				Uri uri = Uri.fromFile(new File(purl));
				photoSwitcher.setImageURI(uri);
        }
		}
		// The key is always passed to the default handling as well, so Back and other keys keep
		// working and that result is returned.
		return super.onKeyDown(keyCode, event);
	}
	
}
