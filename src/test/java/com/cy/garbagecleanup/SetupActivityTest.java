/*
 * Tests of SetupActivity's settings list. They cover the order and look of the rows and show that
 * switches write their preference and at once post, cancel, start or stop the part they control.
 * They also cover the tip-interval row's round trip through a picker and the language row and back
 * button. Rows are read through the adapter rather than from the screen.
 */
package com.cy.garbagecleanup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cy.common.St;
import com.cy.garbagecleanup.service.MainService;
import com.cy.garbagecleanup.service.WindowManagerService;
import com.ksog.erius.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class SetupActivityTest extends RobolectricBase {

	/**
	 * Both fields are set by open(), which each test calls before anything else.
	 */
	private SetupActivity activity;
	private ListView list;

	private SetupActivity open() {
		activity = Robolectric.buildActivity(SetupActivity.class).setup().get();
		list = (ListView) activity.findViewById(R.id.setup_list);
		return activity;
	}

	private View row(int position) {
		// Passing no convertView builds a new row from the adapter's current state, so a row
		// fetched after a change shows that change.
		return list.getAdapter().getView(position, null, list);
	}

	private CompoundButton switchOf(int position) {
		return (CompoundButton) row(position).findViewById(R.id.setup_item_switch);
	}

	@Test
	public void rowsShowInOrderEachWithItsLook() {
		// The junk tip is off before opening, so row 6's switch is expected unchecked. Row 8 keeps
		// its default and is expected checked.
		St.shareSetBoolean(app, MainService.junkShareKey, false);
		open();
		ListAdapter adapter = list.getAdapter();
		assertEquals(15, adapter.getCount());
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			all.append(texts(row(i)));
		}
		// All rows' visible texts are joined in order. The hidden switch of row 0 adds nothing.
		assertEquals("Notification bar|Notification shortcuts|Floating window|Show floating ball|Tips|"
				+ "Low space tip|Junk clean tip|Tip interval|3 days|Not often used apps tip|Language|English|"
				+ "Version|1.0 release|Feedback|捐赠|支持作者|", all.toString());
		assertEquals(View.GONE, switchOf(0).getVisibility());
		assertTrue(switchOf(1).isChecked());
		assertFalse(switchOf(6).isChecked());
		assertTrue(switchOf(8).isChecked());
	}

	@Test
	public void switchesChangeTheirPrefAndTheirPartAtOnce() throws Exception {
		Robolectric.buildService(MainService.class).create();
		idle();
		open();
		// 19172439 is the bar's id and 19172438 the junk tip's, as in the other tests.
		assertNotNull(notification(19172439));
		switchOf(1).performClick();
		assertFalse(MainService.isShowNatification(app));
		// Cancelling takes effect at once. Posting again waits for the looper, hence the idle
		// before the next check.
		assertNull(notification(19172439));
		switchOf(1).performClick();
		idle();
		assertNotNull(notification(19172439));

		switchOf(3).performClick();
		assertFalse(MainService.isShowFloat(app));
		// The shadow application records stopped and started services, so the floating switch is
		// shown to stop and then restart WindowManagerService.
		assertEquals(WindowManagerService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		switchOf(3).performClick();
		assertEquals(WindowManagerService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		// The junk tip is on by default, so creating MainService has posted it.
		assertNotNull(notification(19172438));
		switchOf(6).performClick();
		assertNull(notification(19172438));
	}

	@Test
	public void tipRowOpensThePickerForAResultAndRestartsTheTipWindow() {
		open();
		row(7).performClick();
		ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(TipTimeActivity.class.getName(), picker.intent.getComponent().getClassName());
		assertTrue(picker.requestCode > 0);
		// The preference is stored as the picker would store it before the result comes back. The
		// activity reads it again when it gets the result.
		St.shareSetInt(app, MainService.junktiptimeShareKey, 15);
		shadowOf(activity).receiveResult(picker.intent, 15, null);
		assertEquals("Tip interval|15 days|", texts(list.getAdapter().getView(7, null, list)));
		long deadline = PreferenceManager.getDefaultSharedPreferences(app).getLong("junk_lasttip", 0);
		// Expects now plus 15 days, that is 15 × 86,400,000 = 1,296,000,000 ms, with a minute's
		// tolerance. The L keeps the product in long.
		assertEquals(System.currentTimeMillis() + 15 * 24 * 3600 * 1000L, deadline, 60000);
	}

	@Test
	public void languageRowOpensTheListAndBackCloses() {
		open();
		row(10).performClick();
		assertEquals(SwithLanguageActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.topbar_left).performClick();
		assertTrue(activity.isFinishing());
	}
}
