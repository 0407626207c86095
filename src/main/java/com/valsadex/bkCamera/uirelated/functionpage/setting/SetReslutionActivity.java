/*
 * Presents two resolution rows and lets the user pick one. A tap moves the checkmark, writes the
 * width and height into the static Constant fields that other screens read, and stores a matching
 * index through SpUtils. onCreate looks up the views, then sets the first checkmark from the
 * current Constant values, then wires the clicks. This order means no listener can fire before the
 * views and spUtils exist.
 */
package com.valsadex.bkCamera.uirelated.functionpage.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsadex.bkCamera.uirelated.base.BaseActivity;
import com.valsadex.bkCamera.uirelated.other.Language.Strings;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.Constant;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.SpUtils;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.SystemUtil;
import com.valsadex.usee_endscop_sh.R;

public class SetReslutionActivity extends BaseActivity implements View.OnClickListener{

    protected LinearLayout mTopBar;
    protected TextView mTitle;
    protected ImageView mBack;

    private RelativeLayout res1;
    private RelativeLayout res2;

    private ImageView res1Select;
    private ImageView res2Select;

    /**
     * Created in initdata, before initListener attaches the click handlers, so onClick always
     * finds it set.
     */
    private SpUtils spUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setStatusBarColor(this, R.color.app_setting_topbar_bg, false);
        setContentView(R.layout.activity_reslution_set);
        initView();
        initdata();
        initListener();
    }

    private void initView(){

        mTopBar = findViewById(R.id.add_user_topbar);
        mTitle = findViewById(R.id.app_topbar_center_text);
        mBack = findViewById(R.id.app_topbar_left_image);

        res1 = findViewById(R.id.res1);
        res2 = findViewById(R.id.res2);

        res1Select = findViewById(R.id.res1_select);
        res2Select = findViewById(R.id.res2_select);

    }

    private void initdata(){
        mTopBar.setBackgroundColor(getResources().getColor(R.color.app_setting_topbar_bg));
        mTitle.setTextColor(getResources().getColor(R.color.appwhite));
        mTitle.setVisibility(View.VISIBLE);
        mBack.setImageResource(R.drawable.icon_back);
        mBack.setVisibility(View.VISIBLE);
        mTitle.setText(Strings.getString(R.string.App_Reslution_Title, this));
        spUtils = new SpUtils(this);

        // Only the exact pair 2560x1440 marks the first row. Any other pair, such as 1920x1080 or
        // a size set elsewhere, marks the second, so exactly one checkmark shows.
        if(Constant.BITMAP_WIDTH==2560&&Constant.BITMAP_HEIGHT==1440){
            res1Select.setVisibility(View.VISIBLE);
            res2Select.setVisibility(View.INVISIBLE);
        }else {
            res1Select.setVisibility(View.INVISIBLE);
            res2Select.setVisibility(View.VISIBLE);
        }
    }

    private void initListener(){
        res1.setOnClickListener(this);
        res2.setOnClickListener(this);
        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.res1){
            res1Select.setVisibility(View.VISIBLE);
            res2Select.setVisibility(View.INVISIBLE);
            // Written straight into the shared static fields, so SettingActivity shows "2560*1440"
            // when it resumes after this screen closes.
            Constant.BITMAP_WIDTH = 2560;
            Constant.BITMAP_HEIGHT = 1440;
            // Index 1 stands for 2560x1440 and index 2 for 1920x1080; any code reading this key
            // must use the same mapping.
            spUtils.putInt("US130_RESLUTION_INDEX",1);
        }else if(v.getId() == R.id.res2){
            res1Select.setVisibility(View.INVISIBLE);
            res2Select.setVisibility(View.VISIBLE);
            Constant.BITMAP_WIDTH = 1920;
            Constant.BITMAP_HEIGHT = 1080;
            spUtils.putInt("US130_RESLUTION_INDEX",2);
        }else if(v.getId() == R.id.app_topbar_left_image){
            // The choice is already applied and stored on tap, so leaving the screen needs no save
            // step.
            finish();
        }
    }
}
