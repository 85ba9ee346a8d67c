/*
 * Lets the user charge a card by typing its id and pressing the charge button, then reports the
 * outcome. onClick starts CardChargeAsyncTask with the fragment's handler and shows a cancelable
 * loading dialog with a spinning image. The task's messages arrive in handler, which clears the
 * field, stops the spinner, closes the dialog and then picks a toast, a call back into
 * UserCenterActivity, or a follow-up RefreshMemberInfo task that also reports to the same handler.
 * context, pd and charImg are shared between onClick and handler, so a charge must have started
 * before any message arrives.
 */
package com.dorrarix.view;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorrarix.act.R;
import com.dorrarix.act.UserCenterActivity;
import com.dorrarix.data.CardChargeAsyncTask;
import com.dorrarix.data.RefreshMemberInfo;
import com.dorrarix.entity.ChargeResult;
import com.dorrarix.tools.DialogTool;
import com.dorrarix.tools.ToastTools;
import com.dorrarix.tools.Tools;

public class ChargeFragment extends Fragment implements View.OnClickListener {

	private EditText card;
	private Button charge;
	private ChargeResult chargeResult;
	private Context context;
	private Dialog pd;
	ImageView charImg;
	private UserCenterActivity user_center;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message, whatever its what value, first resets the input and closes the
			// loading dialog; pd and charImg are only assigned in onClick.
			card.setText("");
			charImg.clearAnimation();
			pd.cancel();
			switch (msg.what) {
			case 1: {
				// Stored in the field so a later what 10001 message can still show this result.
				chargeResult = (ChargeResult) msg.obj;
				if (chargeResult != null) {
					String result = chargeResult.getResult();
					// getSuccess is checked against "0", "1" and "2"; "0" is passed on to the
					// activity as chargeResult(1), and any other value shows nothing.
					if (chargeResult.getSuccess().equals("0")) {
						((UserCenterActivity) context).chargeResult(1);
					}else if (chargeResult.getSuccess().equals("1")) {
						Log.i("ChargeFragment", "result = "+result);
						// Result codes other than "1", "2" and "4" show no toast.
						if(result.equals("1")) {
							ToastTools.show(context, context.getString(R.string.charge_success));
							// The refresh task gets this same handler, so its messages also go
							// through the reset steps above before the switch.
							RefreshMemberInfo refresh = new RefreshMemberInfo(context, handler);
							refresh.execute(0);
						}else if(result.equals("2")) {
							ToastTools.show(context, context.getString(R.string.card_not_exists));
						}else if(result.equals("4")) {
							ToastTools.show(context, context.getString(R.string.charge_failed));
						}
					}else if (chargeResult.getSuccess().equals("2")) {
						ToastTools.show(context, context.getString(R.string.unknown_error));
					}
				}else {
					ToastTools.show(context, context.getString(R.string.net_exception));
				}
				break;
			}
			case 10001:
				// user_center is only set by the one-argument constructor.
				DialogTool.showChargeMessage(context, getResources().getString(R.string.charge_success_title), user_center, chargeResult);
				break;
			default:
				Toast.makeText(context,
						context.getString(R.string.net_exception), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Only keeps the activity; context itself is taken from getActivity() when the views are
	 * built.
	 */
	public ChargeFragment(UserCenterActivity user_center){
		this.user_center = user_center;
	}

	public ChargeFragment(){
		super();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("ChargeFragment", "onCreateView");
		View rootView;
		// Both layouts must contain charge_card and btn_charge, because initViews looks them up by id.
		if(Tools.isMixBox()){
			rootView = inflater.inflate(R.layout.frag_charge_center_mi,container,false);
		}else{
			rootView = inflater.inflate(R.layout.frag_charge_center,container,false);
		}
		// initViews also assigns context, so onClick and handler depend on onCreateView having run
		// first.
		initViews(rootView);
		return rootView;
	}


	/*
	 * 初始化控件
	 */
	private void initViews(View view) {
		card = (EditText) view.findViewById(R.id.charge_card);
		charge = (Button) view.findViewById(R.id.btn_charge);
		setFocusPoint();
		charge.setOnClickListener(this);
		context = getActivity();
	}
	
	/**
	 * Sets D-pad focus moves: from the field, down and right go to the button, while left and up
	 * go to btn_charge_center. From the button, up and left return to the field, and down and
	 * right point back at the button itself, so focus stays put.
	 */
	private void setFocusPoint(){
		card.setNextFocusDownId(R.id.btn_charge);
		card.setNextFocusLeftId(R.id.btn_charge_center);
		card.setNextFocusRightId(R.id.btn_charge);
		card.setNextFocusUpId(R.id.btn_charge_center);
		charge.setNextFocusDownId(R.id.btn_charge);
		charge.setNextFocusLeftId(R.id.charge_card);
		charge.setNextFocusRightId(R.id.btn_charge);
		charge.setNextFocusUpId(R.id.charge_card);
		
	}

	@Override
	public void onClick(View v) {
		String cardid = card.getText().toString().trim();
		switch (v.getId()) {
		case R.id.btn_charge:// 卡充值按钮
			// The text is trimmed first, so input that is only spaces counts as empty.
			if (cardid == null || "".equals(cardid)) {
				Toast.makeText(context, R.string.card_null, Toast.LENGTH_LONG).show();
			} else {
				final CardChargeAsyncTask task = new CardChargeAsyncTask(context,
						handler);
				// The task is started before the dialog exists. The cancel listener below cancels
				// it with interruption, and because handler closes the dialog with cancel(), the
				// listener also runs after each result arrives.
				task.execute(cardid);
				ChargeFragment.this.pd = new Dialog(context, R.style.loading);
				LayoutInflater inflate = getActivity().getLayoutInflater();
				View char_view = inflate.inflate(R.layout.charge_loading, null);
				charImg = (ImageView) char_view.findViewById(R.id.charge_bar);
				pd.setContentView(char_view);
				pd.setCancelable(true);
				pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						task.cancel(true);
					}
				});
				pd.show();
				// One full turn about the image centre every 800 ms, slowing toward the end of
				// each turn and repeating until handler calls clearAnimation.
				AnimationSet anim = new AnimationSet(true);
				RotateAnimation rotate = new RotateAnimation(0.0f, 360.0f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				rotate.setDuration(800);
				rotate.setInterpolator(new DecelerateInterpolator());
				rotate.setRepeatCount(Animation.INFINITE);
				anim.addAnimation(rotate);
				charImg.startAnimation(anim);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		Log.i("ChargeFrament", "onDestory");
		super.onDestroy();
	}
	
}
