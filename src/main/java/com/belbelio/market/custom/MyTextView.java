/*
 * TextView that draws the current date and time in red 30px text over its own content, on a canvas
 * rotated 30 degrees about its origin. A runnable posted from initPaint invalidates the view and
 * reposts itself every 1000 ms, so the drawn time updates.
 */
package com.belbelio.market.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.TextView;

import java.util.Date;

public class MyTextView extends TextView {

	private Paint mPaint;

	private void initPaint() {
		mPaint = new Paint();		   
		mPaint.setColor(Color.RED);
		mPaint.setTextSize(30f);
		mPaint.setAntiAlias(true);
		
		// redraw once per second
		post(new Runnable() {
			@Override
			public void run() {
				invalidate();
				postDelayed(this, 1000);
			}
		});
	}

	public MyTextView(Context context) {
		super(context);
		initPaint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		canvas.rotate(30f);
		
		canvas.drawText(new Date().toString(), 30, 30, mPaint );
	}

}
