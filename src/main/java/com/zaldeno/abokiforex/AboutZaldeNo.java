/*
 * Shows the about screen by inflating its layout, appending two HTML links after the text view's
 * existing text, and making those links tappable.
 */
package com.zaldeno.abokiforex;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class AboutZaldeNo extends AppCompatActivity {

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gc_about);
        TextView tv1 = (TextView) findViewById(R.id.textView1);
        tv1.append(Html.fromHtml("<br> <a href='http://www.facebook.com/ExampleDeveloperPage'>Send me a message and get a prompt reply through my FaceBook Page</a>"));
	tv1.append(Html.fromHtml("<br> <br> <br>  <a href='http://app.example/privacy_policy.html'>Privacy Policy</a>"));
        // Without LinkMovementMethod the anchors render as styled text, but tapping them does not
        // open the link.
        tv1.setMovementMethod(LinkMovementMethod.getInstance());
    }
	
}
