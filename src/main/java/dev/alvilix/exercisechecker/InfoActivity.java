package dev.alvilix.exercisechecker;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the how-to text on the first start ("firstOpen" true), else the app's information.
 */
public class InfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);

		TextView tvInfo = (TextView) findViewById(R.id.tv_info);
		// A missing "firstOpen" extra counts as false, so any other start shows the app's
		// information.
		if (getIntent().getBooleanExtra("firstOpen", false)) {
			tvInfo.setText(R.string.info_first);
		} else {
			tvInfo.setText(R.string.info_about);
		}
	}
}
