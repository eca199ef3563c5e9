/*
 * Builds the settings screen as a list of row maps handed to SetupAdapter, each row tagged with a
 * vIndex number from 1 to 15. onCreate calls initView, which wires the top bar, creates
 * LanguageControl and only then builds the rows, since the language row reads from it; initUM then
 * starts the feedback agent. getCurrentTime and getDeltaTime format and compare timestamps, and
 * getSimpleData uses them to decide whether to append two extra rows. onActivityResult rebuilds
 * the rows after a result comes back, replaces the row at index 7 with the stored tip interval,
 * saves a time value and refreshes the adapter through its static setter.
 */
package com.cy.garbagecleanup;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ListView;

import com.cy.common.St;
import com.cy.garbagecleanup.adapter.SetupAdapter;
import com.cy.garbagecleanup.control.LanguageControl;
import com.cy.garbagecleanup.service.MainService;
import com.cy.garbagecleanup.view.TopBar;
import com.cy.garbagecleanup.view.TopBarClickListener;
import com.ksog.erius.R;
import com.umeng.fb.FeedbackAgent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 设置
 *
 */
public class SetupActivity extends RootActivity {

	private FeedbackAgent agent;
	/**
	 * Row list built by getSimpleData; onActivityResult replaces it with a fresh build and pushes
	 * that to SetupAdapter through its static SetData.
	 */
	private List<Map<String, Object>> setData;
	SetupAdapter adapter;
    public static boolean ZM_WIDOW_SWITCH = true;
    /**
     * Added to the fixed begin time in getDeltaTime; at 0 the cutoff for the extra rows is exactly
     * that moment.
     */
    private static final long SLEEPTIME = 0;
    private TopBar topBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// A setupL extra of "1" makes the activity enter with a slide from the left; a missing
		// extra or any other value keeps the default transition.
		if (getIntent().getStringExtra("setupL")!=null) {
			if ("1".equals(getIntent().getStringExtra("setupL"))) {
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		}
        // Collapses the status bar on creation; onResume repeats it each time the screen comes
        // back to the front.
        St.collapseStatusBar(SetupActivity.this);
		// initView must run before anything reads languageControl, as getSimpleData does when it
		// builds the language row.
		initView();
		initUM();
    }


    /**
     * Only the left button acts, closing this screen; the right button's handler is empty.
     */
    private void initTopBar() {
        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setTopBarClickListener(new TopBarClickListener() {
            @Override
            public void rightBtnClick() {
            }

            @Override
            public void leftBtnClick() {
                SetupActivity.this.finish();
            }
        });

    }

    private LanguageControl languageControl;

    private void initUM() {
        agent = new FeedbackAgent(this);
        agent.sync();

    }

    /**
     * @return yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentTime() {
        // Uses the same pattern that getDeltaTime parses, so its output can be passed straight
        // back in as nowTime.
        final long time = System.currentTimeMillis();
        final DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return format.format(time);
    }

    /**
     * @param nowTime   yyyy-MM-dd HH:mm:ss
     * @param beginTime yyyy-MM-dd HH:mm:ss
     * @return [0]:天数  [1]:小时数  [2]:分钟数  [3]:秒数 [4]: -1 结束
     */
    public static long[] getDeltaTime(String nowTime, String beginTime, long startTime) {
        // Any string that does not match this pattern makes parse throw, which the catch below
        // turns into the ended flag.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Millisecond sizes of an hour, a minute and a second, used to split the difference into
        // units.
        long nh = 1000 * 60 * 60;
        long nm = 1000 * 60;
        long ns = 1000;
        long[] result = new long[5];
        try {
            Date dNow = df.parse(nowTime);
            Date dBegin = df.parse(beginTime);
            // Milliseconds left until beginTime plus startTime; zero or negative means that moment
            // has already passed.
            long diff = (dBegin.getTime() + startTime) - dNow.getTime();
            Log.e("JULY", "expire:" + (dBegin.getTime() + startTime));
            Log.e("JULY", "   now:" + dNow.getTime());
            Log.e("JULY", "     l:" + diff);
            if (diff > 0) {
                // Each unit takes the whole count and subtracts the larger units already taken;
                // for diff = 90061000 this gives 1 day, 1 hour, 1 minute and 1 second.
                long day = diff / (24 * nh);
                long hour = diff / nh - day * 24;
                long min = diff / nm - day * 24 * 60 - hour * 60;
                long sec = diff / ns - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60;
                result[0] = day;
                result[1] = hour;
                result[2] = min;
                result[3] = sec;
            } else {
                // Only slot 4 is written here, so the first four slots stay 0; callers test slot 4
                // for -1.
                result[4] = -1;
            }
        } catch (Exception e) {
            // A parse failure is reported the same way as a moment that has passed.
            result[4] = -1;
        }
        return result;
    }


    private void initView() {
        initTopBar();
        languageControl = new LanguageControl(this);
        ListView settingsListView = (ListView) findViewById(R.id.setup_list);
        setData = getSimpleData();
        adapter = new SetupAdapter(setData, this);
        settingsListView.setAdapter(adapter);
    }


	/**
	 * Row positions are fixed by insertion order: onActivityResult relies on the tip-time row
	 * (vIndex 8) sitting at index 7, after the seven rows added before it.
	 */
	private List<Map<String, Object>> getSimpleData() {
		List<Map<String, Object>> mylist = new ArrayList<Map<String, Object>>();
        Map<String, Object> zu1 = new HashMap<String, Object>();
        zu1.put("values", getString(R.string.notification_more_line1_title));
        zu1.put("vIndex", 1);
        mylist.add(zu1);

        Map<String, Object> switch1 = new HashMap<String, Object>();
        switch1.put("name", getString(R.string.notification_more_line1_content_title));
        switch1.put("values", "");
        switch1.put("vIndex", 2);
        mylist.add(switch1);

        Map<String, Object> zu2 = new HashMap<String, Object>();
        zu2.put("values", getString(R.string.notification_more_line2_title));
        zu2.put("vIndex", 3);
        mylist.add(zu2);

        Map<String, Object> switch2 = new HashMap<String, Object>();
        switch2.put("name", getString(R.string.notification_more_line2_content_title));
        switch2.put("values", "");
        switch2.put("vIndex", 4);
        mylist.add(switch2);

        Map<String, Object> group3 = new HashMap<String, Object>();
        group3.put("values", getString(R.string.setup_group_title_junk));
        group3.put("vIndex", 5);
        mylist.add(group3);

        Map<String, Object> switch3 = new HashMap<String, Object>();
        switch3.put("name", getString(R.string.setup_item_name_space));
        switch3.put("values", "");
        switch3.put("vIndex", 6);
        mylist.add(switch3);

        Map<String, Object> switch4 = new HashMap<String, Object>();
        switch4.put("name", getString(R.string.setup_item_name_junktip));
        switch4.put("values", "");
        switch4.put("vIndex", 7);
        mylist.add(switch4);

        Map<String, Object> switch5 = new HashMap<String, Object>();
        switch5.put("name", getString(R.string.setup_item_name_tiptime));
        switch5.put("values", "");
        switch5.put("vIndex", 8);
        mylist.add(switch5);

        Map<String, Object> switch6 = new HashMap<String, Object>();
        switch6.put("name", getString(R.string.setup_item_name_notoften));
        switch6.put("values", "");
        switch6.put("vIndex", 9);
        mylist.add(switch6);

        // This row carries only its vIndex, with no name or values.
        Map<String, Object> backgroud = new HashMap<String, Object>();
        backgroud.put("vIndex", 10);
        mylist.add(backgroud);

        // Rows 11 to 13 use a state key instead of values; the language row shows
        // LanguageControl's current language.
        Map<String, Object> mmap1 = new HashMap<String, Object>();
        mmap1.put("name", getString(R.string.setup_name_language));
        mmap1.put("state", languageControl.getCurrentLanguage());
        mmap1.put("vIndex", 11);
        mylist.add(mmap1);

        Map<String, Object> mmap2 = new HashMap<String, Object>();
        mmap2.put("name", getString(R.string.setup_name_version));
        mmap2.put("state", getVersion());
        mmap2.put("vIndex", 12);
        mylist.add(mmap2);

        Map<String, Object> mmap3 = new HashMap<String, Object>();
        mmap3.put("name", getString(R.string.setup_name_idea));
        mmap3.put("state", "");
        mmap3.put("vIndex", 13);
        mylist.add(mmap3);

        // Stores the current time under "time" only when nothing is saved yet, so an existing
        // value is never overwritten here; nothing in this method reads it back.
        final SharedPreferences shpf = PreferenceManager.getDefaultSharedPreferences(this);
        String time = shpf.getString("time", "");
        if (TextUtils.isEmpty(time)) {
            String currentTime = getCurrentTime();
            shpf.edit().putString("time", currentTime).commit();
        }
        // Slot 4 is -1 once the current time has passed the fixed moment plus SLEEPTIME, or if
        // parsing fails; only then are rows 14 and 15, with fixed Chinese names, appended.
        long le = getDeltaTime(getCurrentTime(), "2016-5-5 8:54:00", SLEEPTIME)[4];
                if (le == -1) {
                    Map<String, Object> mmap4 = new HashMap<String, Object>();
                    mmap4.put("name", "捐赠");
                    mmap4.put("state", "");
                    mmap4.put("vIndex", 14);
                    mylist.add(mmap4);

                    Map<String, Object> mmap5 = new HashMap<String, Object>();
                    mmap5.put("name", "支持作者");
                    mmap5.put("state", "");
                    mmap5.put("vIndex", 15);
                    mylist.add(mmap5);
                }

		return mylist;
	}

	/**
	 * Falls back to the setup_name_version_value string when the package lookup fails; in both
	 * cases that string is also appended to the result.
	 */
	private String getVersion() {
		String vername;
		PackageManager packageManager = getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			vername = packInfo.versionName;
		} catch (NameNotFoundException e) {
			vername = getString(R.string.setup_name_version_value);

		}
		return vername + getString(R.string.setup_name_version_value);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any positive request code is handled alike, and the result code itself is taken as the
		// day count.
		if (requestCode > 0) {
			int model = resultCode;
			// RESULT_CANCELED, when the picker is left without a choice, falls back to 3 days.
			if (resultCode == RESULT_CANCELED) {
				model = 3;
			}
			// Rebuilds all rows, then overwrites index 7 with a tip-time row whose values hold
			// MainService.GetJunkTipTime, which the plain build leaves empty.
			setData = getSimpleData();
			Map<String, Object> switch5 = new HashMap<String, Object>();
	        switch5.put("name", getString(R.string.setup_item_name_tiptime));
	        switch5.put("values", MainService.GetJunkTipTime(this));
	        switch5.put("vIndex", 8);
	        setData.set(7, switch5);
			// The day count is multiplied by 24 * 60 before saving under junk_lasttip, so 3 days
			// gives 4320.
			St.shareSetToTime(this, "junk_lasttip", model * 24 * 60);// 上一次选择的
			// SetupAdapter gets the new list through its static setter before the refresh, because
			// the adapter was built on the old list.
			SetupAdapter.SetData(setData);
			adapter.notifyDataSetChanged();
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
        St.collapseStatusBar(SetupActivity.this);
    }


}
