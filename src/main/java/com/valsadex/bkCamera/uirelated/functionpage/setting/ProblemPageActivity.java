/*
 * FAQ page that fills question and answer text views with localized strings chosen by camera
 * programme type, under a top bar whose back arrow closes it. The MFI type shows three pairs, with
 * the third answer depending on isUe130, and hides the fourth and fifth pairs. Every other type
 * shows five numbered pairs. USB locks orientation at creation and moves a portrait start to
 * landscape in onStart. The page finishes when the base activity reports the device offline.
 */
package com.valsadex.bkCamera.uirelated.functionpage.setting;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsadex.bkCamera.logicrelated.camera.CameraConstant;
import com.valsadex.bkCamera.logicrelated.camera.CameraManager;
import com.valsadex.bkCamera.uirelated.base.DeviceConnectStatusBaseActivity;
import com.valsadex.bkCamera.uirelated.other.Language.Strings;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.SystemUtil;
import com.valsadex.usee_endscop_sh.R;

public class ProblemPageActivity extends DeviceConnectStatusBaseActivity implements View.OnClickListener {

    private TextView q1, q2, q3, q4, q5, q6, q7, q8, q9, a1, a2, a3, a4, a5, a6, a7, a8, a9;
    /**
     * Declared here, so these hide the like-named fields the base class provides
     * (ContactUsActivity assigns those without declaring them); code in the base class reads its
     * own fields, not these.
     */
    protected LinearLayout mTopBar;
    protected TextView mTitle;
    protected ImageView mBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CameraManager.mProgrammeType == CameraConstant.VALSADEX_USB) {
            SystemUtil.setStatusBarColor(this);
            // SCREEN_ORIENTATION_LOCKED holds the current rotation until onStart, which moves a
            // portrait start to landscape.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        } else {
            SystemUtil.setStatusBarColor(this, R.color.app_setting_topbar_bg, false);
        }
        setContentView(R.layout.activity_problem_page);
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (CameraManager.mProgrammeType == CameraConstant.VALSADEX_USB) {
            hideBottomUIMenu();
            if (getResources().getConfiguration().orientation == Configuration
                    .ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    /**
     * Must run after setContentView in onCreate, and before the programme-type branch below writes
     * text into these views.
     */
    private void initView() {
        mTopBar = findViewById(R.id.problem_topbar);
        mTitle = findViewById(R.id.app_topbar_center_text);
        mBack = findViewById(R.id.app_topbar_left_image);
        q1 = findViewById(R.id.problem_q1);
        q2 = findViewById(R.id.problem_q2);
        q3 = findViewById(R.id.problem_q3);
        q4 = findViewById(R.id.problem_q4);
        q5 = findViewById(R.id.problem_q5);
        q6 = findViewById(R.id.problem_q6);
        q7 = findViewById(R.id.problem_q7);
        q8 = findViewById(R.id.problem_q8);
        q9 = findViewById(R.id.problem_q9);
        a1 = findViewById(R.id.problem_a1);
        a2 = findViewById(R.id.problem_a2);
        a3 = findViewById(R.id.problem_a3);
        a4 = findViewById(R.id.problem_a4);
        a5 = findViewById(R.id.problem_a5);
        a6 = findViewById(R.id.problem_a6);
        a7 = findViewById(R.id.problem_a7);
        a8 = findViewById(R.id.problem_a8);
        a9 = findViewById(R.id.problem_a9);

        // For MFI the labels are renumbered: Q2 and Q3 show the Mfi Q3 and Q4 strings, and the Mfi
        // Q2 string is not used.
        if (CameraManager.mProgrammeType == CameraConstant.VALSADEX_PROGRAMME_MFI) {
            q1.setText("Q1：" + Strings.getString(R.string.App_Setting_Mfi_Problem_Q1, this));
            q2.setText("Q2：" + Strings.getString(R.string.App_Setting_Mfi_Problem_Q3, this));
            q3.setText("Q3：" + Strings.getString(R.string.App_Setting_Mfi_Problem_Q4, this));
            // GONE removes these views from the layout, so the page ends after the third pair.
            q4.setVisibility(View.GONE);
            q5.setVisibility(View.GONE);
            // Multi-part answers are joined with newlines so each part starts on its own line.
            a1.setText(Strings.getString(R.string.App_Setting_Mfi_Problem_A1_1, this) + "\n"
                    + Strings.getString(R.string.App_Setting_Mfi_Problem_A1_2, this));
            a2.setText(Strings.getString(R.string.App_Setting_Mfi_Problem_A3, this));
            // On isUe130 devices the third answer gets two extra parts, four lines instead of two.
            if (CameraManager.getInstance().isUe130()) {
                a3.setText(Strings.getString(R.string.App_Setting_Mfi_Problem_A4_1, this) + "\n"
                        + Strings.getString(R.string.App_Setting_Mfi_Problem_A4_2, this) + "\n"
                        + Strings.getString(R.string.App_Setting_Mfi_Problem_A4_3, this) + "\n"
                        + Strings.getString(R.string.App_Setting_Mfi_Problem_A4_4, this));
            } else {
                a3.setText(Strings.getString(R.string.App_Setting_Mfi_Problem_A4_1, this) + "\n"
                        + Strings.getString(R.string.App_Setting_Mfi_Problem_A4_2, this));
            }
            a4.setVisibility(View.GONE);
            a5.setVisibility(View.GONE);
        } else {
            // Non-MFI labels use a "1." style prefix rather than the "Q1：" style of the MFI
            // branch.
            q1.setText("1." + Strings.getString(R.string.App_Setting_Problem_Q1, this));
            q2.setText("2." + Strings.getString(R.string.App_Setting_Problem_Q2, this));
            q3.setText("3." + Strings.getString(R.string.App_Setting_Problem_Q3, this));
            q4.setText("4." + Strings.getString(R.string.App_Setting_Problem_Q4, this));
            q5.setText("5." + Strings.getString(R.string.App_Setting_Problem_Q5, this));
            a1.setText(Strings.getString(R.string.App_Setting_Problem_A1, this));
            a2.setText(Strings.getString(R.string.App_Setting_Problem_A2, this));
            a3.setText(Strings.getString(R.string.App_Setting_Problem_A3, this));
            a4.setText(Strings.getString(R.string.App_Setting_Problem_A4, this));
            a5.setText(Strings.getString(R.string.App_Setting_Problem_A5, this));
        }
    }

    private void initData() {
        mTopBar.setBackgroundColor(getResources().getColor(R.color.app_setting_topbar_bg));
        mTitle.setTextColor(getResources().getColor(R.color.appwhite));
        mTitle.setVisibility(View.VISIBLE);
        mBack.setImageResource(R.drawable.icon_back);
        mBack.setVisibility(View.VISIBLE);
        mTitle.setText("FAQ");
    }

    private void initListener() {
        // Only the back arrow is wired, and onClick handles no other id.
        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.app_topbar_left_image:
                finish();
                break;
        }
    }

    @Override
    public void onOfflineListener() {
        // The base class handles the offline event first, then the page closes.
        super.onOfflineListener();
        finish();
    }
}
