/*
 * Builds the about activity and checks its text view: the about string comes first, followed by a
 * contact line and a privacy link, both as clickable URL spans.
 */
package com.zaldeno.abokiforex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.zaldeno.abokiforex.activities.AboutZaldeNo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutScreenTest {

    @Test
    public void showsTheTextWithTheContactAndPrivacyLinksAppended() {
        AboutZaldeNo about = Robolectric.buildActivity(AboutZaldeNo.class).setup().get();
        TextView text = about.findViewById(R.id.textView1);

        assertTrue(text.getText().toString().startsWith(about.getString(R.string.about_text)));
        assertTrue(text.getText().toString().contains("Send me a message"));
        assertTrue(text.getText().toString().endsWith("Privacy Policy"));
        // Spans are collected over the whole text; exactly two are expected, and the second is the
        // privacy policy link.
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        assertEquals(2, links.length);
        assertTrue(links[1].getURL().endsWith("privacy_policy.html"));
        // Without a LinkMovementMethod the URL spans would show but would not respond to taps.
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
    }
}
