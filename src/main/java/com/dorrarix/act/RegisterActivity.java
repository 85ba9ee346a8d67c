/*
 * Collects phone, email and password twice, and keeps the register button disabled until the text
 * watcher sees all four filled and the phone at least 6 characters. Pressing register checks that
 * the passwords match and are longer than 5 characters, fills a RegisterInfo and runs
 * RegisterAsyncTask, which reports back through the handler. The handler maps the server result
 * code to a toast or a field hint. On success it saves the credentials to the "userInfo"
 * preferences and shows a dialog leading to LoginActivity.
 */
package com.dorrarix.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrarix.constants.IptvApplication;
import com.dorrarix.data.RegisterAsyncTask;
import com.dorrarix.entity.RegisterInfo;
import com.dorrarix.entity.RegisterResult;
import com.dorrarix.tools.ToastTools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends UMengActivity implements View.OnClickListener,View.OnKeyListener {
	private IptvApplication config;
	private EditText phoneEditText;
	private EditText verRegisterMail;
	private EditText passwordEditText;
	private EditText repeatPasswordEditText;
	private Button registerCancel,registerButton;
	/**
	 * One instance is reused for every attempt; the handler reads its user name and password after
	 * the task finishes, so it must still hold the values sent.
	 */
	RegisterInfo info=new RegisterInfo();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_register);
		init();
	}

	private void init() {
		config=(IptvApplication)getApplication();
		registerCancel = (Button) this.findViewById(R.id.register_cancel);
		registerCancel.setOnClickListener(this);
		registerButton = (Button) this.findViewById(R.id.register_sure);
		registerButton.setOnClickListener(this);
		phoneEditText = (EditText) this.findViewById(R.id.register_phone);
		phoneEditText.setOnKeyListener(this);
		phoneEditText.addTextChangedListener(mTextWatcher);
		verRegisterMail = (EditText) this.findViewById(R.id.register_mail);
		verRegisterMail.setOnKeyListener(this);
		verRegisterMail.addTextChangedListener(mTextWatcher);
		verRegisterMail.setOnFocusChangeListener(new View.OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Validation only runs when focus leaves a non-empty email field; an address that
				// fails checkMail is cleared and the error is shown as the hint.
				if(!hasFocus && verRegisterMail.getText().toString()!=null&&verRegisterMail.getText().toString().length()!=0){
					if(!checkMail(verRegisterMail.getText().toString().trim())){
						Log.i("afterTextChanged", "email = "+verRegisterMail.getText().toString().trim());
						verRegisterMail.setText("");
						verRegisterMail.setHint(getResources().getString(R.string.email_eor));
				}
					}
			}
		});
		passwordEditText = (EditText) this.findViewById(R.id.register_pwd);
		passwordEditText.setOnKeyListener(this);
		passwordEditText.addTextChangedListener(mTextWatcher);
		repeatPasswordEditText = (EditText) this.findViewById(R.id.register_pwd2);
		repeatPasswordEditText.setOnKeyListener(this);
		repeatPasswordEditText.addTextChangedListener(mTextWatcher);
		// Start disabled; only mTextWatcher or the handler turns the button back on.
		registerButton.setFocusable(false);
		registerButton.setClickable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_sure:
			
			
			String phonenumber=phoneEditText.getText().toString().trim();
			String pwd=passwordEditText.getText().toString().trim();
			String repeatpwd=repeatPasswordEditText.getText().toString().trim();
			String email=verRegisterMail.getText().toString().trim();
			// Clearing the fields fires mTextWatcher, which disables the button again until both
			// passwords are re-entered.
			if(!repeatpwd.equals(pwd)){
				passwordEditText.setText("");
				repeatPasswordEditText.setText("");
				passwordEditText.setHint(getResources().getString(R.string.pwd_match));
				break;
			}if(!checkPwd(pwd)){
				passwordEditText.setText("");
				passwordEditText.setHint(getResources().getString(R.string.pwd_short));
				repeatPasswordEditText.setText("");
				break;
			}
			info.setPhone(phonenumber);// mobile number
			// "1" and "45" are fixed values sent with every registration; the phone number doubles
			// as the user name.
			info.setVoip("1");//voip account
			info.setPwd(pwd);            // password
			info.setUserName(phonenumber);         // user name
			info.setMytypeid("45");//usetype
			info.setEmail(email);
			Log.i("RegisterActivity", "userName = " + info.getUserName());
				// The task receives this handler and reports through it: what 404 means a network
				// error, 1002 carries a RegisterResult.
				new RegisterAsyncTask(this,config,handler).execute(info);
				break;
		case R.id.register_cancel:
			finish();
			break;
		}
	}
	/**
	 * Created while the activity is constructed, so it uses that thread's looper and its callbacks
	 * can touch the views directly.
	 */
	Handler handler = new Handler(){
		SharedPreferences.Editor editor;
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 404:
				ToastTools.show(RegisterActivity.this, getResources().getString(R.string.net_exception));
				
				break;
			case 1002:
				
				 RegisterResult reg = (RegisterResult) msg.obj;
				String result = reg.getResult();
				// The button is enabled for every result, then disabled again for codes 0, 3, 4, 5
				// and 6; codes 1 and 2 leave it enabled unless a later field clear fires the
				// watcher.
				registerButton.setFocusable(true);
				registerButton.setClickable(true);
				if(result.equals("0")){ 
					ToastTools.show(RegisterActivity.this, getResources().getString(R.string.register_failed));
					 registerButton.setFocusable(false);
					 registerButton.setClickable(false);
				}else if(result.equals("1")){
					// The user name and password are stored as entered, under keys "userName" and
					// "userPwd".
					SharedPreferences sp= getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				   editor =sp.edit();
				   editor.putString("userName", info.getUserName());
				   editor.putString("userPwd",info.getPwd());
				   
				   editor.commit();
					
				    ToastTools.show(RegisterActivity.this, getResources().getString(R.string.register_success));
					int nameLength=info.getUserName().length();
					int pwdLength=info.getPwd().length();
					String message=getResources().getString(R.string.register_success_msg_1)+info.getUserName()+
									getResources().getString(R.string.register_success_msg_2)+info.getPwd()+getResources().getString(R.string.register_success_msg_3);
					SpannableStringBuilder style=new SpannableStringBuilder(message);
					// The offsets assume the first message text is 9 characters and the text
					// between name and password is 5. With an 11-character name and a 6-character
					// password, red covers 9 to 20 and blue covers 25 to 31.
					style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)),9,9+nameLength,Spannable.SPAN_EXCLUSIVE_INCLUSIVE );
					style.setSpan(new ForegroundColorSpan(RegisterActivity.this.getResources().getColor(R.color.color_blue)),14+nameLength,14+nameLength+pwdLength,Spannable.SPAN_EXCLUSIVE_INCLUSIVE );
					showRegisterInfo(RegisterActivity.this,style);
					 // Emptying the password fields makes mTextWatcher disable the button, so the
					 // same form cannot be resubmitted without retyping.
					 passwordEditText.setText("");
					 repeatPasswordEditText.setText("");
					 				
				}else if(result.equals("2")){
					ToastTools.show(RegisterActivity.this, getResources().getString(R.string.register_usertype_invalid));
				}else if(result.equals("3")){
					phoneEditText.setText("");
					phoneEditText.setHint(getResources().getString(R.string.phone_used));
					 registerButton.setFocusable(false);
					 registerButton.setClickable(false);
				}else if(result.equals("4")){
					passwordEditText.setText("");
					passwordEditText.setHint(getResources().getString(R.string.pwd_not_null));
					 registerButton.setFocusable(false);
					 registerButton.setClickable(false);
				}else if(result.equals("5")){
					phoneEditText.setText("");
					phoneEditText.setHint(getResources().getString(R.string.phone_not_null));
					 registerButton.setFocusable(false);
					 registerButton.setClickable(false);
				}else if(result.equals("6")){
					ToastTools.show(RegisterActivity.this, getResources().getString(R.string.params_error));
					 registerButton.setFocusable(false);
					 registerButton.setClickable(false);
				}
			
			}
		};};
		protected boolean checkMail(String mail) {
			String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
			 Pattern p = Pattern.compile(regex);
		        Matcher m = p.matcher(mail);
		        return m.matches();
	     
		}
    private boolean checkPwd(String pwd) {
		
		 if(pwd.length()>5){
			 return true;
		 }else return false;
		
	}
    
    TextWatcher mTextWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
		public void afterTextChanged(Editable s) {
			// Runs after any edit to any of the four fields and re-checks all of them, so the
			// button state always reflects the current text.
			if(phoneEditText.getText().toString()!= null &&phoneEditText.getText().toString().length()>= 6  ){
				if(verRegisterMail.getText().toString()!= null &&verRegisterMail.getText().toString().length()!=0){
					if((passwordEditText.getText().toString()!= null)&&(passwordEditText.getText().toString().length()!=0)
								&&(repeatPasswordEditText.getText().toString()!= null) &&(repeatPasswordEditText.getText().toString().length()!=0)){
						
					
						   registerButton.setFocusable(true);
						   registerButton.setClickable(true);
					 }else {
								registerButton.setFocusable(false);
								registerButton.setClickable(false);
					  }
				  
					}else{
						registerButton.setFocusable(false);
						registerButton.setClickable(false);
					}
				}else{
					registerButton.setFocusable(false);
					registerButton.setClickable(false);
			}
			}
		};
		private void showRegisterInfo(Context context ,SpannableStringBuilder style) {
			// The content view is set after show(), so the custom buy_msg layout replaces the
			// content the dialog builds when it is first shown.
			AlertDialog myDialog = new AlertDialog.Builder(context).create();
			myDialog.show();
			myDialog.getWindow().setContentView(R.layout.buy_msg);
			final View dialogView = myDialog.getWindow().getDecorView();
			TextView title_msg=(TextView) dialogView.findViewById(R.id.buy_msg_title);
			TextView msg_content = (TextView) dialogView
					.findViewById(R.id.buy_msg_one);
			title_msg.setVisibility(View.VISIBLE);
			msg_content.setText(style);
			 title_msg.setText(getResources().getString(R.string.register_success));
			Button sure = (Button) dialogView.findViewById(R.id.buy_msg_sure);
			Button no = (Button) dialogView.findViewById(R.id.buy_msg_no);
			no.setVisibility(View.GONE);
			sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// CLEAR_TOP returns to an existing LoginActivity in the task, if there is one,
					// and finishing removes the register screen.
					Intent intent =new Intent(RegisterActivity.this,LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			});
			no.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					myDialog.cancel();
				}
			});
		}
	@Override
	public void onBackPressed() {
		// Only logs after the default behaviour has already finished the activity.
		super.onBackPressed();
		Log.i("Registeractivity", "onBackPressed()    register");
	
	
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean result=false;
		// Enter on any field forces the soft keyboard open and consumes the key; every other key
		// returns false so the field handles it normally.
		if(keyCode==KeyEvent.KEYCODE_ENTER){
			InputMethodManager im=(InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		
			if(im.showSoftInput(v, InputMethodManager.SHOW_FORCED)){
				System.out.println(" return is true fullscreenmode"+im.isFullscreenMode());
			}else
			{	System.out.println(" return is not true");}
			result=true;  
		}
		return result;
	}

}
