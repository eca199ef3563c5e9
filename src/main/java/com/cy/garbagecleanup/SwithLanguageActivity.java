/*
 * Shows the available languages in a list and switches the app's language when one is tapped.
 * initView fills a SimpleAdapter from LanguageControl.getMapData, binding each map's language text
 * and ischoose flag to a row, and registers this activity both as the adapter's view binder and as
 * the list's click listener. onItemClick looks up the language code at the tapped position in
 * getLanguageList, so that list and the map data must share the same order.
 */
package com.cy.garbagecleanup;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.ToggleButton;

import com.cy.garbagecleanup.control.LanguageControl;
import com.cy.garbagecleanup.view.TopBar;
import com.cy.garbagecleanup.view.TopBarClickListener;
import com.ksog.erius.R;

public class SwithLanguageActivity extends RootActivity implements AdapterView.OnItemClickListener, SimpleAdapter.ViewBinder {

    /**
     * Created in initView and used by onItemClick to turn a row position into a language code.
     */
    private LanguageControl languageControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swith_language);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initView();
    }

    private void initView() {
        //顶部菜单栏
        TopBar topBar = (TopBar) findViewById(R.id.language_topbar);
        topBar.setTopBarClickListener(new TopBarClickListener() {
            @Override
            public void rightBtnClick() {

            }

            @Override
            public void leftBtnClick() {
                SwithLanguageActivity.this.finish();

            }
        });
        languageControl = new LanguageControl(SwithLanguageActivity.this);
        ListView languageList = (ListView) findViewById(R.id.switch_language_list);
        adapter = new SimpleAdapter(
                SwithLanguageActivity.this,
                languageControl.getMapData(),
                R.layout.item_switch_language,
                new String[]{"language", "ischoose"},
                new int[]{R.id.switch_language_tv, R.id.switch_language_rbtn});
        adapter.setViewBinder(this);

        languageList.setOnItemClickListener(this);
        languageList.setAdapter(adapter);
    }

    private SimpleAdapter adapter;

    @Override
    public boolean setViewValue(View view, Object data, String textRepresentation) {
        // Only the toggle is handled here; returning false for other views leaves the text binding
        // to SimpleAdapter.
        if (view instanceof ToggleButton) {
            ToggleButton rb = (ToggleButton) view;
            // SimpleAdapter passes an empty string for a null value, so only an ischoose of "1"
            // checks the toggle.
            if (textRepresentation.equals("1")) {
                rb.setChecked(true);
            } else {
                rb.setChecked(false);
            }
            // The toggle is made unclickable so that taps are left to the row's item click
            // listener.
            rb.setClickable(false);
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String current = languageControl.getLanguageList().get(position).getL_code();
        ToggleButton toggleButton = (ToggleButton) view.findViewById(R.id.switch_language_rbtn);
        // The language is updated to the tapped code first, and only then is LanguageControl asked
        // to restart the program.
        languageControl.updataSystemLanguage(current);// 更新系统语言
        languageControl.reStartProgram();
        toggleButton.setChecked(true);
        adapter.notifyDataSetChanged();
    }

}
