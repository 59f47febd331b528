/*
 * Shows the manual layout as a screen of its own, with no other logic.
 */
package dev.alvilix.exercisechecker;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the help text.
 */
public class ManualActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manual);
	}
}
