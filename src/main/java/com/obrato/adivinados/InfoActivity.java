/*
 * Fills a static information screen. Each label takes its text from string resources, with the
 * shared asset font and white text. The web, email and two description lines are built as HTML
 * anchors through Html.fromHtml, and LinkMovementMethod makes those anchors tappable. The screen
 * keeps no state and reads nothing back.
 */
package com.obrato.adivinados;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class InfoActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		PreferenceManager.getDefaultSharedPreferences(this);
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/CFMarieEve.ttf");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);

		// The one variable is reused for each view in turn. Every block sets the text first, then
		// the typeface and the color.
		TextView title = (TextView) findViewById(R.id.txtAppName);
		title.setText(getResources().getString(R.string.app_name));
		
		title.setTypeface(tf);
		title.setTextColor(Color.WHITE);

		title = (TextView) findViewById(R.id.author);
		title.setText(getResources().getString(R.string.author));
		title.setTypeface(tf);
		title.setTextColor(Color.WHITE);


		title = (TextView) findViewById(R.id.author_value);
		title.setText(getResources().getString(R.string.author_value));
		title.setTypeface(tf);
		title.setTextColor(Color.WHITE);


		title = (TextView) findViewById(R.id.web);
		title.setText(getResources().getString(R.string.web));
		title.setTypeface(tf);
		title.setTextColor(Color.WHITE);


		title = (TextView) findViewById(R.id.web_value);
		// The same web_value string is both the href and the visible text, so the link shows its
		// own target.
		title.setText(Html.fromHtml("<a href=\""
				+ getResources().getString(R.string.web_value) + "\">"
				+ getResources().getString(R.string.web_value) + "</a>"));
		title.setMovementMethod(LinkMovementMethod.getInstance());
		title.setTypeface(tf);
		title.setTextColor(Color.WHITE);


		title = (TextView) findViewById(R.id.email);
		title.setText(getResources().getString(R.string.email));
		title.setTypeface(tf);
		title.setTextColor(Color.WHITE);


		title = (TextView) findViewById(R.id.email_value);
		String email = getResources().getString(R.string.email_value);
		// A mailto anchor: tapping it opens a mail composer addressed to email_value, with the app
		// name as the subject.
		title.setText(Html.fromHtml("<a href=\"mailto:" + email + "?subject="
				+ getResources().getString(R.string.app_name) + "\">" + email
				+ "</a>"));
		title.setMovementMethod(LinkMovementMethod.getInstance());
		title.setTypeface(tf);
		title.setTextColor(Color.WHITE);


		// This view keeps the text from its layout; only its font and color change.
		title = (TextView) findViewById(R.id.description_info);
		title.setTypeface(tf);
		title.setTextColor(Color.WHITE);


		title = (TextView) findViewById(R.id.description_info1);
		// The resource text is joined to two fixed anchors before parsing, so fromHtml turns the
		// whole string into one spanned text.
		String value = getResources().getString(R.string.description_info1)
				+ " <a href=\"https://www.facebook.com/ExampleStudio\">facebook</a> o <a href=\"https://twitter.com/#!/ExampleStudio\">twitter</a>";
		title.setText(Html.fromHtml(value));
		title.setMovementMethod(LinkMovementMethod.getInstance());
		title.setTypeface(tf);
		title.setTextColor(Color.WHITE);

		TextView descInfo = (TextView) findViewById(R.id.description_info2);
		// The same pattern as above, with an anchor to this app's store page.
		value = getResources().getString(R.string.description_info2)
				+ " <a href=\"http://market.android.com/details?id=com.obrato.adivinados\">market</a>";
		descInfo.setText(Html.fromHtml(value));
		descInfo.setMovementMethod(LinkMovementMethod.getInstance());
		descInfo.setTypeface(tf);
		descInfo.setTextColor(Color.WHITE);


		title = (TextView) findViewById(R.id.description_info3);
		title.setText(getResources().getString(R.string.description_info3));
		title.setTypeface(tf);
		title.setTextColor(Color.WHITE);


	}
}
