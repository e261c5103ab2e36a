package com.fennolia.swisssystemmanager;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

/**
 * Button whose text size is fitted to a share of the screen width.
 */
public class ResizeButton extends Button {
	
	/**
	 * Set by the posted check once the text wraps onto a second line, which ends the growth loop.
	 */
	boolean done = false;

	public ResizeButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ResizeButton(Context context, AttributeSet attrs) {
		super(context, attrs);		
	}

	public ResizeButton(Context context) {
		super(context);		
	}

	/**
	 * The target width is deviceWidth * percentSize, e.g. 1080 * 0.5 = 540 pixels.
	 */
	public void resizeText(int deviceWidth, double percentSize) {
		/* Grow the text from size 1 until it reaches the target width or wraps onto
		 * a second line (then step back one size), and cap the result at 25.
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
        // The final size is capped at 25 sp whatever width was reached. getTextSize reports pixels,
        // so the cap is converted to pixels for the comparison.
        if(this.getTextSize() > TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 25, getResources().getDisplayMetrics())) {
        	this.setTextSize(25);
        }
	}

}
