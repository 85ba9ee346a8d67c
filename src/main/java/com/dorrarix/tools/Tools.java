/*
 * Helpers for an Android app: initSdcard picks a storage root into the shared static SDPATH, and
 * the download, write and lookup helpers then resolve every relative path against it, so
 * initSdcard should run before any of them. Downloads stream an HTTP response through
 * write2SDFromInput and come back as absolute paths, or null on failure. Other helpers sort files
 * by suffix into static lists, decode and crop bitmaps to fixed grid sizes, read a MAC address
 * through several fallbacks, route action messages to a listener, and copy parameters into Intent
 * extras.
 */
package com.dorrarix.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.util.TypedValue;

import com.dorrarix.constants.IptvConstant;
import com.dorrarix.data.SaxPersonService;
import com.dorrarix.data.UiMenu;
import com.dorrarix.voice.IJalmevanRequestListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tools {
	public static float size=0;

	/**
	 * Default root until initSdcard replaces it. The trailing slash means relative names passed to
	 * the helpers below are appended without a leading slash.
	 */
	public static String SDPATH = Environment.getExternalStorageDirectory().getPath()+ "/iptv2225.1/";
	
	public static boolean isdownuixml = true;
	private static final int REQUEST_EXTERNAL_STORAGE = 1;
	private static String[] PERMISSIONS_STORAGE = {  
	    Manifest.permission.READ_EXTERNAL_STORAGE,
	    Manifest.permission.WRITE_EXTERNAL_STORAGE  
	      
	};  
 /**
  * Checks only the write permission. When it is missing, it asks for both read and write with
  * request code 1 and returns at once. The answer arrives later in the activity's permission
  * callback, so nothing here waits for it.
  */
 public static void verifyStoragePermissions(Activity activity) { 
	 
	 int permission = ActivityCompat.checkSelfPermission(activity,  
	         Manifest.permission.WRITE_EXTERNAL_STORAGE);              
	 if (permission != PackageManager.PERMISSION_GRANTED) {  
	     // We don't have permission so prompt the user  
	     ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE,REQUEST_EXTERNAL_STORAGE);  
	 } 
 }
 
 public static void initSdcard(Context context){
	 // On API 23 and above, the app's own external cache folder is used, which needs no runtime
	 // storage permission. Internal cache is the fallback when there is no external storage (null)
	 // or the folder is missing.
	 if(Build.VERSION.SDK_INT>=23){
		 File fileDir=context.getExternalCacheDir();
		 if(fileDir==null||(!fileDir.exists())){
			 fileDir = context.getCacheDir(); 
		 }
		 Tools.SDPATH=fileDir.getPath()+ "/iptv5.1/";
	 }else{
		 String state = Environment.getExternalStorageState();
	    	if(state.equals(Environment.MEDIA_MOUNTED)){
	    		File storageDirectory = Environment
	    				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);	  

	    		// Probe for write access. createNewFile throws IOException when the Downloads
	    		// folder is not writable, which selects the catch branch. It returns false without
	    		// throwing when the file already exists, which still counts as writable.
	    		File filetest = null;
	    		try{
	    			// 测试下载目录是否可写
	    			filetest = new File(storageDirectory.getAbsolutePath(),"country_dictionary.txt");
	    			filetest.createNewFile();
	    			// isMixBox always returns false, so a successful probe still ends on the same
	    			// upgradepath folder as the failure branches.
	    			if(isMixBox())
	    				SDPATH =  storageDirectory.getAbsolutePath() + "/iptv2225.1/";
	    			else
	    				SDPATH = IptvConstant.upgradepath + "/files/iptv2225.1/";
	     		}catch(IOException e){
	    			e.printStackTrace();
	    			SDPATH = IptvConstant.upgradepath + "/files/iptv2225.1/";
	     		}
	    		
	    	}else{
	    		SDPATH = IptvConstant.upgradepath + "/files/iptv2225.1/";
	    	}
	 }
	 Log.d("TAG", "SDPATH : "+SDPATH);
		
 }
 
    /**
     * Shared accumulators filled by listFile and cleared by getMapFiles. The returned map holds
     * these same list objects, so a later getMapFiles call clears and refills lists an earlier
     * caller still holds.
     */
    static private List<String> videoList = new ArrayList<String>();// 视频文件
 
    static private List<String> photoList = new ArrayList<String>();// 图片文件
 
    static private List<String> musicList = new ArrayList<String>();// 音乐文件
	
	static private List<String> apkList = new ArrayList<String>();// apk文件

	
	
	
	/**
	 * Clears the four lists, walks dir, and puts only non-empty categories under the keys "video",
	 * "photo", "music" and "apk", so a folder with no matches gives an empty map. With isdepth
	 * false, listFile takes the else branch for dir itself and classifies dir by its own name, so
	 * its children are never listed.
	 */
	public static Map<String,List<String>> getMapFiles(String dir,boolean isdepth){
		 Map<String,List<String>> fileMap=new HashMap<String,List<String>>();
		 videoList.clear();
		 photoList.clear();
		 musicList.clear();
		 apkList.clear();
		 File f = new File(dir);
		 Tools.listFile(f,isdepth);
		 if (videoList!=null&&videoList.size()>0) {
	            fileMap.put("video", videoList);
	        }
	        if (photoList!=null&&photoList.size()>0) {
	            fileMap.put("photo", photoList);
	        }
	        if (musicList!=null&&musicList.size()>0) {
	            fileMap.put("music", musicList);
	        }
	        if (apkList!=null&&apkList.size()>0) {
	            fileMap.put("apk", apkList);
	        }
	        return fileMap;
	}
	
	/**
	 * Recurses into directories only when isdepth is true; listFiles returns null for unreadable
	 * folders, which are skipped. Suffix matching is case-sensitive: "/a/b.clip.mp4" gives "mp4"
	 * and goes to video, "B.MP4" matches nothing, and a name without a dot gives "" and is
	 * ignored.
	 */
	public static void listFile(File f,boolean isdepth) {
        if (f.isDirectory()&&isdepth){
			File[] t;        	
			if((t = f.listFiles()) != null)
			{
				for (int i = 0; i < t.length; i++)
					listFile(t[i],isdepth);
			}
        }else{
        	 
            String filePath = f.getAbsolutePath();
            int begIndex = filePath.lastIndexOf(".");
            String tempsuffix = "";
            if (begIndex != -1)
                tempsuffix = filePath.substring(begIndex + 1, filePath.length());
               
            if (tempsuffix.equals("mp4") || tempsuffix.equals("ts") || tempsuffix.equals("3gp") || tempsuffix.equals("wmv")
                    || tempsuffix.equals("flv") || tempsuffix.equals("rm") || tempsuffix.equals("rmvb") || tempsuffix.equals("avi")) {
                videoList.add(filePath);
               
            } else if (tempsuffix.equals("mp3")) {
                musicList.add(filePath);
             
            } else if (tempsuffix.equals("jpg") || tempsuffix.equals("bmp")) {
                photoList.add(filePath);
             
            }else if(tempsuffix.equals("apk")){
            	apkList.add(filePath);
            }
        }
        
    }
	
	/**
	 * True only for locale country CN or TW. This is an instance method, so it needs a Tools
	 * object.
	 */
	public boolean isCn(Context context) { 
 	   boolean isZn = context.getResources().getConfiguration().locale
 	          .getCountry().equals("CN")
 	          || context.getResources().getConfiguration().locale
 	        		     .getCountry().equals("TW") ;
 	  
 	   return isZn;
 	  } 

	/**
	 * Draws an opaque black rounded rectangle as a mask, then draws the source with SRC_IN so only
	 * pixels inside the mask keep the image and the corners stay transparent. If any Exception is
	 * thrown, the input bitmap itself is returned unchanged.
	 */
	public static Bitmap GetRoundedCornerBitmap(Bitmap bitmap)
	 {	Bitmap output = null;
		try{
		   output = Bitmap.createBitmap(bitmap.getWidth(),
		           bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		 Canvas canvas = new Canvas(output);

	
	 final int color = 0xff000000;
	 final Paint paint = new Paint();
	 final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	 final RectF rectF = new RectF(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));

	 // Corner radius is in raw pixels and is not scaled by screen density.
	 final float roundPx = 14;
	 paint.setAntiAlias(true);
	 canvas.drawARGB(0, 0, 0, 0);
	 paint.setColor(color);

	 canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

	 paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	 final Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

	 canvas.drawBitmap(bitmap, src, rect, paint);
	}catch(Exception e){
		output = bitmap;
	}
	 return output;
	 }
	
	/**
	 * First pass decodes bounds only, so no pixels are allocated while the size is read.
	 */
	public static Bitmap decodeBitmap(Resources res,int id,int inWidth,int inHeight){
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;//只解析边界
		Bitmap bmp = BitmapFactory.decodeResource(res, id, op);
		// The division is integer, so it truncates before ceil: 1000/300 gives 3. A zero inWidth
		// or inHeight throws ArithmeticException.
		int wRatio = (int) Math.ceil(op.outWidth / inWidth);
		int hRatio = (int) Math.ceil(op.outHeight / inHeight);
		
		// The sample size is set only when both ratios exceed 1, and the larger one is used:
		// 1920x1080 into 400x300 gives 4 and 3, so 4.
		if(wRatio>1&&hRatio>1){
			if(wRatio>hRatio){
				op.inSampleSize = wRatio;
			}else{
				op.inSampleSize = hRatio;
			}
		}
		
		op.inJustDecodeBounds = false;
		bmp = BitmapFactory.decodeResource(res, id, op);
		return  bmp;
	}
	
	  /**
	   * Returns -1 when the package info cannot be found.
	   */
	  public static int getVerCode(Context context) {
	    int verCode = -1;
	    try {
	      PackageManager packageManager = context.getPackageManager();
	      PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
	      verCode = packInfo.versionCode;
	    } catch (PackageManager.NameNotFoundException e) {

	      e.printStackTrace();
	    }
	    return verCode;
	  } /** 获取当前客户端版本信息 */
	  /**
	   * Looks up IptvConstant.PACKAGE_NAME rather than the context's own package, and returns ""
	   * if it is not installed.
	   */
	  public static String getVerName(Context context) {
	    String verName = "";
	    try {
	      verName = context.getPackageManager().getPackageInfo(IptvConstant.PACKAGE_NAME, 0).versionName;

	    } catch (PackageManager.NameNotFoundException e) {
	      e.printStackTrace();
	    }
	    return verName;
	  }
	  
	  public final static String JK_MAC="/sys/class/net/eth0/address";
	  public final static String CONFIG_PATH="/sys/class/efuse/mac"; 

		public static String getEthMacfromEfuse(){
			try {
			    BufferedReader serialNumber = new BufferedReader(new FileReader(CONFIG_PATH), 12);
			    String sn;
			    try {
			        sn = serialNumber.readLine();
			    } finally{
			        serialNumber.close();
			    }
			    LogTools.d(CONFIG_PATH+": "+sn);
			    // An all-zero address counts as absent, so callers fall through to the next
			    // source.
			    if(sn.equals("00:00:00:00:00:00"))
			    	sn="";
			    return sn;
			} catch (IOException e) {
			    LogTools.e("IO Exception when getting serial number for Device Info screen", e);
			    return "";
			}
		}
		
		/**
		 * Same as above for any path. A missing file returns "" without logging.
		 */
		public static String getEthMacfromEfuse(String path){
			String sn="";
			try {
			    BufferedReader serialNumber = new BufferedReader(new FileReader(path), 12);
			    try {
			        sn = serialNumber.readLine();
			    } finally{
			        serialNumber.close();
			    }
			    LogTools.d(CONFIG_PATH+": "+sn);
			    if(sn.equals("00:00:00:00:00:00"))
			    	sn="";
			}  catch (FileNotFoundException e) {
				
			}catch (IOException e) {
			    LogTools.e("IO Exception when getting serial number for Device Info screen", e);
			    sn="";
			}
			return sn;
		}
	 
	  /**
	   * Treats pxValue as a dip value and returns pixels: value times display density, truncated.
	   * For example, 221 at density 1.5 gives 331.
	   */
	  public static int px2dip(Context context, int pxValue, float size) { 
		  return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pxValue, context.getResources().getDisplayMetrics());
		  } 
	  
	  /**
	   * 修改大小
	   * @param format ["3*4"|"4*2"|"2*2"|"2*4"|"4*4"]
	   * @param width
	   * @param height
	    
	   * @return
	   */
	  public static Bitmap getIconBitmapPaht(Context context,String pathName,int width,int height,String format,float size){
		  // A known format replaces the caller's width and height with a fixed box in dip, for
		  // example "4*2" gives 446x221. A null or unknown format keeps the passed size.
		  if(format!=null){
			  if(format.equals("3*4")){
				  width = px2dip(context, 355,size);
				  height = px2dip(context, 446,size);
			  }else if(format.equals("4*2")){
				  width = px2dip(context, 446,size);
				  height = px2dip(context, 221, size);
			  }else if(format.equals("2*2")){
				  width = px2dip(context, 221,size);
				  height = px2dip(context, 221,size);
			  }else if(format.equals("2*4")){
				  width = px2dip(context, 221,size);
				  height = px2dip(context, 446,size);
			  }else if(format.equals("4*4")){
				  width = px2dip(context, 446,size);
				  height = px2dip(context, 446,size);
			  }else{
				  
			  }
		  }
		  
		  // Two-pass decode. The sample size is the smaller of the two ratios, so the decoded
		  // image stays at least as large as the target on both axes. For 1000x900 into 300x200,
		  // the ratios are 3 and 4, so 3 is used and about 333x300 is decoded. A source smaller
		  // than the target gives 0, which is raised to 1.
		  BitmapFactory.Options option = new BitmapFactory.Options();
		  option.inJustDecodeBounds = true;
		  Bitmap bitmap = null;
		  bitmap = BitmapFactory.decodeFile(pathName, option);
		  int w = option.outWidth;
		  int h = option.outHeight;
		  option.inJustDecodeBounds = false;
		  int beWidth = w / width;
		  int beHeight = h / height;
		  int be;
		  if(beWidth > beHeight){
		   be = beHeight;
		  }else{
		   be = beWidth;
		  }
		  if(be <= 0){
		   be =1;
		  }
		  option.inSampleSize = be;
		  bitmap = BitmapFactory.decodeFile(pathName, option);
		  // Scales and centre-crops to exactly width x height, and recycles the intermediate
		  // decoded bitmap.
		  bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		  return bitmap;
	  }
	/**
	   * 修改大小
	   * @param format ["3*4"|"4*2"|"2*2"|"2*4"|"4*4"]
	   * @param width
	   * @param height
	    
	   * @return
	   */
	  public static Bitmap getIconBitmapPahtMi(Context context,String pathName,int width,int height,String format,float size){
		  // Same procedure as getIconBitmapPaht, with smaller boxes: for example "3*4" gives
		  // 265x350 dip.
		  if(format!=null){
			  if(format.equals("3*4")){
				  width = px2dip(context, 265,size);
				  height = px2dip(context, 350,size);
			  }else if(format.equals("4*2")){
				  width = px2dip(context, 350,size);
				  height = px2dip(context, 170, size);
			  }else if(format.equals("2*2")){
				  width = px2dip(context, 170,size);
				  height = px2dip(context, 170,size);
			  }else if(format.equals("2*4")){
				  width = px2dip(context, 170,size);
				  height = px2dip(context, 350,size);
			  }else if(format.equals("4*4")){
				  width = px2dip(context, 350,size);
				  height = px2dip(context, 350,size);
			  }else{
				  
			  }
		  }
		  
		  BitmapFactory.Options option = new BitmapFactory.Options();
		  option.inJustDecodeBounds = true;
		  Bitmap bitmap = null;
		  bitmap = BitmapFactory.decodeFile(pathName, option);
		  int w = option.outWidth;
		  int h = option.outHeight;
		  option.inJustDecodeBounds = false;
		  int beWidth = w / width;
		  int beHeight = h / height;
		  int be;
		  if(beWidth > beHeight){
		   be = beHeight;
		  }else{
		   be = beWidth;
		  }
		  if(be <= 0){
		   be =1;
		  }
		  option.inSampleSize = be;
		  bitmap = BitmapFactory.decodeFile(pathName, option);
		  bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		  return bitmap;
	  }
	  	  
	/**
	 * Scales each axis on its own, so the aspect ratio is not kept: 200x100 into 100x100 uses
	 * factors 0.5 and 1.0.
	 */
	public static Bitmap getIconBitmap(Bitmap bm,int newWidth,int newHeight){
		// 获得图片的宽高  
		int width = bm.getWidth();  
		int height = bm.getHeight();  
		// 计算缩放比例  
		float scaleWidth = ((float) newWidth) / width;  
		float scaleHeight = ((float) newHeight) / height;  
		// 取得想要缩放的matrix参数  
		Matrix matrix = new Matrix();  
		matrix.postScale(scaleWidth,scaleHeight);  
		// 得到新的图片  
		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
	}

	public static boolean isMixBox(){
		return false;
	}
	//文件下载
	/**
	 * 
	 * @param url   	资源地址
	 * @param filepath 	存放地址
	 * @return
	 */
 	public static String downFile(String url, String filepath) {
		InputStream inputStream = null;
		String path = null;
		try {
			//判断文件是否存在.存在不下载
			String filename = getFileName(url);
			if(isFileExist(filepath+filename)){
				path = SDPATH + filepath + filename;
				return path;
			}
			// The stream is closed in finally whether the write succeeds or not.
			inputStream = getInputStreamFromUrl(url);
			File resultFile = write2SDFromInput(filepath,filename,inputStream);
			if (resultFile == null) {
				return path;
			}
			path = resultFile.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(inputStream!=null)
					inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return path;
	}
 	
 	/**
	 * 下载文件的时候获取URL文件名
	 */
 	private static String getFileName(String url) {
		String st = url;
		int index = url.lastIndexOf("/");
		if (index != -1) {
			st = url.substring(index+1);
		}
		int whindex = st.lastIndexOf("?");
		if (whindex != -1) {
			st = st.substring(0,whindex);
		}
		return st;
	}
 	
 	
 	/**
	 * 
	 * @param url   	资源地址
	 * @param filepath 	存放地址
	 * @param filename 	文件名
	 * @return
	 */
 	public static String downFile(String url, String filepath,String filename) {
		InputStream inputStream = null;
		String path = null;
		try {
			// Always downloads: createSDFile deletes any existing copy first. Returns the absolute
			// path, or null on failure or an empty body.
			inputStream = getInputStreamFromUrl(url);
			File resultFile = write2SDFromInput(filepath,filename,inputStream);
			if (resultFile == null) {
				return path;
			}
			path = resultFile.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(inputStream!=null)
					inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return path;
	}
 	
	/**
	 * 
	 * @param urlStr
	 * @return
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	public static InputStream getInputStreamFromUrl(String urlStr)
			throws MalformedURLException, IOException {
		// The cast means a URL that is not http or https throws ClassCastException. getInputStream
		// throws IOException for HTTP error statuses. The caller owns and must close the returned
		// stream.
		URL url = new URL(urlStr);
		HttpURLConnection urlCon = (HttpURLConnection) url.openConnection();
		return urlCon.getInputStream();
	}
	/**
	 * length() is 0 for a missing file, so this is true only for an existing, non-empty file under
	 * SDPATH.
	 */
	public static boolean isFileExist(String fileName){
		File file = new File(SDPATH + fileName);
		if(file.length()>0){ 
			 return file.exists(); 
		 }
		 return false;
	}
	/**
	 * 将一个InputStream里面的数据写入到SD卡中
	 */
	public static File write2SDFromInput(String path, String fileName,
			InputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			// The folder must exist before createSDFile, or createNewFile throws IOException. The
			// copy then runs in 1 KB chunks until read returns -1.
			createSDDir(path);
			file = createSDFile(path + fileName);
			output = new FileOutputStream(file);
			byte buffer[] = new byte[1024];
			int len = 0;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.flush();
		} catch (Exception e) {
			Log.e("write2SDFromInput", "--------------------->" + e.getMessage());
			e.printStackTrace();
			// A download cut short leaves no file behind, so it is fetched again next time.
			if (file != null) {
				file.delete();
				file = null;
			}
		} finally {
			try {
				// If file creation threw, output is still null. That exception is caught below and
				// only printed.
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// An empty body leaves a zero-length file. It is removed and null is returned, matching
		// isFileExist's non-empty rule, so the next call downloads again.
		if(file!=null&&file.length()<=0){
			 file.delete();
			 file=null; 
		 }
		return file;
	}
	
	/**
	 * 将一个InputStream里面的数据写入到SD卡中
	 */
	public static File write2SDFromInput(String fileName, InputStream input) {
		// Writes straight under SDPATH with no subfolder. An existing file is reused and truncated
		// by FileOutputStream, and only a zero-length result is deleted.
		File file = null;
		OutputStream output = null;
		try {
			file = new File(SDPATH);
			if (!file.exists()) {
				file.mkdirs();
			}
			file = new File(SDPATH, fileName);
			file.createNewFile();
			output = new FileOutputStream(file);
			byte buffer[] = new byte[1024];
			int len = 0;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(file.length()<=0){
			 file.delete();
			 file=null; 
		 }
		return file;
	}
	
	/**
	 * 在SD卡上创建文件
	 * 
	 * @throws IOException
	 */
	public static File createSDFile(String fileName) throws IOException {
		// Any existing file is deleted first, so the caller always starts from an empty file. The
		// parent folder must already exist.
		File file = new File(SDPATH + fileName);
		if(file.exists()){
			LogTools.d("file is exists and fileadr = " + SDPATH + fileName+",delete");
			file.delete();
		}
		file.createNewFile();
		return file;
	}

	/**
	 * 在SD卡上创建目录
	 * 
	 * @param dirName
	 */
	public static File createSDDir(String dirName) {
		// mkdirs also creates missing intermediate folders. Its result is not checked, so the
		// returned File may not exist.
		File dir = new File(SDPATH + dirName);
		if(!dir.exists()){
			dir.mkdirs();
		}else{
			LogTools.d("dir is exists and dir adr = " + SDPATH + dirName);
		}
		return dir;
	}
	/***
	 * 获取某文件夹的目录下的文件随机返回一个文件的路径
	 * @param dirpath
	 * @return
	 */
	public static String getfilepath(String dirpath){
		// Math.random()*length lies in [0, length), so pos is always a valid index: with 3 files,
		// 0.7 gives 2. Returns null when the folder is missing or empty.
		File directory=new File(SDPATH + dirpath);
		if(directory.exists()){
			File[] files=directory.listFiles();
			if(files.length>0){
				int pos=(int)(Math.random()*files.length);
				if(files[pos].exists()){
					return files[pos].getAbsolutePath();
				}
			}
		}
		return null;
	}
	//获取配置文件
	public static List<UiMenu> getuifile(String filename,String dir,String fmenu){
		// A cached non-empty copy at SDPATH+dir+fmenu is used first. Otherwise the filename
		// argument is used as the download URL and saved as dir+fmenu.
		File f1=new File(SDPATH + dir+fmenu);
		String uixmlpath="";
		if(f1.exists()&&f1.length()>0){
			uixmlpath = f1.getAbsolutePath();
		}else{
			uixmlpath = downFile(filename,dir,fmenu);
		} 
		// Returns null when the download failed or parsing threw. The stream is closed even when
		// readUiXml fails.
		if(uixmlpath!=null&&!uixmlpath.equals("")){
			List<UiMenu> pmenu=null;
			try {
				File xmlfile=new File(uixmlpath);
				InputStream in=new FileInputStream(xmlfile);
				try {
					pmenu=SaxPersonService.readUiXml(in);
				} finally {
					in.close();
				}
				return pmenu;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	/****
	 * 更新ui.xml时，删除图标不在新配置列表中的文件
	 * @param imglist
	 * @param dir
	 */
	public static void delfile(List<String> imglist,String dir){
		File directory=new File(SDPATH + dir);
		if(directory.exists()){
			File[] files=directory.listFiles();
			if(files.length>0){
				for(int i=0;i<files.length;i++){
					if(files[i].exists()){
						int j=0;
						for(j=0;j<imglist.size();j++){
							if(imglist.get(j).contains(files[i].getName()))
								break;

						}if(j==imglist.size())
							files[i].delete();
					}
				}
			}
		}
	}
	
	/**
	 * 消息分解处理
	 * @param listener
	 * @param msg
	 * @return
	 */
	public static Map<String, String> dispatchMessage( IJalmevanRequestListener listener ,Map<String, String> msg){
		// Each action string maps to exactly one listener callback, which receives the "value"
		// entry. A null listener or an unknown action returns null, and msg must contain an
		// "action" key.
		Map<String, String> respMap = null;
		if(listener!=null){
			String action=msg.get("action");
			String value = msg.get("value");
			if(action.equals("cmdgetboxinfo")){
				respMap=listener.onGetBoxInfo(value);
				
			}else if(action.equals("cmdgetcurrchannel")){
				respMap=listener.onCurrChannel(value);
				
			}else if(action.equals("cmdplaychannel")){
				respMap=listener.onPlayChannel(value);
				
			}else if(action.equals("cmdplaychannelnum")){
				respMap=listener.onPlayChannelNum(value);
				
			}else if(action.equals("cmdplayprevchannel")){
				respMap=listener.onPlayPrevChannel(value);
				
			}else if(action.equals("cmdplaynextchannel")){
				respMap=listener.onPlayNextChannel(value);
				
			}else if(action.equals("cmdplayurl")){
				respMap=listener.onPlayUrl(value);
				
			}else if(action.equals("cmdstopplay")){
				respMap=listener.onStopPlay(value);
				
			}else if(action.equals("cmdgetvolume")){
				respMap=listener.onGetVolume(value);
				
			}else if(action.equals("cmdsetvolume")){
				respMap=listener.onSetVolume(value);
				
			}else if(action.equals("cmdgetmedialength")){
				respMap=listener.onGetMediaLength(value);
				
			}else if(action.equals("cmdgetplaypoint")){
				respMap=listener.onGetPlayPoint(value);
				
			}else if(action.equals("cmdgotoplaypoint")){
				respMap=listener.onGotoPlayPoint(value);
				
			}else if(action.equals("cmdfastforward")){
				respMap=listener.onFastForward(value);
				
			}else if(action.equals("cmdfastrewind")){
				respMap=listener.onFastRewind(value);
				
			}else if(action.equals("cmdpauseplay")){
				respMap=listener.onPausePlay(value);
				
			}else if(action.equals("cmdresumeplay")){
				respMap=listener.onResumePlay(value);
				
			}
		}
		return respMap;
		
	}
	
	/*
	 * 将附近参数交给intent
	 */
	public static void urlResolve(Intent it,String par){
		// Pairs are separated by ':' and split on '='. "id=5:name=abc" gives the String extras
		// id="5" and name="abc". A pair without '=' is skipped, and "k=a=b" keeps only "a", so
		// values cannot contain ':' or '='.
		String[] pars=par.split("\\:");
		for(int i=0;i<pars.length;i++){
			String[] values=pars[i].split("\\=");
			if(values.length>1){
				it.putExtra(values[0],values[1]);
			}
		}
	}
	
	public static String getfilename(String filepath){
		// With no '/', lastIndexOf gives -1, so the start is 0 and the whole string is returned.
		int len=filepath.lastIndexOf("/")+1;
		return filepath.substring(len);
	}

	/**
	 * 获取mac地址，先从efuse中获取，多个途径获取
	 * @param context
	 * @return
	 */
	public static String getMac(Context context){
		// Sources are tried in order: efuse file, eth0 sysfs address, then a system property, then
		// Wi-Fi. Each step runs only while the result is still null or "".
		String macString = getEthMacfromEfuse("/sys/class/efuse/mac");
		if(macString==null||macString.equals("")){
			macString = getEthMacfromEfuse("/sys/class/net/eth0/address");
		}
		if(macString==null||macString.equals("")){
			try {
                // android.os.SystemProperties is not public API, so it is reached through
                // reflection. get is static, so the receiver passed to invoke is ignored. Any
                // failure leaves macString unchanged.
                Class<?> SystemProperties_0 = Class.forName("android.os.SystemProperties");
                Method get = SystemProperties_0.getMethod("get", String.class);
                macString = (String) get.invoke(SystemProperties_0, "ubootenv.var.ethaddr");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

		}
		
		if(macString==null||macString.equals("")){
			WifiManager mainWifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE); 
        	WifiInfo wifiInfo = mainWifi.getConnectionInfo();
        	if(wifiInfo!=null){
        		macString = wifiInfo.getMacAddress();
        	}
		}
		// Only null gets the fixed fallback. An empty string from an earlier source stays "".
		if(macString==null){
        	macString = "00:26:ea:99:05:06";
        }
		
		
    	if(macString!=null&&!"".equals(macString))
    		macString = macString.trim();
		
		return macString;
	} 
	
}
