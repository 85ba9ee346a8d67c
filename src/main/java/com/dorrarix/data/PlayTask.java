/*
 * Checks whether the logged-in user may play a channel, or buys it, on a background thread, and
 * reports the outcome to a Handler supplied by the caller as message codes. Each constructor
 * copies the channel and link details into fields and shows a cancelable loading dialog at once;
 * cancelling that dialog cancels the task. doInBackground calls buy() when the first parameter is
 * 2 and play() otherwise. Both build a query URL from the user name and an MD5 key, fetch and
 * parse it through getResult, and turn the result string into Handler messages. The dialog is
 * closed after the chosen branch returns.
 */
package com.dorrarix.data;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.dorrarix.act.R;
import com.dorrarix.constants.IptvApplication;
import com.dorrarix.constants.IptvConstant;
import com.dorrarix.entity.Link;
import com.dorrarix.tools.DialogTool;
import com.dorrarix.tools.LogTools;
import com.dorrarix.tools.MD5;
import com.dorrarix.tools.NetBossUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class PlayTask extends AsyncTask<Integer, Integer, String> {

	private static final String tag = "PlayTask";
	private Handler handler;
	private IptvApplication app;
	private Context context;
	private Dialog pd;
	private int columnid;
	/**
	 * Set only by the Document constructor, so a task built with the first constructor sends a
	 * null "videoname" in the play bundle.
	 */
	private String docname;
	private String docid;
	private String vodid;
	private String serverinfo;
	private String videotype;
	private String servertype;
	/**
	 * Set only by the first constructor, so a task built from a Document sends a null "value" in
	 * the play bundle.
	 */
	private String docurl;
	private MD5 md5=new MD5();
	private String format;

	/**
	 * The channelid argument is stored as docid, which play() later parses as an int for the
	 * bundle.
	 */
	public PlayTask(Context context,Handler handler,IptvApplication app,int columnid,String channelid,
			String vodid,String serverinfo,String videotype,String servertype,String docurl,String format){
		this.context=context;
		this.handler=handler;
		this.app=app;
		this.docid=channelid;
		this.columnid=columnid;
		this.vodid=vodid;
		this.serverinfo=serverinfo;
		this.videotype=videotype;
		this.servertype=servertype;
		this.docurl=docurl;
		this.format=format;
		
		// Building the task shows the loading dialog right away; cancelling it by the back key
		// calls cancel(true) on this task.
		pd=new Dialog(context, R.style.loading);
		pd.setContentView(R.layout.loadinglayout);
		pd.setCancelable(true);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				cancel(true);
			}
		});
		pd.show();
	}
	
	public PlayTask(Context context,Handler handler,IptvApplication app,Document doc){
		this.context=context;
		this.handler=handler;
		this.app=app;
		this.docid=doc.getId();
		Log.i(tag, "docid = " + docid);
		this.serverinfo=doc.getServer();
		// Only the first Link is read. With a null or empty link list the four link fields become
		// empty strings rather than null, so the request URL still builds and the bundles carry ""
		// for them.
		if(doc.getLinks() != null && doc.getLinks().size() != 0){
			this.vodid=((Link) doc.getLinks().get(0)).getVodid();
			this.videotype=((Link) doc.getLinks().get(0)).getType();
			this.servertype=((Link) doc.getLinks().get(0)).getServertype();
			this.format=((Link) doc.getLinks().get(0)).getFormat();
		}else{
			this.vodid="";
			this.videotype="";
			this.servertype="";
			this.format="";
		}
		this.docname = doc.getDocName();
		this.columnid = doc.getColumnid();
		
		pd=new Dialog(context, R.style.loading);
		pd.setContentView(R.layout.loadinglayout);
		pd.setCancelable(true);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				cancel(true);
			}
		});
		pd.show();
	}
	
	@Override
	protected String doInBackground(Integer... params) {
		// params[0] must be present; 2 selects the purchase request, and any other value selects
		// the play check.
		int flag=params[0];
		Log.i(tag, "flag==" + flag);
		if(flag==2){
			buy();
		}else{
			Log.i(tag, "可以播放");
			play();
		}
		pd.cancel();
		pd.dismiss();
		return null;
	}
	public void play(){
		
		// Without login info nothing is sent and the Handler gets no message.
		if(app.loginInfo != null){
			
			// The key is the MD5 of a fixed prefix joined to the login token; buy() and
			// RefreshMemberInfo build their keys the same way.
			String playvalidateUrl=app.serverIp+"/play?columnid="+columnid+"&channelid="+docid+"&vodid="+vodid+
					"&username="+app.loginInfo.getUserName()+"&key="+md5.getMD5("SALT_PLACEHOLDER"+app.loginInfo.getToken());
			
			Log.i("playtask", "playvalidateUrl==play===" + playvalidateUrl);
			
			PlayValidateUrl result=getResult(playvalidateUrl);

			// A null result string sends no message at all.
			if(result.getResult()!=null){

				String r=result.getResult();
				// The link and film id are both passed through NetBossUtils.decrypt with the login
				// token before use.
				String tmplink=NetBossUtils.decrypt(result.getLink(),app.loginInfo.getToken());
				String playinfo=NetBossUtils.decrypt(result.getFilmId(), app.loginInfo.getToken());
				result.setLink(tmplink);
				// Result codes map to Handler what values: "2" gives 2 (not purchased, empty
				// bundle), "1" gives 1 with the full play bundle, "-1" gives -1, "0" gives 0, and
				// any other string gives 10.
				if(r.equals("2")){
					Log.i(tag, "2未购买");
					android.os.Message msg=new android.os.Message();
					msg.what=2;
					Bundle data=new Bundle();
					msg.setData(data);
					handler.sendMessage(msg);
				}else if(r.equals("1")){
					Log.i(tag, "1可以播放");
					android.os.Message msg=new android.os.Message();
					msg.what=1;
					Bundle data=new Bundle();
					
					data.putString("videoname", docname);
					data.putString("link", tmplink);
					data.putString("playinfo", playinfo);
					data.putString("serverinfo", serverinfo);
					data.putString("videotype", videotype);
					data.putString("servertype", servertype);
					data.putString("value", docurl);
					data.putString("format", format);
					data.putInt("columnid", columnid);
					// docid must hold a decimal integer string, because it is parsed here; a
					// non-numeric id throws inside the background task.
					data.putInt("docid", Integer.parseInt(docid));
					msg.setData(data);
					handler.sendMessage(msg);
				}else if(r.equals("-1")){
					handler.sendEmptyMessage(-1);	
				}else if(r.equals("0")){
					handler.sendEmptyMessage(0);	
				}else{
					handler.sendEmptyMessage(10);
				}
			}
		
		}
		
		
	}
	/**
	 * Purchase request with the same URL shape as play() but sent to /buychannel. It reads
	 * app.loginInfo directly, so it relies on a logged-in user.
	 */
	private void buy(){
		
		String playvalidateUrl=app.serverIp+"/buychannel?columnid="+columnid+"&channelid="+docid+"&vodid="+vodid+
				"&username="+app.loginInfo.getUserName()+"&key="+md5.getMD5("SALT_PLACEHOLDER"+app.loginInfo.getToken());
		
		LogTools.i("playvalidateUrl=="+playvalidateUrl);
		PlayValidateUrl result=getResult(playvalidateUrl);
		
		// Codes map to what values: "1" gives 5 and "5" gives 7, both with a link bundle; "0"
		// gives 3, "2" gives -1, "3" gives 0, "4" gives 4, and "6" gives 8. A null result or any
		// other code sends nothing.
		if(result.getResult()!=null&&result.getResult().equals("1")){
			LogTools.i("result.getLink()==="+result.getLink());
			LogTools.i("result.getFilmId()result.getFilmId()=="+result.getFilmId());
			
			Log.i("iptv","result.getLink() "+result.getLink());
			String tmplink=null;
			// The link is decrypted only when present, so the bundle's "link" may be null; the
			// film id is decrypted in every case.
			if (result.getLink() != null) {
				tmplink=NetBossUtils.decrypt(result.getLink(),app.loginInfo.getToken());
			}
			String playinfo=NetBossUtils.decrypt(result.getFilmId(), app.loginInfo.getToken());
				
			android.os.Message msg=new android.os.Message();
			msg.what=5;
			// arg1 is 1 on both bundle branches. This bundle stores the server under "ServerInfo",
			// while play() uses "serverinfo", so receivers must read the key that matches the
			// message.
			msg.arg1=1;
			Bundle data=new Bundle();
			data.putString("link", tmplink);
			data.putString("playinfo", playinfo);
			data.putString("ServerInfo", serverinfo);
			data.putString("videotype", videotype);
			
			data.putString("servertype", servertype);
			data.putString("format", format);
			msg.setData(data);
			handler.sendMessage(msg);
			
			LogTools.i("tmplink=="+tmplink);
			LogTools.i("购买成功==playinfo=="+playinfo);
			LogTools.i("servertype=="+servertype);
			LogTools.i("result.getResult()=="+result.getResult());
		}else if(result.getResult()!=null&&result.getResult().equals("0")){
			handler.sendEmptyMessage(3);
		}else if(result.getResult()!=null&&result.getResult().equals("2")){
			handler.sendEmptyMessage(-1);
		}else if(result.getResult()!=null&&result.getResult().equals("3")){
			handler.sendEmptyMessage(0);
		}else if(result.getResult()!=null&&result.getResult().equals("4")){
			handler.sendEmptyMessage(4);
		}else if(result.getResult()!=null&&result.getResult().equals("5")){
			LogTools.i("result.getLink()==="+result.getLink());
			LogTools.i("result.getFilmId()result.getFilmId()=="+result.getFilmId());
			
			Log.i("iptv","result.getLink() "+result.getLink());
			String tmplink=null;
			if (result.getLink() != null) {
				tmplink=NetBossUtils.decrypt(result.getLink(),app.loginInfo.getToken());
			}
			String playinfo=NetBossUtils.decrypt(result.getFilmId(), app.loginInfo.getToken());
				
			// Code "5" builds the same bundle as code "1" but reports it as what 7.
			android.os.Message msg=new android.os.Message();
			msg.what=7;
			msg.arg1=1;
			Bundle data=new Bundle();
			data.putString("link", tmplink);
			data.putString("playinfo", playinfo);
			data.putString("ServerInfo", serverinfo);
			data.putString("videotype", videotype);
			
			data.putString("servertype", servertype);
			data.putString("format", format);
			msg.setData(data);
			handler.sendMessage(msg);
			
			LogTools.i("tmplink=="+tmplink);
			LogTools.i("购买成功==playinfo=="+playinfo);
			LogTools.i("servertype=="+servertype);
			LogTools.i("result.getResult()=="+result.getResult());
		}else if(result.getResult()!=null&&result.getResult().equals("6")){
			handler.sendEmptyMessage(8);
		}
		
		
		
	}
	
	/**
	 * POSTs to the full URL with the parameters kept in the query string, reads the reply into one
	 * string, and parses it with SaxPersonService.readPlayvalidateUrl.
	 */
	private PlayValidateUrl getResult(String url){
		
		String message = "";
		StringBuffer resultbf=new StringBuffer();
		HttpClient client=new DefaultHttpClient();
		HttpPost post=new HttpPost(url);
		PlayValidateUrl vilDateUrl=new PlayValidateUrl();
		try{

			HttpResponse response=client.execute(post);
			HttpEntity entity=response.getEntity();
			InputStream inputStream=entity.getContent();
			BufferedReader br=new BufferedReader(new InputStreamReader(inputStream));
			String data="";
			// resultbf was just created and is empty, so this check always passes.
			if(resultbf.toString().equals("")){
				// readLine drops line terminators, so the lines are joined with no separators
				// before parsing.
				while ((data=br.readLine())!=null) {
					resultbf.append(data);
				}
			}
			inputStream.close();
			Log.i("iptv", "resultbf.toString()=============" + resultbf.toString());
			vilDateUrl=SaxPersonService.readPlayvalidateUrl(resultbf.toString());
			// An unsuccessful parse is treated as a lost session: LOGIN_TYPE 0 shows the MAC
			// re-login dialog and 1 shows the account login error dialog. The parsed object is
			// still returned to the caller.
			if(!vilDateUrl.isSuccess()){
				//mac登录
				Log.i("iptv", "IptvConstant.LOGIN_TYPE " + IptvConstant.LOGIN_TYPE);
				if ( IptvConstant.LOGIN_TYPE == 0 ) {
					message =context.getResources().getString(R.string.relogin_msg_1);
					DialogTool.showReMacLogin(context, message);
				} else if ( IptvConstant.LOGIN_TYPE == 1 ) {
					//账号登录
					message = context.getResources().getString(R.string.relogin_msg_2);
					DialogTool.showLoginErrorMessage(context, message);					
				}
			}
			
		}catch (ClientProtocolException e){
			e.printStackTrace(); 
		}catch (IOException e){
			e.printStackTrace();
		}catch (Exception e){
			e.printStackTrace();
		}
		// Exceptions are only printed, and the last value assigned to vilDateUrl is returned; if
		// the request fails before parsing, that is the object created at the start.
		return vilDateUrl;
		
	}



}
