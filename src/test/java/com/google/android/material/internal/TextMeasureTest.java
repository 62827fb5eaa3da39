/*
 * Checks that TextMeasureHelper caches the measured width: a later call with other text returns
 * the cached width until the width is marked dirty.
 */
package com.google.android.material.internal;

import static org.junit.Assert.assertEquals;

import android.text.TextPaint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextMeasureTest {

    @Test
    public void keepsTheMeasuredWidthAndAscentUntilMarkedDirty() {
        TextMeasureHelper helper = new TextMeasureHelper(null);
        TextPaint paint = helper.getTextPaint();
        // A font's ascent is negative above the baseline, hence the absolute value as the expected
        // height.
        float ascent = Math.abs(paint.getFontMetrics().ascent);

        assertEquals(paint.measureText("USD"), helper.getTextWidth("USD"), 0f);
        assertEquals(ascent, helper.getTextHeight("USD"), 0f);
        assertEquals(paint.measureText("USD"), helper.getTextWidth("NAIRA RATE"), 0f);

        helper.setTextWidthDirty(true);
        assertEquals(paint.measureText("NAIRA RATE"), helper.getTextWidth("NAIRA RATE"), 0f);
        // A fresh helper asked for null text reports a height of 0.
        assertEquals(0f, new TextMeasureHelper(null).getTextHeight(null), 0f);
    }
}
