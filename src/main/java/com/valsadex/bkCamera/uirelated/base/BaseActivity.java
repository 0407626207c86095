package com.valsadex.bkCamera.uirelated.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valsadex.bkCamera.uirelated.other.MainFrameHandleInstance;

/**
 * Base of the app's screens. It holds the shared top bar's views, which each screen looks up, and
 * registers itself as the current screen for the app-wide progress dialogs.
 */
public class BaseActivity extends AppCompatActivity {

    protected LinearLayout mTopBar;
    protected TextView mTitle;
    protected ImageView mBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainFrameHandleInstance.getInstance().setCurrentContext(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainFrameHandleInstance.getInstance().setCurrentContext(this);
    }

    /**
     * Hides the navigation bar; a swipe from the edge shows it for a while.
     */
    protected void hideBottomUIMenu() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
