/*
 * Shows the about screen: it inflates the gc_about layout, adds two HTML links under the existing
 * text and makes them clickable.
 */
package com.zaldeno.abokiforex.activities;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldeno.abokiforex.R;

public class AboutZaldeNo extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gc_about);
		TextView tv=(TextView) findViewById(R.id.textView1);
		// Html.fromHtml turns the anchor tag into a link span, and append keeps the layout's text
		// in front of it.
		tv.append(Html.fromHtml("<br> <a href='http://www.facebook.com/ExampleForexPage'>Send me a message and get a prompt reply through my FaceBook Page</a>"));
		tv.append(Html.fromHtml("<br> <br> <br>  <a href='http://www.forex-app.example/privacy_policy.html'>Privacy Policy</a>"));
		//setting movement method so the links above are clickable
		tv.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
