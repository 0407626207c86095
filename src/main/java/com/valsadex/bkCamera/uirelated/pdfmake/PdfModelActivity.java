/*
 * Acts as the PDF hub screen: it styles a white top bar titled "PDF" with a back arrow and labels
 * three options in the current language. Clicking an option asks MainFrameHandleInstance to open
 * the header and footer settings, PDF making, or PDF history.
 */
package com.valsadex.bkCamera.uirelated.pdfmake;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsadex.bkCamera.uirelated.base.BaseActivity;
import com.valsadex.bkCamera.uirelated.other.Language.Strings;
import com.valsadex.bkCamera.uirelated.other.MainFrameHandleInstance;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.SystemUtil;
import com.valsadex.usee_endscop_sh.R;

/**
 * pdf组装首页
 */
public class PdfModelActivity extends BaseActivity implements View.OnClickListener {
    private TextView mHeaderFooterSetting;//页眉页脚设置
    private TextView mPdfManufacture;//pdf制作
    /**
     * Looked up in initView, but it gets no text or listener in this class.
     */
    private TextView mPdfManufactureEnable;
    private TextView mPdfHistory;//pdf 历史记录

    protected LinearLayout mTopBar;// 上层
    private ImageView mBack;//顶部返回
    private TextView mTopTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ws_pdf_setting);
        SystemUtil.setStatusBarColor(this);
        initView();
        // initData must run after initView because it writes into the views that initView found.
        initData();
        initListener();
    }

    private void initView() {
        mHeaderFooterSetting = findViewById(R.id.app_pdf_header_footer);
        mPdfManufacture = findViewById(R.id.app_pdf_manufacture);
        mPdfManufactureEnable = findViewById(R.id.app_pdf_manufacture_enable);
        mPdfHistory = findViewById(R.id.app_pdf_show_history);

        mTopBar = findViewById(R.id.file_manager_top_bar);
        mBack = findViewById(R.id.app_topbar_left_image);
        mTopTitle = findViewById(R.id.app_topbar_center_text);
    }

    private void initData() {
        mTopBar.setBackgroundColor(this.getResources().getColor(R.color.appwhite));
        mTopTitle.setTextColor(this.getResources().getColor(R.color.appblack));
        mTopTitle.setVisibility(View.VISIBLE);

        mBack.setImageResource(R.drawable.ic_app_back_black);
        mBack.setVisibility(View.VISIBLE);
        findViewById(R.id.app_bottom_line).setVisibility(View.INVISIBLE);

        // The title is a fixed literal, while the option labels are looked up through Strings in
        // the current language.
        mTopTitle.setText("PDF");
        mHeaderFooterSetting.setText(Strings.getString(R.string.Settings_PDF_SettingHeader_Footer, this));
        mPdfManufacture.setText(Strings.getString(R.string.Settings_PDF_Setting_Manufacture, this));
        mPdfHistory.setText(Strings.getString(R.string.PDF_Show_History, this));
    }

    private void initListener() {
        // Three of the option views plus the back arrow share the activity as their listener.
        mHeaderFooterSetting.setOnClickListener(this);
        mPdfManufacture.setOnClickListener(this);
        mPdfHistory.setOnClickListener(this);
        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case passes this activity to MainFrameHandleInstance, which starts the matching
        // screen. This screen stays open in the back stack.
        switch (v.getId()) {
            case R.id.app_pdf_header_footer://页眉页脚设置
                MainFrameHandleInstance.getInstance().showPDFHeaderFooterSettingActivity(this);
                break;

            case R.id.app_pdf_manufacture://pdf制作
                MainFrameHandleInstance.getInstance().showPDFMakeActivity(this);
                break;

            case R.id.app_pdf_show_history://pdf生成历史
                MainFrameHandleInstance.getInstance().showPDFFileManagerActivity(this);
                break;
            // The back arrow just closes this screen.
            case R.id.app_topbar_left_image:
                finish();
                break;

            default:
                break;
        }
    }
}
