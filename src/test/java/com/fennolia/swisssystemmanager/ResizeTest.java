package com.fennolia.swisssystemmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.util.TypedValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Job 12: text grown to a share of the screen width, then capped. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResizeTest {

    @Test
    public void textGrowsToTheWidthAndStopsAtTheCap() {
        ResizeButton button = new ResizeButton(RuntimeEnvironment.getApplication());
        button.setText("Round 1");
        button.resizeText(1080, 0.5);
        assertEquals(25f, button.getTextSize(), 0f);

        button.resizeText(100, 0.2);
        Rect bounds = new Rect();
        button.getPaint().getTextBounds("Round 1", 0, 7, bounds);
        assertTrue(bounds.width() >= 20 && button.getTextSize() < 25);

        ResizeTextView title = new ResizeTextView(RuntimeEnvironment.getApplication());
        title.setText("Club Night");
        title.resizeText(1080, 0.5);
        float cap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, title.getResources().getDisplayMetrics());
        assertEquals(cap, title.getTextSize(), 0f);
    }
}
