/*
 * Runs a step-by-step form that collects report text, up to eight photos, a remark and a name,
 * then builds a PDF from them on a worker thread and lets the user share the file. onCreate loads
 * the saved header, footer and logo paths and the saved text from SpUtils, then opens the first
 * GuideView overlay. The title, picture, remark and name steps each hide themselves and build the
 * next or previous step, and the name step's make button starts makePdfFile. The text fields and
 * picture paths are the state shared by the overlays, onActivityResult and makePdf. makePdf fills
 * a ToolCreatePdf5, hands it to UStorageDeviceModule, and reports the result through mHandler,
 * which enables the share button on success.
 */
package com.valsadex.bkCamera.uirelated.pdfmake;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.valsadex.bkCamera.uirelated.base.BaseActivity;
import com.valsadex.bkCamera.uirelated.other.AppPathInfo;
import com.valsadex.bkCamera.uirelated.other.Language.Strings;
import com.valsadex.bkCamera.uirelated.other.MainFrameHandleInstance;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.AppSrceenInfo;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.Constant;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.FileUtil;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.SpUtils;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.SystemUtil;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.UtilTools;
import com.valsadex.bkCamera.uirelated.other.logmanage.LogWD;
import com.valsadex.bkCamera.uirelated.pdfmake.thumbnails.GenerateThumb;
import com.valsadex.bkCamera.uirelated.pdfmake.view.GuideView;
import com.valsadex.usee_endscop_sh.R;
import com.rensabex.UStorageDeviceModule;
import com.rensabex.tool.ToolCreatePdf5;

import java.io.File;

/**
 * Screen whose main layout is a read-only preview of the report, while the GuideView overlays hold
 * editable copies of each part; the activity is also the click listener for the back arrow and the
 * share button.
 */
public class PDFMakeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message codes sent from makePdf's worker thread to mHandler: makePdf sends 0 when errCode is
     * 0, 2 when errCode is -2, and 1 for any other code or an exception.
     */
    public static final int MAKE_SUCCESSFUL = 0;
    public static final int MAKE_ERROR = 1;
    public static final int MAKE_IMAGE_ERROR = 2;

    //相册选图的请求码
    private static final int PHOTO_REQUEST_1 = 0;
    /**
     * Each picture slot needs its own request code so onActivityResult can put the result in the
     * right slot; 6 is PHOTO_REMARK, so slot 1 uses 0, slot 6 uses 5, and slots 7 and 8 use 7 and
     * 8.
     */
    private static final int PHOTO_REQUEST_2 = 1;
    private static final int PHOTO_REQUEST_3 = 2;
    private static final int PHOTO_REQUEST_4 = 3;
    private static final int PHOTO_REQUEST_5 = 4;
    private static final int PHOTO_REQUEST_6 = 5;
    private static final int PHOTO_REMARK = 6;
    private static final int PHOTO_REQUEST_7 = 7;
    private static final int PHOTO_REQUEST_8 = 8;

    private View mPdfView;
    protected LinearLayout mTopBar;//顶部菜单的总体布局
    private ImageView mTopBack;
    private TextView mTopTitle;

    private RelativeLayout mPdfHeader;
    private ImageView mPdfHeaderIcon;
    private TextView mPdfHeaderHint;
    private RelativeLayout mPdfFotter;
    private ImageView mPdfFooterIcon;
    private TextView mPdfFooterHint;
    private ImageView mPdfLogo;
    private LinearLayout mPdfTitle;
    private TextView mPdfTitleInput;
    private TextView mPdfTitleContent;
    private TextView mPdfMotorcyleType;
    private TextView mPdfMotorcyleTypeInput;
    private TextView mPdfPlateNumber;
    private TextView mPdfPlateNumberInput;
    private TextView mPdfMileage;
    private TextView mPdfMileageInput;
    private TextView mPdfMileageUnit;

    private LinearLayout mPicRl;
    private TextView mOldTv;
    private TextView mNewTv;
    private ImageView mPic1;
    private ImageView mPic2;
    private ImageView mPic3;
    private ImageView mPic4;
    private ImageView mPic5;
    private ImageView mPic6;
    private ImageView mPic7;
    private ImageView mPic8;

    private EditText mPdfRemarkContent;
    private RelativeLayout mPdfRemarkRl;
    private TextView mPdfRemark;
    private TextView selectPhootTv;
    private RelativeLayout mPilotsRl;
    private TextView mPdfJs;
    private EditText mPdfEdit;
    private ImageView mMakePicBtn;
    private ImageView mShareBtn;

    /**
     * Created first in initData; every read of saved form values and every write from the guide
     * steps goes through this one instance.
     */
    private SpUtils spUtils;
    /**
     * Saved header, footer and logo image paths, read once in setHeaderFooterLogo and passed
     * unchanged into the PDF.
     */
    private String mHeaderPath = "";
    private String mFooterPath = "";
    private String mLogoPath = "";
    /**
     * Form text shared by the guide steps and makePdf; it starts from saved values and changes
     * when the title step's Next is pressed. mPlateNumberInput is the text under the PDF_Date
     * label; it becomes pdfInfo.time and the start of the output file name.
     */
    private String mTitleInput = "";
    private String mMotorcyleTypeInput = "";
    private String mPlateNumberInput = "";
    private String mMileageInput = "";
    /**
     * Remark text kept only in memory. Both remark-step buttons write it, and the remark overlay
     * is filled from it each time that step is built.
     */
    private String mRemarkInput = "";
    /**
     * Paths of the photos picked for slots 1 to 8, set in onActivityResult; a slot that is never
     * picked stays an empty string and is still passed to GenerateThumb in makePdf.
     */
    private String mPicFile1 = "";
    private String mPicFile2 = "";
    private String mPicFile3 = "";
    private String mPicFile4 = "";
    private String mPicFile5 = "";
    private String mPicFile6 = "";
    private String mPicFile7 = "";
    private String mPicFile8 = "";
    private String mRemark = "";

    /**
     * Path of the last PDF that makePdf built without error; it stays empty until then, and the
     * share button falls back to the save folder when this file does not exist.
     */
    private String mSavePath = "";

    /**
     * Image and hint views inside the picture overlay now on screen; setGuidePic reassigns them
     * each time it inflates a new overlay, so onActivityResult draws into the current one.
     */
    private ImageView mGuidePic1;
    private ImageView mGuidePic2;
    private ImageView mGuidePic3;
    private ImageView mGuidePic4;
    private ImageView mGuidePic5;
    private ImageView mGuidePic6;
    private ImageView mGuidePic7;
    private ImageView mGuidePic8;
    TextView hintText1;
    TextView hintText2;
    TextView hintText3;
    TextView hintText4;
    TextView hintText5;
    TextView hintText6;
    TextView hintText7;
    TextView hintText8;
    /**
     * Each overlay is kept in a field so its own click listener can hide it before the next step
     * is built.
     */
    private GuideView mTitleGuideView,mPicGuideView,mPilotsGuideView,mRemarkGuideView;
    /**
     * Name typed in the last guide step; it is set only when one of that step's buttons is pressed
     * and is sent to the PDF as pdfInfo.user.
     */
    private String mPilotsStr;

    /**
     * This Handler is created while the activity is constructed on the main thread, so it is bound
     * to the main looper; makePdf's worker thread uses it to reach the views and toasts.
     */
    private Handler mHandler = new Handler() {
        // Overrides dispatchMessage, so messages are handled here directly. Every case closes the
        // progress dialog that makePdfFile opened, and only success enables sharing.
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MAKE_SUCCESSFUL:
                    mShareBtn.setEnabled(true);
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    UtilTools.showToast(PDFMakeActivity.this, Strings.getString(R.string.Camera_Tip_Message_Save_Success, PDFMakeActivity.this));
                    break;
                case MAKE_ERROR:
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    UtilTools.showToast(PDFMakeActivity.this, Strings.getString(R.string.Camera_Tip_Message_Save_Failed, PDFMakeActivity.this));
                    break;
                case MAKE_IMAGE_ERROR:
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    UtilTools.showToast(PDFMakeActivity.this, Strings.getString(R.string.PDF_Image_Error, PDFMakeActivity.this));
                    break;
            }
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy; the unregister call needs this same
     * object.
     */
    private PDFRegisterReceiver mRegisterBoadcastReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.ws_pdf_bg);

        SystemUtil.setStatusBarColor(this);

        // The receiver is registered before any view exists; onDestroy removes it.
        registerBoadcastReceiverHandle();

        // Orientation is requested before the views are looked up. initView must run before
        // initData, because setHeaderFooterLogo and setGuideTitle write into the views it finds,
        // and initData ends by showing the first guide overlay.
        setPhoneOrLand();
        initView();
        initData();
        initListener();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Matches the registration in registerBoadcastReceiverHandle, using the same
        // LocalBroadcastManager and receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegisterBoadcastReceiver);
    }

    /**
     * Looks up the preview views and sets their fixed labels through Strings.getString, so the
     * labels follow the app language. The header and footer include the same layout, so their icon
     * and hint are looked up inside each container; from the activity root, the shared ids would
     * find only the first match.
     */
    private void initView() {
        mPdfView = findViewById(R.id.pdf_view);

        mTopBar = findViewById(R.id.pdf_top_bar);
        mTopBack = findViewById(R.id.app_topbar_left_image);
        mTopTitle = findViewById(R.id.app_topbar_center_text);
        // The shared top bar is styled as a white bar with a black back arrow and the PDF title,
        // and its bottom line is hidden.
        mTopBack.setVisibility(View.VISIBLE);
        mTopBack.setImageResource(R.drawable.ic_app_back_black);
        mTopTitle.setText(Strings.getString(R.string.Settings_Label_PDF, this));
        mTopTitle.setVisibility(View.VISIBLE);
        mTopTitle.setTextColor(getResources().getColor(R.color.appblack));
        mTopBar.setBackgroundColor(getResources().getColor(R.color.appwhite));
        findViewById(R.id.app_bottom_line).setVisibility(View.INVISIBLE);

        mPdfHeader = findViewById(R.id.pdf_header);
        mPdfHeaderIcon = mPdfHeader.findViewById(R.id.pdf_header_or_footer);
        mPdfHeaderHint = mPdfHeader.findViewById(R.id.pdf_header_or_footer_size);

        mPdfFotter = findViewById(R.id.pdf_footer);
        mPdfFooterIcon = mPdfFotter.findViewById(R.id.pdf_header_or_footer);
        mPdfFooterHint = mPdfFotter.findViewById(R.id.pdf_header_or_footer_size);

        mPdfLogo = findViewById(R.id.pdf_logo);

        mPdfTitle = findViewById(R.id.pdf_title);
        mPdfTitleInput = findViewById(R.id.pdf_title_input);
        mPdfTitleContent = findViewById(R.id.pdf_title_content);
        mPdfMotorcyleType = findViewById(R.id.pdf_title_motorcyle_type);
        mPdfMotorcyleTypeInput = findViewById(R.id.pdf_title_motorcyle_type_input);
        mPdfPlateNumber = findViewById(R.id.pdf_title_plate_number);
        mPdfPlateNumberInput = findViewById(R.id.pdf_title_plate_number_input);
        mPdfMileage = findViewById(R.id.pdf_title_mileage);
        mPdfMileageInput = findViewById(R.id.pdf_title_mileage_input);
        mPdfMileageUnit = findViewById(R.id.pdf_title_mileage_unit);

        mPicRl = findViewById(R.id.pdf_content_pic);
        mOldTv = findViewById(R.id.pdf_pic_old);
        mNewTv = findViewById(R.id.pdf_pic_new);
        mPic1 = findViewById(R.id.pdf_pic_1);
        mPic2 = findViewById(R.id.pdf_pic_2);
        mPic3 = findViewById(R.id.pdf_pic_3);
        mPic4 = findViewById(R.id.pdf_pic_4);
        mPic5 = findViewById(R.id.pdf_pic_5);
        mPic6 = findViewById(R.id.pdf_pic_6);
        mPic7 = findViewById(R.id.pdf_pic_7);
        mPic8 = findViewById(R.id.pdf_pic_8);

        mPdfRemarkRl = findViewById(R.id.pdf_remark_rl);
        mPdfRemark = findViewById(R.id.pdf_remark);
        mPdfRemarkContent = findViewById(R.id.pdf_remark_text);

        mPilotsRl = findViewById(R.id.pdf_content_pilots);
        mPdfJs = findViewById(R.id.pdf_jishi);
        mPdfEdit = findViewById(R.id.pdf_jishi_ed);
        // The main screen's name box is only a preview; the name overlay holds the editable copy
        // and writes back into this box.
        mPdfEdit.setEnabled(false);
        mPdfJs.setText(Strings.getString(R.string.PDF_USENAME, this));
        mMakePicBtn = findViewById(R.id.pdf_make_save);
        mShareBtn = findViewById(R.id.pdf_make_share);
        // Sharing stays disabled until mHandler receives MAKE_SUCCESSFUL.
        mShareBtn.setEnabled(false);

        mPdfHeaderHint.setText(Strings.getString(R.string.PDF_Header_Footer_Size_Hint, this));
        mPdfFooterHint.setText(Strings.getString(R.string.PDF_Header_Footer_Size_Hint, this));
        // Both hints start hidden; setHeaderFooterLogo shows each one only when no image path is
        // saved for it.
        mPdfHeaderHint.setVisibility(View.GONE);
        mPdfFooterHint.setVisibility(View.GONE);
        mPdfTitleContent.setText(Strings.getString(R.string.PDF_Title_Content, this));
        mPdfMotorcyleType.setText(Strings.getString(R.string.PDF_Model, this));
        mPdfPlateNumber.setText(Strings.getString(R.string.PDF_Date, this));
        mPdfMileage.setText(Strings.getString(R.string.PDF_Mileage, this));
        mPdfMileageUnit.setText(Strings.getString(R.string.PDF_Mileage_Unit, this));
        mOldTv.setText(Strings.getString(R.string.PDF_PIC_Old, this));
        mNewTv.setText(Strings.getString(R.string.PDF_PIC_New, this));
        mPdfRemark.setText(Strings.getString(R.string.PDF_REMARK_TITLE, this));
        selectPhootTv = findViewById(R.id.pdf_remark_select);
        selectPhootTv.setText(Strings.getString(R.string.PDF_PIC_Hint, this));
    }

    /**
     * spUtils must exist before the two calls below read from it.
     */
    private void initData() {
        spUtils = new SpUtils(this);
        setHeaderFooterLogo();
        setGuideTitle();
    }

    /**
     * Loads the saved images into the preview. An empty header or footer path shows that part's
     * size hint instead of loading an image; the logo has no hint and its path goes to Glide as
     * read.
     */
    private void setHeaderFooterLogo() {
        mHeaderPath = spUtils.getString(Constant.PDF_HEADER, "");
        mFooterPath = spUtils.getString(Constant.PDF_FOOTER, "");
        mLogoPath = spUtils.getString(Constant.PDF_LOGO, "");
        if(TextUtils.isEmpty(mHeaderPath)){
            mPdfHeaderHint.setVisibility(View.VISIBLE);
        }else {
            mPdfHeaderHint.setVisibility(View.GONE);
            Glide.with(this).load(mHeaderPath).into(mPdfHeaderIcon);
        }
        if(TextUtils.isEmpty(mFooterPath)){
            mPdfFooterHint.setVisibility(View.VISIBLE);
        }else {
            mPdfFooterHint.setVisibility(View.GONE);
            Glide.with(this).load(mFooterPath).into(mPdfFooterIcon);
        }
        Glide.with(this).load(mLogoPath).into(mPdfLogo);
    }

    /**
     * Only these three views are sent to onClick; the picture slots and text rows take input
     * through the guide overlays instead.
     */
    private void initListener() {
        mTopBack.setOnClickListener(this);
        mMakePicBtn.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
    }

    /**
     * Handles the back arrow and the share button. Share prefers mSavePath; if that file is
     * missing, including when nothing was built in this session, it shares the last entry in the
     * save folder listing, or shows a toast when the folder is empty or cannot be listed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_topbar_left_image:
                this.finish();
                break;
            case R.id.pdf_make_share:
                // new File("") does not exist, so an empty mSavePath takes the fallback branch.
                if(new File(mSavePath).exists()){
                    FileUtil.shareDoc(mSavePath, this);
                }else {
                    // listFiles returns null when the path is not a readable directory; the check
                    // below covers that case as well as an empty folder.
                    File[] files = new File(AppPathInfo.getSavePdfPath()).listFiles();
                    if (files != null && files.length > 0) {
                        // Takes the last element of the array in the order listFiles returned it.
                        FileUtil.shareDoc(files[files.length - 1].getPath(),PDFMakeActivity.this);
                    }else {
                        UtilTools.showToast(this, Strings.getString(R.string.PDF_No_Save_File, this));
                    }
                }
                break;
        }
    }

    /**
     * First guide step. It inflates a separate copy of the title block, fills that copy and the
     * preview with the saved strings, and shows the copy over mPdfTitle. Next copies the edits
     * into the fields, SpUtils and the preview, then opens the picture step; Cancel closes the
     * activity. The step is rebuilt from saved values each time, including when the picture step
     * goes back.
     */
    private void setGuideTitle() {
        View titleToHeader = View.inflate(this, R.layout.guide_set_title, null);
        titleToHeader.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        TextView titleInput = titleToHeader.findViewById(R.id.pdf_title_input);
        TextView titleContent = titleToHeader.findViewById(R.id.pdf_title_content);
        TextView motorcyleType = titleToHeader.findViewById(R.id.pdf_title_motorcyle_type);
        TextView motorcyleTypeInput = titleToHeader.findViewById(R.id.pdf_title_motorcyle_type_input);
        TextView plateNumber = titleToHeader.findViewById(R.id.pdf_title_plate_number);
        TextView plateNumberInput = titleToHeader.findViewById(R.id.pdf_title_plate_number_input);
        TextView mileage = titleToHeader.findViewById(R.id.pdf_title_mileage);
        TextView mileageInput = titleToHeader.findViewById(R.id.pdf_title_mileage_input);
        TextView mileageUnit = titleToHeader.findViewById(R.id.pdf_title_mileage_unit);
        TextView guideTitleHint = titleToHeader.findViewById(R.id.pdf_guide_title_hint);
        TextView buttonRight = titleToHeader.findViewById(R.id.button_right);
        TextView buttonCancel = titleToHeader.findViewById(R.id.button_cancel);

        // The overlay's copies are made editable; the preview rows are not.
        titleInput.setEnabled(true);
        motorcyleTypeInput.setEnabled(true);
        plateNumberInput.setEnabled(true);
        mileageInput.setEnabled(true);

        // Values are read from SpUtils here rather than from the fields. Next always saves them,
        // so going back from the picture step shows what was last confirmed.
        mTitleInput = spUtils.getString(Constant.PDF_TITLE, "");
        mMotorcyleTypeInput = spUtils.getString(Constant.PDF_MOTORCYLE, "");
        mPlateNumberInput = spUtils.getString(Constant.PDF_PLATE_NUMBER, "");
        mMileageInput = spUtils.getString(Constant.PDF_MILEAGE, "");
        titleInput.setText(mTitleInput);
        motorcyleTypeInput.setText(mMotorcyleTypeInput);
        plateNumberInput.setText(mPlateNumberInput);
        mileageInput.setText(mMileageInput);
        // The preview rows get the same saved text, so the screen behind the overlay matches it.
        mPdfTitleInput.setText(mTitleInput);
        mPdfMotorcyleTypeInput.setText(mMotorcyleTypeInput);
        mPdfPlateNumberInput.setText(mPlateNumberInput);
        mPdfMileageInput.setText(mMileageInput);

        titleContent.setText(Strings.getString(R.string.PDF_Title_Content, this));
        motorcyleType.setText(Strings.getString(R.string.PDF_Model, this));
        plateNumber.setText(Strings.getString(R.string.PDF_Date, this));
        mileage.setText(Strings.getString(R.string.PDF_Mileage, this));
        mileageUnit.setText(Strings.getString(R.string.PDF_Mileage_Unit, this));
        guideTitleHint.setText(Strings.getString(R.string.PDF_Title_Hint, this));
        buttonRight.setText(Strings.getString(R.string.PDF_Guide_Next, this));
        buttonCancel.setText(Strings.getString(R.string.App_Button_Cancel, this));

        // Every guide step loads this same asset font for its hint and buttons.
        Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/senty.ttf");
        guideTitleHint.setTypeface(typeface);
        buttonRight.setTypeface(typeface);
        buttonCancel.setTypeface(typeface);

        // The overlay targets mPdfTitle, uses the guide_pdf_bg color as its background, and
        // registers Next and Cancel as the click views for the listener below.
        mTitleGuideView = GuideView.Builder
                .newInstance(this)
                .setTargetView(mPdfTitle)
                .setCustomGuideView(titleToHeader)
                .setClickView(buttonRight, buttonCancel)
                .setDirction(GuideView.Direction.SELF_BOTTOM)
                .setShape(GuideView.MyShape.RECTANGULAR)// 矩形显示
                .setBgColor(getResources().getColor(R.color.guide_pdf_bg))
                .setOnClickViewListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Next saves all four values before moving on, so the next build of this
                        // step, and the next time this screen opens, start from them.
                        if (view.getId() == R.id.button_right) {
                            mTitleInput = titleInput.getText().toString();
                            mMotorcyleTypeInput = motorcyleTypeInput.getText().toString();
                            mPlateNumberInput = plateNumberInput.getText().toString();
                            mMileageInput = mileageInput.getText().toString();
                            LogWD.writeMsg(this, 65536, "保存输入字段");
                            // Saved under the same keys this method reads at its start.
                            spUtils.putString(Constant.PDF_TITLE, mTitleInput);
                            spUtils.putString(Constant.PDF_MOTORCYLE, mMotorcyleTypeInput);
                            spUtils.putString(Constant.PDF_PLATE_NUMBER, mPlateNumberInput);
                            spUtils.putString(Constant.PDF_MILEAGE, mMileageInput);
                            mPdfTitleInput.setText(mTitleInput);
                            mPdfMotorcyleTypeInput.setText(mMotorcyleTypeInput);
                            mPdfPlateNumberInput.setText(mPlateNumberInput);
                            mPdfMileageInput.setText(mMileageInput);
                            // Each step hides its overlay before the next one is built and shown,
                            // so only one guide overlay is up at a time.
                            mTitleGuideView.hide();
                            setGuidePic();
                        }else if(view.getId() == R.id.button_cancel){
                            PDFMakeActivity.this.finish();
                        }
                    }
                });
        // Shown as soon as it is built; onCreate reaches this point through initData, so the title
        // overlay is the first thing the user sees.
        mTitleGuideView.show();
    }

    /**
     * Second guide step: eight picture slots, each opening the gallery with its own request code,
     * plus Next to the remark step and back to the title step. onActivityResult draws each picked
     * image into both the preview and this overlay, which is why the overlay's image and hint
     * views are kept in fields.
     */
    private void setGuidePic(){
        View styleToMarg = View.inflate(this, R.layout.guide_set_pic, null);
        styleToMarg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        TextView guideOldTv = styleToMarg.findViewById(R.id.pdf_pic_old);
        TextView guideNewTv = styleToMarg.findViewById(R.id.pdf_pic_new);
        guideOldTv.setText(Strings.getString(R.string.PDF_PIC_Old, this));
        guideNewTv.setText(Strings.getString(R.string.PDF_PIC_New, this));

        RelativeLayout pdfPicRl1 = styleToMarg.findViewById(R.id.pdf_pic_rl1);
        // The slot fields are reassigned on every build. A rebuilt overlay starts with every hint
        // visible, while the paths already picked stay in mPicFile1 to mPicFile8.
        mGuidePic1 = styleToMarg.findViewById(R.id.pdf_pic_1);
        hintText1 = styleToMarg.findViewById(R.id.pdf_text_1);
        TextView guidePathText1 = styleToMarg.findViewById(R.id.pdf_path_1);
        RelativeLayout pdfPicRl2 = styleToMarg.findViewById(R.id.pdf_pic_rl2);
        mGuidePic2 = styleToMarg.findViewById(R.id.pdf_pic_2);
        hintText2 = styleToMarg.findViewById(R.id.pdf_text_2);
        TextView guidePathText2 = styleToMarg.findViewById(R.id.pdf_path_2);
        RelativeLayout pdfPicRl3 = styleToMarg.findViewById(R.id.pdf_pic_rl3);
        mGuidePic3 = styleToMarg.findViewById(R.id.pdf_pic_3);
        hintText3 = styleToMarg.findViewById(R.id.pdf_text_3);
        TextView guidePathText3 = styleToMarg.findViewById(R.id.pdf_path_3);
        RelativeLayout pdfPicRl4 = styleToMarg.findViewById(R.id.pdf_pic_rl4);
        mGuidePic4 = styleToMarg.findViewById(R.id.pdf_pic_4);
        hintText4 = styleToMarg.findViewById(R.id.pdf_text_4);
        TextView guidePathText4 = styleToMarg.findViewById(R.id.pdf_path_4);
        RelativeLayout pdfPicRl5 = styleToMarg.findViewById(R.id.pdf_pic_rl5);
        mGuidePic5 = styleToMarg.findViewById(R.id.pdf_pic_5);
        hintText5 = styleToMarg.findViewById(R.id.pdf_text_5);
        TextView guidePathText5 = styleToMarg.findViewById(R.id.pdf_path_5);
        RelativeLayout pdfPicRl6 = styleToMarg.findViewById(R.id.pdf_pic_rl6);
        mGuidePic6 = styleToMarg.findViewById(R.id.pdf_pic_6);
        hintText6 = styleToMarg.findViewById(R.id.pdf_text_6);
        TextView guidePathText6 = styleToMarg.findViewById(R.id.pdf_path_6);
        RelativeLayout pdfPicRl7 = styleToMarg.findViewById(R.id.pdf_pic_rl7);
        mGuidePic7 = styleToMarg.findViewById(R.id.pdf_pic_7);
        hintText7 = styleToMarg.findViewById(R.id.pdf_text_7);
        TextView guidePathText7 = styleToMarg.findViewById(R.id.pdf_path_7);
        RelativeLayout pdfPicRl8 = styleToMarg.findViewById(R.id.pdf_pic_rl8);
        mGuidePic8 = styleToMarg.findViewById(R.id.pdf_pic_8);
        hintText8 = styleToMarg.findViewById(R.id.pdf_text_8);
        TextView guidePathText8 = styleToMarg.findViewById(R.id.pdf_path_8);

        pdfPicRl1.setBackgroundResource(R.drawable.shape_white_corner10);
        pdfPicRl2.setBackgroundResource(R.drawable.shape_white_corner10);
        pdfPicRl3.setBackgroundResource(R.drawable.shape_white_corner10);
        pdfPicRl4.setBackgroundResource(R.drawable.shape_white_corner10);
        pdfPicRl5.setBackgroundResource(R.drawable.shape_white_corner10);
        pdfPicRl6.setBackgroundResource(R.drawable.shape_white_corner10);
        pdfPicRl7.setBackgroundResource(R.drawable.shape_white_corner10);
        pdfPicRl8.setBackgroundResource(R.drawable.shape_white_corner10);
        hintText1.setVisibility(View.VISIBLE);
        hintText2.setVisibility(View.VISIBLE);
        hintText3.setVisibility(View.VISIBLE);
        hintText4.setVisibility(View.VISIBLE);
        hintText5.setVisibility(View.VISIBLE);
        hintText6.setVisibility(View.VISIBLE);
        hintText7.setVisibility(View.VISIBLE);
        hintText8.setVisibility(View.VISIBLE);
        TextView buttonRight = styleToMarg.findViewById(R.id.button_right);
        TextView buttonPre = styleToMarg.findViewById(R.id.button_pre);
        hintText1.setText(Strings.getString(R.string.PDF_File_Select, this));
        hintText2.setText(Strings.getString(R.string.PDF_File_Select, this));
        hintText3.setText(Strings.getString(R.string.PDF_File_Select, this));
        hintText4.setText(Strings.getString(R.string.PDF_File_Select, this));
        hintText5.setText(Strings.getString(R.string.PDF_File_Select, this));
        hintText6.setText(Strings.getString(R.string.PDF_File_Select, this));
        hintText7.setText(Strings.getString(R.string.PDF_File_Select, this));
        hintText8.setText(Strings.getString(R.string.PDF_File_Select, this));
        buttonRight.setText(Strings.getString(R.string.PDF_Guide_Next, this));
        buttonPre.setText(Strings.getString(R.string.PDF_Guide_Pre, this));

        Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/senty.ttf");
        buttonRight.setTypeface(typeface);
        buttonPre.setTypeface(typeface);

        // A slot's container and its hint text are both registered as click views, so tapping
        // either one opens the gallery for that slot.
        mPicGuideView = GuideView.Builder
                .newInstance(this)
                .setTargetView(mPdfTitle)
                .setCustomGuideView(styleToMarg)
                .setClickView(hintText1, hintText1, hintText2 ,hintText3 ,hintText4 ,hintText5 ,hintText6, hintText7, hintText8, buttonRight, buttonPre, pdfPicRl1, pdfPicRl2, pdfPicRl3, pdfPicRl4, pdfPicRl5, pdfPicRl6, pdfPicRl7, pdfPicRl8)
                .setDirction(GuideView.Direction.SELF_BOTTOM)
                .setShape(GuideView.MyShape.RECTANGULAR) // 矩形显示
                .setBgColor(getResources().getColor(R.color.guide_pdf_bg))
                .setOnClickViewListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Container and hint ids for the same slot share a case, so both lead to
                        // the same request code.
                        switch (view.getId()){
                            case R.id.pdf_pic_rl1:
                            case R.id.pdf_text_1:
                                acceptPhoto2Album(PHOTO_REQUEST_1);
                                break;
                            case  R.id.pdf_pic_rl2:
                            case R.id.pdf_text_2:
                                acceptPhoto2Album(PHOTO_REQUEST_2);
                                break;
                            case  R.id.pdf_pic_rl3:
                            case R.id.pdf_text_3:
                                acceptPhoto2Album(PHOTO_REQUEST_3);
                                break;
                            case  R.id.pdf_pic_rl4:
                            case R.id.pdf_text_4:
                                acceptPhoto2Album(PHOTO_REQUEST_4);
                                break;
                            case  R.id.pdf_pic_rl5:
                            case R.id.pdf_text_5:
                                acceptPhoto2Album(PHOTO_REQUEST_5);
                                break;
                            case  R.id.pdf_pic_rl6:
                            case R.id.pdf_text_6:
                                acceptPhoto2Album(PHOTO_REQUEST_6);
                                break;
                            case  R.id.pdf_pic_rl7:
                            case R.id.pdf_text_7:
                                acceptPhoto2Album(PHOTO_REQUEST_7);
                                break;
                            case  R.id.pdf_pic_rl8:
                            case R.id.pdf_text_8:
                                acceptPhoto2Album(PHOTO_REQUEST_8);
                                break;
                            // Both buttons hide this overlay first; going back rebuilds the title
                            // step from the saved values.
                            case R.id.button_right:
                                mPicGuideView.hide();
                                setGuideRemark();
                                break;
                            case R.id.button_pre:
                                mPicGuideView.hide();
                                setGuideTitle();
                                break;
                        }
                    }
                });
        mPicGuideView.show();
    }

    /**
     * Opens the system picker for any image type. The result arrives in onActivityResult with the
     * same request code, while the current guide overlay stays shown.
     */
    private void acceptPhoto2Album(int requestCode){
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }

    /**
     * Turns the picked Uri into a file path and accepts it only if it ends in JPG or JPEG. It then
     * stores the path for makePdf and shows the image in the preview slot and the overlay slot
     * that match the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without a data Intent there is no Uri to read, so the method returns before any slot
        // changes.
        if (data == null) return;
        Uri uri = data.getData();
        String imgPath = "";
        try {
            // If the path lookup throws, imgPath stays empty and fails the suffix check below, so
            // the user sees the image error toast.
            imgPath = UtilTools.getPath2Uri(uri,this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The check uses the upper-cased path: "/dcim/a.jpeg" becomes "/DCIM/A.JPEG" and passes,
        // while "b.png" gets a toast and no slot changes.
        String suffix = imgPath.toUpperCase();
        if (!suffix.endsWith("JPG") && !suffix.endsWith("JPEG")) {
            UtilTools.showToast(this, Strings.getString(R.string.PDF_Image_Error, this));
            return;
        }

        switch (requestCode) {
            case PHOTO_REQUEST_1:
                mPicFile1 = imgPath;
                // Glide loads from the Uri; the resolved path is what makePdf uses.
                Glide.with(this).load(uri).into(mPic1);
                Glide.with(this).load(uri).into(mGuidePic1);
                hintText1.setVisibility(View.GONE);//去掉选择文件提示
                break;
            case PHOTO_REQUEST_2:
                mPicFile2 = imgPath;
                Glide.with(this).load(uri).into(mPic2);
                Glide.with(this).load(uri).into(mGuidePic2);
                hintText2.setVisibility(View.GONE);
                break;
            case PHOTO_REQUEST_3:
                mPicFile3 = imgPath;
                Glide.with(this).load(uri).into(mPic3);
                Glide.with(this).load(uri).into(mGuidePic3);
                hintText3.setVisibility(View.GONE);
                break;
            case PHOTO_REQUEST_4:
                mPicFile4 = imgPath;
                Glide.with(this).load(uri).into(mPic4);
                Glide.with(this).load(uri).into(mGuidePic4);
                hintText4.setVisibility(View.GONE);
                break;
            case PHOTO_REQUEST_5:
                mPicFile5 = imgPath;
                Glide.with(this).load(uri).into(mPic5);
                Glide.with(this).load(uri).into(mGuidePic5);
                hintText5.setVisibility(View.GONE);
                break;
            case PHOTO_REQUEST_6:
                mPicFile6 = imgPath;
                Glide.with(this).load(uri).into(mPic6);
                Glide.with(this).load(uri).into(mGuidePic6);
                hintText6.setVisibility(View.GONE);
                break;
            case PHOTO_REQUEST_7:
                mPicFile7 = imgPath;
                Glide.with(this).load(uri).into(mPic7);
                Glide.with(this).load(uri).into(mGuidePic7);
                hintText7.setVisibility(View.GONE);
                break;
            case PHOTO_REQUEST_8:
                mPicFile8 = imgPath;
                Glide.with(this).load(uri).into(mPic8);
                Glide.with(this).load(uri).into(mGuidePic8);
                hintText8.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Last guide step: edits the name shown under the PDF_USENAME label, prefilled from SpUtils.
     * Either button saves the name to SpUtils, mPilotsStr and the preview box. The make button
     * then hides the overlay and calls makePdfFile; the back button reopens the remark step.
     */
    private void setPilotsGuideView() {
        View pilotsToMarg = View.inflate(this, R.layout.guide_set_pilots, null);
        pilotsToMarg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        TextView jishiTv = pilotsToMarg.findViewById(R.id.pdf_jishi);
        EditText jishiEd = pilotsToMarg.findViewById(R.id.pdf_jishi_ed);
        // Prefilled with the last saved name, so a repeat run keeps it.
        String nameStr = spUtils.getString(Constant.PDF_PILOTS_STR, "");
        jishiEd.setText(nameStr);
        jishiEd.setEnabled(true);
        jishiTv.setText(Strings.getString(R.string.PDF_USENAME, this));

        TextView guideRemarkHintTv = pilotsToMarg.findViewById(R.id.pdf_guide_remark_hint);
        TextView buttonRight = pilotsToMarg.findViewById(R.id.button_right);
        TextView buttonPre = pilotsToMarg.findViewById(R.id.button_pre);
        guideRemarkHintTv.setText(Strings.getString(R.string.PDF_Title_Hint, this));
        buttonRight.setText(Strings.getString(R.string.PDF_MAKE, this));
        buttonPre.setText(Strings.getString(R.string.PDF_Guide_Pre, this));

        Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/senty.ttf");
        guideRemarkHintTv.setTypeface(typeface);
        buttonRight.setTypeface(typeface);
        buttonPre.setTypeface(typeface);

        mPilotsGuideView = GuideView.Builder
                .newInstance(this)
                .setTargetView(mPdfTitle)
                .setCustomGuideView(pilotsToMarg)
                .setClickView(buttonRight, buttonPre)
                .setDirction(GuideView.Direction.SCREEN_BOTTOM)
                .setShape(GuideView.MyShape.RECTANGULAR)// 矩形显示
                .setBgColor(getResources().getColor(R.color.guide_pdf_bg))
                .setOnClickViewListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // These writes run before the button check, so going back also keeps the
                        // typed name.
                        spUtils.putString(Constant.PDF_REMARK, mRemark);
                        mPilotsStr = jishiEd.getText().toString();
                        spUtils.putString(Constant.PDF_PILOTS_STR, mPilotsStr);
                        mPdfEdit.setText(mPilotsStr);

                        // mPilotsStr is set above before makePdfFile starts its thread, and
                        // makePdf reads it as pdfInfo.user.
                        if (view.getId() == R.id.button_right) {
                            mPilotsGuideView.hide();
                            makePdfFile();
                        }else if (view.getId() == R.id.button_pre) {
                            mPilotsGuideView.hide();
                            setGuideRemark();
                        }
                    }
                });
        mPilotsGuideView.show();
    }

    /**
     * Third guide step: edits the remark, prefilled from mRemarkInput, with a size hint and a link
     * for picking a photo. Next and back both copy the text into mRemarkInput and the preview
     * before leaving; Next goes to the name step and back goes to the picture step.
     */
    private void setGuideRemark() {
        View remarkToPilots = View.inflate(this, R.layout.guide_set_remark, null);
        remarkToPilots.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        TextView remarkTitle = remarkToPilots.findViewById(R.id.pdf_remark);
        EditText remarkContent = remarkToPilots.findViewById(R.id.pdf_remark_text);
        TextView selectPhotoHint = remarkToPilots.findViewById(R.id.pdf_remark_select);
        remarkTitle.setText(Strings.getString(R.string.PDF_REMARK_TITLE, this));
        selectPhotoHint.setText(Strings.getString(R.string.PDF_PIC_Hint, this));
        remarkContent.setEnabled(true);
        // The remark comes from memory, not from SpUtils, so it is kept while moving between steps
        // but starts empty each time the activity is created.
        remarkContent.setText(mRemarkInput);

        TextView guideRemarkHintTv = remarkToPilots.findViewById(R.id.pdf_guide_remark_hint);
        TextView buttonRight = remarkToPilots.findViewById(R.id.button_right);
        TextView buttonPre = remarkToPilots.findViewById(R.id.button_pre);
        TextView remarkSizeTv = remarkToPilots.findViewById(R.id.pdf_remark_size);
        guideRemarkHintTv.setText(Strings.getString(R.string.PDF_Title_Hint, this));
        buttonRight.setText(Strings.getString(R.string.PDF_Guide_Next, this));
        buttonPre.setText(Strings.getString(R.string.PDF_Guide_Pre, this));
        remarkSizeTv.setVisibility(View.VISIBLE);
        remarkSizeTv.setText(Strings.getString(R.string.PDF_Remark_Size_Hint, this));

        Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/senty.ttf");
        guideRemarkHintTv.setTypeface(typeface);
        buttonRight.setTypeface(typeface);
        buttonPre.setTypeface(typeface);

        mRemarkGuideView = GuideView.Builder
                .newInstance(this)
                .setTargetView(mPdfTitle)
                .setCustomGuideView(remarkToPilots)
                .setClickView(buttonRight, buttonPre, selectPhotoHint)
                .setDirction(GuideView.Direction.SCREEN_BOTTOM)
                .setShape(GuideView.MyShape.RECTANGULAR)// 矩形显示
                .setBgColor(getResources().getColor(R.color.guide_pdf_bg))
                .setOnClickViewListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()){
                            case R.id.button_right:
                                mRemarkGuideView.hide();
                                // Both buttons save the remark text before leaving, so moving
                                // forward or back keeps it.
                                mRemarkInput = remarkContent.getText().toString();
                                mPdfRemarkContent.setText(mRemarkInput);
                                setPilotsGuideView();
                                break;
                            case R.id.button_pre:
                                mRemarkGuideView.hide();
                                mRemarkInput = remarkContent.getText().toString();
                                mPdfRemarkContent.setText(mRemarkInput);
                                setGuidePic();
                                break;
                            // The photo link opens the picker with PHOTO_REMARK while this overlay
                            // stays shown.
                            case R.id.pdf_remark_select:
                                acceptPhoto2Album(PHOTO_REMARK);
                                break;
                        }
                    }
                });
        mRemarkGuideView.show();
    }

    /**
     * Shows the shared progress dialog on the calling thread, then runs makePdf on a new thread so
     * building the file does not block the main thread. mHandler closes the dialog for each result
     * makePdf reports.
     */
    private void makePdfFile() {
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        new Thread() {
            public void run() {
                makePdf();
            }
        }.start();
    }

    /**
     * Runs on the worker thread. It makes sure the save folder exists, builds the file name, and
     * fills a ToolCreatePdf5 with the form text, localized labels, language index, saved header,
     * footer and logo paths, and thumbnail paths for the eight pictures. It then calls pdfCreate5
     * and turns the result into a message for mHandler.
     */
    private void makePdf(){
        File file = new File(AppPathInfo.getSavePdfPath());
        // mkdirs also creates any missing parent folders.
        if (!file.exists()) {
            file.mkdirs();
        }

        // Colons in the formatted time become dashes, because some storage formats, such as FAT,
        // do not allow colons in file names.
        String time = UtilTools.getMsecTimeFromLong(System.currentTimeMillis());
        time = time.replace(":", "-");
        // The file name is the date-row input, an underscore, the timestamp and SAVE_PDF_SUFFIX.
        // For example, input "A1" with a time of "10-15-30" gives "A1_10-15-30" plus the suffix.
        // An empty input makes the name start with "_". Slashes in the input become dashes too,
        // so "2026/12/17" stays one name in the PDF folder.
        String savePath = AppPathInfo.getSavePdfPath() + File.separator + mPlateNumberInput.replace(File.separator, "-") + "_" + time + Constant.SAVE_PDF_SUFFIX;
        LogWD.writeMsg(this, 65536, "savePath: " + savePath);
        // The PDF's text comes from the fields the guide steps set; the labels are fetched again
        // here so the file uses the current app language.
        ToolCreatePdf5 pdfInfo = new ToolCreatePdf5();
        pdfInfo.filepath = savePath;
        pdfInfo.title = mTitleInput;
        pdfInfo.model = mMotorcyleTypeInput;
        // The date-row input goes into the time field, matching the PDF_Date label it appears
        // under on screen.
        pdfInfo.time = mPlateNumberInput;
        pdfInfo.message = mRemarkInput;
        pdfInfo.modelbox = Strings.getString(R.string.PDF_Model, this);
        pdfInfo.timebox = Strings.getString(R.string.PDF_Date, this);
        pdfInfo.beforebox = Strings.getString(R.string.PDF_PIC_Old, this);
        pdfInfo.afterbox = Strings.getString(R.string.PDF_PIC_New, this);
        pdfInfo.messagebox = Strings.getString(R.string.PDF_REMARK_TITLE, this);
        pdfInfo.userbox = Strings.getString(R.string.PDF_USENAME, this);
        pdfInfo.user = mPilotsStr;
        // Passes the index from getCurrentLanguage, 0 to 9, which tells the PDF tool the labels'
        // language.
        pdfInfo.lgetype = getCurrentLanguage();
        LogWD.writeMsg(this, 65536, "lgetype: " + pdfInfo.lgetype);

        LogWD.writeMsg(this, 65536, "mRemark: " + mRemark);
        pdfInfo.headerfile = mHeaderPath;
        pdfInfo.footerfile = mFooterPath;
        pdfInfo.logofile = mLogoPath;
        // Each picture goes through GenerateThumb.generateThumb2Path, and the returned path, not
        // the original one, goes into the PDF; each result is logged.
        pdfInfo.pic1 = GenerateThumb.generateThumb2Path(mPicFile1);
        LogWD.writeMsg(this, 65536, "picFile1: " + pdfInfo.pic1);
        pdfInfo.pic2 = GenerateThumb.generateThumb2Path(mPicFile2);
        LogWD.writeMsg(this, 65536, "picFile2: " + pdfInfo.pic2);
        pdfInfo.pic3 = GenerateThumb.generateThumb2Path(mPicFile3);
        LogWD.writeMsg(this, 65536, "picFile3: " + pdfInfo.pic3);
        pdfInfo.pic4 = GenerateThumb.generateThumb2Path(mPicFile4);
        LogWD.writeMsg(this, 65536, "picFile4: " + pdfInfo.pic4);
        pdfInfo.pic5 = GenerateThumb.generateThumb2Path(mPicFile5);
        LogWD.writeMsg(this, 65536, "picFile5: " + pdfInfo.pic5);
        pdfInfo.pic6 = GenerateThumb.generateThumb2Path(mPicFile6);
        LogWD.writeMsg(this, 65536, "picFile6: " + pdfInfo.pic6);
        pdfInfo.pic7 = GenerateThumb.generateThumb2Path(mPicFile7);
        LogWD.writeMsg(this, 65536, "picFile7: " + pdfInfo.pic7);
        pdfInfo.pic8 = GenerateThumb.generateThumb2Path(mPicFile8);
        LogWD.writeMsg(this, 65536, "picFile8: " + pdfInfo.pic8);
        try {
            LogWD.writeMsg(this, 65536, "pdfCreate: ");
            // pdfCreate5 returns an int: 0 counts as success, -2 as a picture problem, and any
            // other value as a general failure.
            int errCode = UStorageDeviceModule.getInstance().gStorageCommandHandle.pdfCreate5(pdfInfo);
            LogWD.writeMsg(this, 65536, "errCode: " + errCode);
            if(errCode == 0){
                // mSavePath is set on this worker thread just before the success message, so the
                // share button in onClick can then send this exact file.
                mSavePath = savePath;
                mHandler.sendEmptyMessage(MAKE_SUCCESSFUL);
            }else if(errCode == -2){
                mHandler.sendEmptyMessage(MAKE_IMAGE_ERROR);
            }else{
                mHandler.sendEmptyMessage(MAKE_ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(MAKE_ERROR);
        }
    }

    /**
     * Locks the orientation: portrait when AppSrceenInfo reports the phone version, landscape
     * otherwise.
     */
    private void setPhoneOrLand() {
        if (AppSrceenInfo.getInstance().isPhoneVersion()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Listens only for the LANGUAGE_CHANGE_NOTIFY action. LocalBroadcastManager delivers
     * broadcasts only within this app's process.
     */
    public void registerBoadcastReceiverHandle() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LANGUAGE_CHANGE_NOTIFY");

        mRegisterBoadcastReceiver = new PDFRegisterReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegisterBoadcastReceiver, intentFilter);
    }

    //Register Broadcast
    private class PDFRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, 8, "HomePageRegisterReceiver onReceive() action = " + action);
            switch (action) {
                case "LANGUAGE_CHANGE_NOTIFY":
                    break;
            }
        }
    }

    /**
     * Maps the name from Strings.getLanguage to the index sent to the PDF tool: schinese 0,
     * tchinese 1, english 2, and so on up to russian 9; for example, "french" gives 5. Any other
     * name keeps the starting value 0, the same as schinese.
     */
    private int getCurrentLanguage() {
        int currentLanguage = 0;
        switch (Strings.getLanguage()) {
            case "schinese":
                currentLanguage = 0;
                break;
            case "tchinese":
                currentLanguage = 1;
                break;
            case "english":
                currentLanguage = 2;
                break;
            case "german":
                currentLanguage = 3;
                break;
            case "japanese":
                currentLanguage = 4;
                break;
            case "french":
                currentLanguage = 5;
                break;
            case "spanish":
                currentLanguage = 6;
                break;
            case "korean":
                currentLanguage = 7;
                break;
            case "italian":
                currentLanguage = 8;
                break;
            case "russian":
                currentLanguage = 9;
                break;
        }
        return currentLanguage;
    }
}
