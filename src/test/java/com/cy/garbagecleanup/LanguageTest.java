/*
 * Tests the language switch under Robolectric. Picking a row in the language list restarts
 * MainActivity on a cleared task. After that, the settings screen and MainService's junk notice
 * use the chosen language. Expected strings list each visible text followed by a bar.
 */
package com.cy.garbagecleanup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.cy.garbagecleanup.service.MainService;
import com.ksog.erius.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LanguageTest extends RobolectricBase {

	private void choose(int position) {
		SwithLanguageActivity activity = Robolectric.buildActivity(SwithLanguageActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.switch_language_list);
		// Clicks the row's own view at that position, as a user tap would.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Intent restart = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
	}

	private String settingsTexts() {
		SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
		ListView list = (ListView) setup.findViewById(R.id.setup_list);
		// The top bar plus row 10 of the settings list, the row that names the language.
		return texts(setup.findViewById(R.id.topBar)) + texts(list.getAdapter().getView(10, null, list));
	}

	@Test
	public void choosingALanguageChangesTheScreensTexts() {
		SwithLanguageActivity activity = Robolectric.buildActivity(SwithLanguageActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.switch_language_list);
		// Before any choice, English is ON and the other row OFF.
		assertEquals("简体中文|OFF|", texts(list.getAdapter().getView(0, null, list)));
		assertEquals("English|ON|", texts(list.getAdapter().getView(1, null, list)));

		choose(0);
		assertEquals("返回|设置|语言|简体中文|", settingsTexts());
		Robolectric.buildService(MainService.class).create();
		idle();
		// A service created after the choice posts the junk notice in Chinese, with the default
		// tip time of 3.
		assertEquals("手机清理|已3天未清理垃圾，点击清理|", texts(notification(19172438)));
		choose(1);
		assertEquals("Back|Settings|Language|English|", settingsTexts());
	}
}
