/*
 * An image view that zooms and highlights on focus and can paint extra content over its image. On
 * focus gain it cancels any pending background clear, sets a rounded or white background, applies
 * scaleUp and moves itself in front of its siblings. On focus loss it applies scaleDown and, 100
 * ms later, its handler makes the background transparent. onDraw paints, in order: the custom text
 * background and text, the icon from setimg, and the label from settext.
 */
package com.dorrarix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dorrarix.act.R;
import com.dorrarix.tools.Tools;

public class ImageButton extends ImageView{
	// 属性
	private boolean custom;
	// 文字
	private String text;
	// 上下文
	private Context context;
	// 执行动画
	Animation scaleUp;
	Animation scaleDown;
	private Bitmap imgbm;
	private String textname = null;
	private boolean isRadius;

	public ImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
	}

	public ImageButton(Context context) {
		this(context, null);
	}

	/**
	 * Only this constructor loads scaleUp and scaleDown, which onFocusChanged uses. Views built with
	 * the other constructors need them set before their focus changes.
	 */
	public ImageButton(Context context, boolean custom, String text) {
		this(context, null);
		this.custom = custom;
		this.text = text;
		setFocusable(true);
		scaleUp = AnimationUtils.loadAnimation(context, R.anim.imagebut);
		scaleDown = AnimationUtils.loadAnimation(context, R.anim.imagebut_big);
	}

	public void setHasRadius(boolean isRadius){
		this.isRadius=isRadius;
	}
	
	public void settext(String text) {
		this.textname = text;
	}

	/**
	 * The drawable must be a BitmapDrawable or the cast throws; its bitmap is passed with 91 and
	 * 91 to Tools.getIconBitmap, and the result is kept. Passing null removes the icon.
	 */
	public void setimg(Drawable img) {
		if (img != null) {
			BitmapDrawable bd = (BitmapDrawable) img;
			imgbm = bd.getBitmap();
			this.imgbm = Tools.getIconBitmap(imgbm, 91, 91);
		} else {
			this.imgbm = null;
		}
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
								  Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if (gainFocus) {
			// Drops a background clear still pending from a focus loss under 100 ms ago, which
			// would otherwise erase the highlight just set.
			handler.removeMessages(0);
			clearAnimation();
			if(isRadius){
				setBackgroundResource(R.drawable.main_item_bg_shape);
			}else{
				setBackgroundColor(Color.WHITE);
			}
			// Fill-after keeps the view at its scaled-up size once the animation ends, instead of
			// snapping back.
			scaleUp.setFillAfter(true);
			setAnimation(scaleUp);
			bringToFront();
		}else{
			clearAnimation();
			setAnimation(scaleDown);
			// The background is cleared 100 ms later through handler, so the highlight is still
			// visible while scaleDown starts.
			handler.sendEmptyMessageDelayed(0, 100);
		}
	}

	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setBackgroundColor(Color.TRANSPARENT);
		}
		
	};
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Custom mode decodes home_textbg on every draw and fills a black rounded rectangle,
		// radius 14, the size of that bitmap. It then draws the bitmap with SRC_IN, which keeps
		// source pixels only where the canvas already has alpha.
		if (custom) {
			
			Paint paint = new Paint();
			Typeface font = Typeface
					.create(Typeface.SANS_SERIF, Typeface.NORMAL);
			paint.setTypeface(font);
			paint.setTextSize(30);
			paint.setColor(Color.WHITE);

			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.home_textbg);
			Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()) ;
			RectF rectF = new RectF(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
			float roundPx = 14;
			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(Color.BLACK);
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()) ;
			canvas.drawBitmap(bitmap, src, rect, paint);

			paint.setTextAlign(Paint.Align.CENTER);
			// The same paint is reused, so this text is drawn in black with SRC_IN still set.
			// Align.CENTER makes x the horizontal middle, and 200 is the baseline.
			canvas.drawText(text, this.getWidth()/2, 200, paint);
		}
		if (imgbm != null) {
			Paint paint = new Paint();
			Typeface font1 = Typeface
					.create(Typeface.SANS_SERIF, Typeface.NORMAL);
			// The icon's top-left corner sits at 70, 50 in view pixels, using a default paint.
			canvas.drawBitmap(imgbm, 70, 50, paint);
		}
		if (textname != null) {
			Paint paint = new Paint();
			Typeface font1 = Typeface
					.create(Typeface.SANS_SERIF, Typeface.NORMAL);

			paint.setTypeface(font1);
			paint.setTextSize(30);
			paint.setColor(Color.WHITE);
			paint.setTextAlign(Paint.Align.CENTER);
			// Drawn at the same centre and baseline as the custom-mode text, so the two overlap if
			// both are set.
			canvas.drawText(textname, this.getWidth()/2,200,paint);
		}
	}
}
