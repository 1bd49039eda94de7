/*
 * Shows the about screen: it sets the layout, wires the player button and a click listener on the
 * link text, then reads this package's version name and code and writes them into the version
 * label. The options menu is reported as created but gets no items.
 */
package ru.quatavia;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.widget.TextView;

import ru.quatavia.ui.AbstractActivity;

public class AboutActivity extends AbstractActivity {
	private TextView aboutLink;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.about);

		Log.d("onCreate", "AboutActivity");

		initPlayerButton();

		aboutLink = (TextView) findViewById(R.id.about_link);
		aboutLink.setOnClickListener(new AboutLinkListener(this, this));

		try {
			PackageInfo pi = getPackageManager().getPackageInfo("ru.quatavia", PackageManager.GET_META_DATA);
			// Builds the version string, a space, the version name and the code in parentheses, so
			// name 1.2 with code 12 ends in " 1.2 (12)". If the package lookup fails, only a stack
			// trace is printed and the label keeps its layout text.
			StringBuffer sb = new StringBuffer().append(getString(R.string.version)).append(" ").append(pi.versionName)
					.append(" (").append(pi.versionCode).append(")");
			((TextView) findViewById(R.id.about_version)).setText(sb.toString());

		} catch (PackageManager.NameNotFoundException ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
