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
        x_2 helper = new x_2(null);
        TextPaint paint = helper.g();
        float ascent = Math.abs(paint.getFontMetrics().ascent);

        assertEquals(paint.measureText("USD"), helper.h("USD"), 0f);
        assertEquals(ascent, helper.f("USD"), 0f);
        assertEquals(paint.measureText("USD"), helper.h("NAIRA RATE"), 0f);

        helper.l(true);
        assertEquals(paint.measureText("NAIRA RATE"), helper.h("NAIRA RATE"), 0f);
        assertEquals(0f, new x_2(null).f(null), 0f);
    }
}
