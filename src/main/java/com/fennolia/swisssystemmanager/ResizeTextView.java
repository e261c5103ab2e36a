package com.fennolia.swisssystemmanager;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView whose text size is fitted to a share of the screen width.
 */
public class ResizeTextView extends TextView {

	/**
	 * Set by the posted check once the text wraps onto a second line, which ends the growth loop.
	 */
	boolean done = false;

	public ResizeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);		
	}

	public ResizeTextView(Context context) {
		super(context);		
	}

	/**
	 * The target width is deviceWidth * percentSize, e.g. 720 * 0.8 = 576 pixels.
	 */
	public void resizeText(int deviceWidth, double percentSize) {
		/* Grow the text from size 1 until it reaches the target width or wraps onto
		 * a second line (then step back one size), and cap the result at 25dp
		 * converted to pixels for the current screen density.
		 */
		// Empty text never gains width, so the loop below would never end.
		if(getText().toString().trim().isEmpty()) {
			return;
		}
		setTextSize(1);		
		Rect bounds = new Rect();
        Paint textPaint = getPaint();
        textPaint.getTextBounds(getText().toString(), 0, getText().toString().length(), bounds);   
        done = false;
        while(bounds.width() < deviceWidth * percentSize && !done) {
        	textPaint = getPaint();
        	textPaint.getTextBounds(getText().toString(), 0, getText().toString().length(), bounds);
        	this.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getTextSize() + 1);
        	post(new Runnable() {
				public void run() {
					if(getLineCount() > 1) {
						setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() - 1);
						done = true;						
					}
				}
			});
        }
        // Converts 25 dp to pixels, e.g. 50 px at density 2.0, because getTextSize reports pixels
        // and the cap is compared against that value.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
        if(this.getTextSize() > px) {
        	this.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        }
	}

}
