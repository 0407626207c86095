/*
 * Lists the app languages in Strings.KEYS order, each row named in the app's current language,
 * with a mark on the stored choice. A tap calls Strings.setLanguage, which saves the key and drops
 * the cached localized context. languageChangSet then rereads the title and redraws the rows, and
 * a local broadcast tells the other screens. On the USB programme type the screen is kept
 * landscape, and it closes when the device goes offline.
 */
package com.valsadex.bkCamera.uirelated.functionpage.setting;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valsadex.bkCamera.logicrelated.camera.CameraConstant;
import com.valsadex.bkCamera.logicrelated.camera.CameraManager;
import com.valsadex.bkCamera.uirelated.base.DeviceConnectStatusBaseActivity;
import com.valsadex.bkCamera.uirelated.other.Language.Strings;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.SystemUtil;
import com.valsadex.usee_endscop_sh.R;

/**
 * Language choice. Every language is listed under its own name and the current one is marked. A
 * tap stores the new language, redraws this screen and tells the other open screens through
 * LANGUAGE_CHANGE_NOTIFY.
 */
public class WsLanguageActivity extends DeviceConnectStatusBaseActivity implements View.OnClickListener {

    /** Names of Strings.KEYS, in the same order. */
    private static final int[] LANGUAGE_NAMES = {R.string.Language_Schinese, R.string.Language_Tchinese,
            R.string.Language_English, R.string.Language_German, R.string.Language_Japanese,
            R.string.Language_French, R.string.Language_Spanish, R.string.Language_Korean,
            R.string.Language_Italian, R.string.Language_Russian};

    /**
     * Kept as a field so languageChangSet can redraw the rows. It must be assigned before the
     * first languageChangSet call in onCreate.
     */
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same bar handling as the other setting screens: type 4 is transparent and landscape.
        if (CameraManager.mProgrammeType == CameraConstant.VALSADEX_USB) {
            SystemUtil.setTransparent(this);
            // Locks whatever orientation the screen has now; onStart then turns a portrait screen
            // to landscape.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        } else {
            SystemUtil.setStatusBarColor(this, R.color.app_setting_topbar_bg, false);
        }
        setContentView(R.layout.activity_language);
        // mTopBar, mTitle and mBack are not declared here, so they come from the base activity;
        // they must be found before languageChangSet sets the title.
        mTopBar = findViewById(R.id.add_user_topbar);
        mTitle = findViewById(R.id.app_topbar_center_text);
        mBack = findViewById(R.id.app_topbar_left_image);
        mTopBar.setBackgroundColor(getResources().getColor(R.color.app_setting_topbar_bg));
        mTitle.setTextColor(getResources().getColor(R.color.appwhite));
        mTitle.setVisibility(View.VISIBLE);
        mBack.setImageResource(R.drawable.icon_back);
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(this);

        // The rows show the language names; the keys are only what the adapter holds.
        mAdapter = new ArrayAdapter<String>(this, R.layout.item_language, R.id.language_name, Strings.KEYS) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates item_language or reuses convertView and puts the raw key
                // into language_name; the next statement replaces it with the translated name at
                // the same position.
                View view = super.getView(position, convertView, parent);
                ((TextView) view.findViewById(R.id.language_name))
                        .setText(Strings.getString(LANGUAGE_NAMES[position], WsLanguageActivity.this));
                // The mark shows only on the row whose key equals the stored language; with
                // "german" stored, only position 3 shows it. INVISIBLE keeps the mark's space, so
                // row layout does not shift.
                view.findViewById(R.id.language_select).setVisibility(
                        Strings.KEYS[position].equals(Strings.getLanguage()) ? View.VISIBLE : View.INVISIBLE);
                return view;
            }
        };
        ListView listView = findViewById(R.id.language_list);
        listView.setAdapter(mAdapter);
        // The order matters: setLanguage first, so languageChangSet reads texts in the new
        // language, and the broadcast last, once this screen is already redrawn.
        listView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            Strings.setLanguage(this, Strings.KEYS[position]);
            languageChangSet();
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("LANGUAGE_CHANGE_NOTIFY"));
        });
        // Fills the title on first display; without it the title stays empty until a tap.
        languageChangSet();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (CameraManager.mProgrammeType == CameraConstant.VALSADEX_USB) {
            hideBottomUIMenu();
            // Only a portrait screen is turned; a screen already in landscape keeps its
            // orientation.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    /**
     * Reads the title through Strings each time so it follows the stored language.
     * notifyDataSetChanged makes getView run again for the visible rows, renaming them and moving
     * the mark.
     */
    private void languageChangSet() {
        mTitle.setText(Strings.getString(R.string.App_User_Language, this));
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The back arrow is the only view given this listener.
        if (v.getId() == R.id.app_topbar_left_image) {
            finish();
        }
    }

    @Override
    public void onOfflineListener() {
        super.onOfflineListener();
        // The screen closes after the base activity's offline handling has run.
        finish();
    }
}
