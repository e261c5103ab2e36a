package com.fennolia.swisssystemmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Text grown to a share of the screen width, then capped, on a screen of density 2. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xhdpi")
public class ResizeTest {

    @Test
    public void textGrowsToTheWidthAndStopsAtTheCap() {
        ResizeButton button = new ResizeButton(RuntimeEnvironment.getApplication());
        button.setText("Round 1");
        button.resizeText(1080, 0.5);
        float cap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 25, button.getResources().getDisplayMetrics());
        assertEquals(50f, cap, 0f);
        assertEquals(cap, button.getTextSize(), 0f);

        // Grown a pixel at a time: one pixel less still spans 108 pixels, two less do not.
        button.resizeText(1080, 0.1);
        assertTrue(width(button.getPaint(), button.getTextSize() - 1) >= 108);
        assertTrue(width(button.getPaint(), button.getTextSize() - 2) < 108);

        ResizeTextView title = new ResizeTextView(RuntimeEnvironment.getApplication());
        title.setText("Club Night");
        title.resizeText(1080, 0.5);
        assertEquals(cap, title.getTextSize(), 0f);

        // Empty text has nothing to fit and returns at once.
        button.setText("");
        button.resizeText(1080, 0.5);
        title.setText("");
        title.resizeText(1080, 0.5);
    }

    private static int width(Paint paint, float size) {
        Paint copy = new Paint(paint);
        copy.setTextSize(size);
        Rect bounds = new Rect();
        copy.getTextBounds("Round 1", 0, 7, bounds);
        return bounds.width();
    }
}
