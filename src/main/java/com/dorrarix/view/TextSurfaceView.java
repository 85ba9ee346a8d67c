package com.dorrarix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dorrarix.tools.UiUtil;

/**
 * 滚动字幕
 * The portal's messages (MessageService) scroll from the right edge to the left, and start again
 * at the right edge once the text has left the view. setLoop(false) stops the scrolling.
 */
public class TextSurfaceView extends View {
	private static final int STEP = 2;// 每次移动的像素
	private static final long DELAY = 30;// 移动间隔(ms)
	private String content = "";
	private Paint paint;
	private float x;
	private boolean loop = true;

	private Runnable scroll = new Runnable() {
		@Override
		public void run() {
			if (!loop || content.trim().length() == 0) {
				return;
			}
			x -= STEP;
			if (x < -paint.measureText(content)) {
				x = getWidth();
			}
			invalidate();
			postDelayed(this, DELAY);
		}
	};

	public TextSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(UiUtil.sp2px(context, 22));
	}

	/** 设置内容，从右边开始滚动 */
	public void setContent(String content) {
		this.content = content == null ? "" : content;
		x = getWidth();
		removeCallbacks(scroll);
		post(scroll);
	}

	/** 字体颜色，如 #FFCC00 */
	public void setFontColor(String color) {
		paint.setColor(Color.parseColor(color));
		invalidate();
	}

	public void setLoop(boolean loop) {
		this.loop = loop;
		removeCallbacks(scroll);
		if (loop) {
			post(scroll);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint.FontMetrics fm = paint.getFontMetrics();
		float y = (getHeight() - fm.ascent - fm.descent) / 2;
		canvas.drawText(content, x, y, paint);
	}
}
