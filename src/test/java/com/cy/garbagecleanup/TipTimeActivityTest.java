/*
 * Tests of TipTimeActivity, the interval picker that SetupActivity's tip row opens for a result.
 * One test picks 7 days and checks the stored preference, the settings row and the new tip
 * deadline. The other cancels and checks that the 3-day default remains.
 */
package com.cy.garbagecleanup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.cy.garbagecleanup.service.MainService;
import com.ksog.erius.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class TipTimeActivityTest extends RobolectricBase {

	private SetupActivity setup;
	private ShadowActivity.IntentForResult picker;

	/**
	 * Opens settings, clicks the tip-interval row and keeps the for-result intent so that tests
	 * can start the picker with it and return a result to settings.
	 */
	private void openPicker() {
		setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
		ListView rows = (ListView) setup.findViewById(R.id.setup_list);
		rows.getAdapter().getView(7, null, rows).performClick();
		picker = shadowOf(setup).getNextStartedActivityForResult();
	}

	private String tipRow() {
		ListView rows = (ListView) setup.findViewById(R.id.setup_list);
		return texts(rows.getAdapter().getView(7, null, rows));
	}

	private long tipWindowDays() {
		long deadline = PreferenceManager.getDefaultSharedPreferences(app).getLong("junk_lasttip", 0);
		// Rounds the distance from now to the deadline to whole days. A deadline 7 days ahead,
		// less the few milliseconds the test takes, comes out as 7.
		return Math.round((deadline - System.currentTimeMillis()) / (24 * 3600 * 1000.0));
	}

	@Test
	public void choosingSevenDaysStoresItAndTheSettingsRowShowsIt() {
		openPicker();
		TipTimeActivity tip = Robolectric.buildActivity(TipTimeActivity.class, picker.intent).setup().get();
		ListView list = (ListView) tip.findViewById(R.id.setup_time_tiptime_list);
		assertEquals(4, list.getAdapter().getCount());
		String marked = "";
		for (int i = 0; i < 4; i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Each row's mark is found by a view id equal to its day count (1, 3, 7 or 15). With
			// the default of 3, only the second row is selected.
			marked += texts(row) + row.findViewById(i == 0 ? 1 : i == 1 ? 3 : i == 2 ? 7 : 15).isSelected() + "|";
		}
		assertEquals("1 day|false|3 days|true|7 days|false|15 days|false|", marked);

		// Picking the third row, 7 days, stores the interval and finishes the picker.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		assertTrue(tip.isFinishing());
		assertEquals(7, MainService.GetJunkTipTime(app));
		// Hands the picker's own result code to settings, as the system would when the picker
		// closes.
		shadowOf(setup).receiveResult(picker.intent, shadowOf(tip).getResultCode(), null);
		assertEquals("Tip interval|7 days|", tipRow());
		assertEquals(7, tipWindowDays());
	}

	@Test
	public void leavingWithoutAChoiceKeepsThreeDays() {
		openPicker();
		// Even a cancelled result resets the tip deadline, which is still 3 days out.
		shadowOf(setup).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
		assertEquals("Tip interval|3 days|", tipRow());
		assertEquals(3, tipWindowDays());
	}
}
