package com.cy.garbagecleanup;

import android.app.Activity;
import android.os.Bundle;

import com.cy.garbagecleanup.control.LanguageControl;

/**
 * Base of every activity: applies the saved language before the content is set.
 */
public class RootActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate so the activity and its layout come up in the saved locale.
		new LanguageControl(this).applyLanguage();
		super.onCreate(savedInstanceState);
	}
}
