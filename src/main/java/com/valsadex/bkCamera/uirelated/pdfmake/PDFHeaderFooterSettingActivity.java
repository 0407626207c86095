/*
 * Lets the user choose JPG or JPEG images for a PDF's header, footer and logo, shows them in a
 * preview of the page, and saves their file paths through SpUtils under Constant.PDF_HEADER,
 * PDF_FOOTER and PDF_LOGO. onCreate builds the views, loads any saved paths into the preview, then
 * always shows the header guide overlay. Its Next button opens the footer guide, and the footer's
 * Next opens the logo guide. Each guide's select button starts a gallery pick with request code 0,
 * 1 or 2, which onActivityResult and selectPicHandler use to choose which URI field and previews
 * to update. A picked URI is turned into a path and saved only when Next is pressed on that step,
 * so leaving the screen earlier drops the pick.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.valsadex.bkCamera.uirelated.base.BaseActivity;
import com.valsadex.bkCamera.uirelated.other.Language.Strings;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.AppSrceenInfo;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.Constant;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.SpUtils;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.SystemUtil;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.UtilTools;
import com.valsadex.bkCamera.uirelated.other.logmanage.LogWD;
import com.valsadex.bkCamera.uirelated.pdfmake.view.GuideView;
import com.valsadex.usee_endscop_sh.R;

/**
 * pdf页眉、页脚设置：是对保存的pdf中的内容
 */
public class PDFHeaderFooterSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Top bar whose background is set to white in initView; it is not used again after that.
     */
    protected LinearLayout mTopBar;// 上层
    private ImageView mTopBack;//顶部返回
    private TextView mTopTitle;

    /**
     * Header row of the preview. It is the target the header guide highlights and the parent used
     * to find its own icon and hint.
     */
    private RelativeLayout mPdfHeader;//页眉
    private ImageView mPdfHeaderIcon;//页眉图标
    private TextView mPdfHeaderHint; //页眉提示文字

    /**
     * Footer row of the preview. It is built from the same child ids as the header row and is the
     * target of the footer guide.
     */
    private RelativeLayout mPdfFotter;//页脚
    private ImageView mPdfFooterIcon;//页脚图标
    private TextView mPdfFooterHint; //页脚提示文字

    /**
     * Logo preview. It is the circular target of the logo guide and shows a saved or newly picked
     * logo.
     */
    private ImageView mPdfLogo; //logo图标
    private TextView mPdfTitleContent; //标题
    private TextView mPdfRemark;//备注标题
    private TextView mPdfMotorcyleType;//型号文字
    private TextView mPdfPlateNumber; //牌位文字
    private TextView mPdfMileage; //里程文字
    private TextView mPdfMileageUnit; //单位
    private TextView mOldTv;//旧
    private TextView mNewTv;//新
    private TextView mPdfJs;//技师
    private TextView selectTv;//选择


    /**
     * Hint and icon inside the header guide overlay, set in setGuideHeader. They are kept in
     * fields so selectPicHandler can show a picked header inside the open guide as well.
     */
    private TextView mPdfGuideHeaderHint; //引导页页眉提示文字
    private ImageView mPdfGuideHeaderIcon;//引导页页眉图标

    /**
     * Hint and icon inside the footer guide overlay. They stay null until setGuideFooter runs,
     * which is why selectPicHandler checks them before use.
     */
    private TextView mPdfGuideFooterHint; //引导页页脚提示文字
    private ImageView mPdfGuideFooterIcon;//引导页页脚图标

    //记录选中的图片地址，点击下一步时保存
    private Uri mFooterUri;
    /**
     * Each stays null until an image is picked for that step. While null, pressing Next on that
     * step leaves the saved path unchanged.
     */
    private Uri mHeaderUri;
    private Uri mLogoUri;

    /**
     * Created in registerBoadcastReceiverHandle and unregistered in onDestroy.
     */
    private PDFHeaderFooterRegisterReceiver mRegisterBoadcastReceiver = null;
    private SpUtils spUtils;
    /**
     * Each guide is built when its step starts. Its click listener uses the field to hide that
     * same guide.
     */
    private GuideView mHeaderGuideView;
    private GuideView mFotterGuideView;
    private GuideView mLogoGuideView;


    /**
     * 页眉
     */
    private static final int PHOTO_REQUEST_HEADER = 0;
    /**
     * 页脚
     */
    private static final int PHOTO_REQUEST_FOOTER = 1;
    /**
     * logo
     */
    private static final int PHOTO_REQUEST_LOGO = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views and before the guides attach to
        // them.
        setContentView(R.layout.activity_pdf_setting_header);
        SystemUtil.setStatusBarColor(this);
        registerBoadcastReceiverHandle();
        //设置横竖屏
        setPhoneOrLand();
        // This order is required: initData writes text into the views found by initView, and it
        // starts the header guide, which targets mPdfHeader.
        initView();
        initData();
        initListener();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate, so the receiver does not outlive the
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegisterBoadcastReceiver);
    }

    private void initView() {
        mTopBar = findViewById(R.id.pdf_top_bar);
        mTopBack = findViewById(R.id.app_topbar_left_image);
        mTopTitle = findViewById(R.id.app_topbar_center_text);

        mTopBack.setVisibility(View.VISIBLE);
        mTopBack.setImageResource(R.drawable.ic_app_back_black);
        mTopTitle.setText(Strings.getString(R.string.Settings_PDF_SettingHeader_Footer, this));
        mTopTitle.setVisibility(View.VISIBLE);
        mTopTitle.setTextColor(getResources().getColor(R.color.appblack));
        mTopBar.setBackgroundColor(getResources().getColor(R.color.appwhite));
        findViewById(R.id.app_bottom_line).setVisibility(View.INVISIBLE);


        // The header and footer rows share child ids, so each icon and hint is looked up inside
        // its own row. A search on the whole activity would return only the first match for both
        // rows.
        mPdfHeader = findViewById(R.id.pdf_header);
        mPdfHeaderIcon = mPdfHeader.findViewById(R.id.pdf_header_or_footer);
        mPdfHeaderHint = mPdfHeader.findViewById(R.id.pdf_header_or_footer_size);

        mPdfFotter = findViewById(R.id.pdf_footer);
        mPdfFooterIcon = mPdfFotter.findViewById(R.id.pdf_header_or_footer);
        mPdfFooterHint = mPdfFotter.findViewById(R.id.pdf_header_or_footer_size);

        mPdfLogo = findViewById(R.id.pdf_logo);
        mPdfTitleContent = findViewById(R.id.pdf_title_content);
        mPdfMotorcyleType = findViewById(R.id.pdf_title_motorcyle_type);
        mPdfPlateNumber = findViewById(R.id.pdf_title_plate_number);
        mPdfMileage = findViewById(R.id.pdf_title_mileage);
        mPdfMileageUnit = findViewById(R.id.pdf_title_mileage_unit);
        mPdfRemark = findViewById(R.id.pdf_remark);
        mOldTv = findViewById(R.id.pdf_pic_old);
        mNewTv = findViewById(R.id.pdf_pic_new);
        mPdfJs = findViewById(R.id.pdf_jishi);
        selectTv = findViewById(R.id.pdf_remark_select);

    }

    private void initData() {
        spUtils = new SpUtils(PDFHeaderFooterSettingActivity.this);
        // Header and footer show the same size hint until an image replaces it.
        mPdfHeaderHint.setText(Strings.getString(R.string.PDF_Header_Footer_Size_Hint, this));
        mPdfFooterHint.setText(Strings.getString(R.string.PDF_Header_Footer_Size_Hint, this));
        mPdfTitleContent.setText(Strings.getString(R.string.PDF_Title_Content, this));

        mPdfMotorcyleType.setText(Strings.getString(R.string.PDF_Motorcyle_Type, this));
        mPdfPlateNumber.setText(Strings.getString(R.string.PDF_Plate_Number, this));
        mPdfMileage.setText(Strings.getString(R.string.PDF_Mileage, this));
        mPdfMileageUnit.setText(Strings.getString(R.string.PDF_Mileage_Unit, this));
        mOldTv.setText(Strings.getString(R.string.PDF_PIC_Old, this));
        mNewTv.setText(Strings.getString(R.string.PDF_PIC_New, this));
        mPdfRemark.setText(Strings.getString(R.string.PDF_REMARK_TITLE, this));

        mPdfJs.setText(Strings.getString(R.string.PDF_USENAME, this));
        selectTv.setText(Strings.getString(R.string.PDF_PIC_Hint, this));

        //初始化之前设置过的数据
        setHeaderFooterLogo();
        setGuideHeader();
    }

    //设置headfooter logo进保存的图标
    private void setHeaderFooterLogo() {
        // An empty default means no path has been saved yet. In that case the size hint stays
        // visible instead of an image being loaded.
        String header_path = spUtils.getString(Constant.PDF_HEADER, "");
        String footer_path = spUtils.getString(Constant.PDF_FOOTER, "");
        String logo_path = spUtils.getString(Constant.PDF_LOGO, "");

        if (TextUtils.isEmpty(header_path)) {
            mPdfHeaderHint.setVisibility(View.VISIBLE);
        } else {
            mPdfHeaderHint.setVisibility(View.GONE);
            Glide.with(PDFHeaderFooterSettingActivity.this).load(header_path).into(mPdfHeaderIcon);
        }

        if (TextUtils.isEmpty(footer_path)) {
            mPdfFooterHint.setVisibility(View.VISIBLE);
        } else {
            mPdfFooterHint.setVisibility(View.GONE);
            Glide.with(PDFHeaderFooterSettingActivity.this).load(footer_path).into(mPdfFooterIcon);
        }

        // The logo has no hint view, so the stored path is passed to Glide without an emptiness
        // check.
        Glide.with(PDFHeaderFooterSettingActivity.this).load(logo_path).into(mPdfLogo);
    }

    private void initListener() {
        // Only the back arrow is registered here. The guide buttons get their own listener from
        // the GuideView builder.
        mTopBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow uses this listener, and it just closes the screen without saving
        // anything.
        switch (v.getId()) {
            case R.id.app_topbar_left_image:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Builds and shows the first guide step from guide_set_header. It highlights mPdfHeader with a
     * rectangle and places the custom view below it.
     */
    private void setGuideHeader() {
        //一、引导图
        //Custom Guide View

        View customView = View.inflate(this, R.layout.guide_set_header, null);
        // The overlay content fills its parent.
        customView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        mPdfGuideHeaderHint = customView.findViewById(R.id.pdf_header_or_footer_size);
        // The guide's own instruction text. It only needs local scope because nothing changes it
        // later.
        TextView pdf_guide_header_hint = customView.findViewById(R.id.pdf_guide_header_hint);
        mPdfGuideHeaderIcon = customView.findViewById(R.id.pdf_header_or_footer);


        TextView button_left = customView.findViewById(R.id.button_left);
        TextView button_right = customView.findViewById(R.id.button_right);

        //指定view和文字
        mPdfGuideHeaderHint.setText(Strings.getString(R.string.PDF_Header_Footer_Size_Hint, this));
        pdf_guide_header_hint.setText(Strings.getString(R.string.PDF_Header_Hint, this));
        button_left.setText(Strings.getString(R.string.PDF_File_Select, this));
        button_right.setText(Strings.getString(R.string.PDF_Guide_Next, this));

        // The same asset font is loaded again in each guide method and applied to the hint and
        // both buttons.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/senty.ttf");
        pdf_guide_header_hint.setTypeface(typeface);
        button_left.setTypeface(typeface);
        button_right.setTypeface(typeface);

        //auto CUSTOM dirction 自定义引导图方向
        mHeaderGuideView = GuideView.Builder
                .newInstance(this)
                .setTargetView(mPdfHeader)
                .setCustomGuideView(customView)
                .setClickView(button_left, button_right)
                .setDirction(GuideView.Direction.SELF_BOTTOM)
                .setShape(GuideView.MyShape.RECTANGULAR)
                .setBgColor(getResources().getColor(R.color.guide_pdf_bg))
                .setOnClickViewListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both buttons are passed to setClickView, so either one reaches this
                        // listener.
                        switch (v.getId()) {
                            case R.id.button_left:
                                // Request code 0 later sends the result to the header case in
                                // selectPicHandler.
                                acceptPhoto2Album(PHOTO_REQUEST_HEADER);
                                break;
                            case R.id.button_right:
                                // The header guide is hidden and the footer guide is started
                                // before the save runs, so a failed save still moves on to the
                                // next step.
                                mHeaderGuideView.hide();
                                setGuideFooter();
                                // Only a header picked during this visit is saved. Otherwise the
                                // stored path stays as it was.
                                if (null != mHeaderUri) {
                                    try {
                                        // If converting the URI to a path throws, the exception is
                                        // printed and nothing is stored for the header.
                                        String path = UtilTools.getPath2Uri(mHeaderUri, PDFHeaderFooterSettingActivity.this);
                                        spUtils.putString(Constant.PDF_HEADER, path);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                        }
                    }
                });
        // Shows the overlay straight away from onCreate, on every launch.
        mHeaderGuideView.show();
    }


    /**
     * Second guide step from guide_set_footer. It highlights mPdfFotter and places the custom view
     * above it, because the footer row sits low in the layout.
     */
    private void setGuideFooter() {
        //一、引导图
        //Custom Guide View

        View customView = View.inflate(this, R.layout.guide_set_footer, null);
        customView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // Stored in fields so a footer picked while this guide is open also appears inside the
        // overlay.
        mPdfGuideFooterHint = customView.findViewById(R.id.pdf_header_or_footer_size);
        TextView pdf_guide_footer_hint = customView.findViewById(R.id.pdf_guide_footer_hint);
        mPdfGuideFooterIcon = customView.findViewById(R.id.pdf_header_or_footer);


        TextView button_left = customView.findViewById(R.id.button_left);
        TextView button_right = customView.findViewById(R.id.button_right);

        //指定view和文字
        mPdfGuideFooterHint.setText(Strings.getString(R.string.PDF_Header_Footer_Size_Hint, this));
        pdf_guide_footer_hint.setText(Strings.getString(R.string.PDF_Footer_Hint, this));
        button_left.setText(Strings.getString(R.string.PDF_File_Select, this));
        button_right.setText(Strings.getString(R.string.PDF_Guide_Next, this));

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/senty.ttf");
        pdf_guide_footer_hint.setTypeface(typeface);
        button_left.setTypeface(typeface);
        button_right.setTypeface(typeface);

        //auto CUSTOM dirction 自定义引导图方向
        mFotterGuideView = GuideView.Builder
                .newInstance(this)
                .setTargetView(mPdfFotter)
                .setCustomGuideView(customView)
                .setClickView(button_left, button_right)
                .setDirction(GuideView.Direction.SELF_TOP)
                .setShape(GuideView.MyShape.RECTANGULAR)
                .setBgColor(getResources().getColor(R.color.guide_pdf_bg))
                .setOnClickViewListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both buttons registered with setClickView reach this listener.
                        switch (v.getId()) {
                            case R.id.button_left:
                                // Request code 1 sends the result to the footer case in
                                // selectPicHandler.
                                acceptPhoto2Album(PHOTO_REQUEST_FOOTER);
                                break;
                            case R.id.button_right:
                                // Next hides this guide and opens the logo step, the last one.
                                mFotterGuideView.hide();
                                setGuideLogo();
                                // The footer path is saved only if one was picked during this
                                // visit. A failed conversion is printed and nothing is stored.
                                if (null != mFooterUri) {
                                    try {
                                        String path = UtilTools.getPath2Uri(mFooterUri, PDFHeaderFooterSettingActivity.this);
                                        spUtils.putString(Constant.PDF_FOOTER, path);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                        }
                    }
                });
        // Shown as soon as the header step's Next is pressed.
        mFotterGuideView.show();
    }

    /**
     * Last guide step. It draws a circle around mPdfLogo, and its custom view has no preview icon,
     * so a picked logo appears only in the page preview.
     */
    private void setGuideLogo() {
        //一、引导图
        //Custom Guide View

        View customView = View.inflate(this, R.layout.guide_set_logo, null);
        customView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));


        // The logo guide has only an instruction text and two buttons, so no logo views are kept
        // in fields.
        TextView pdf_guide_logo_hint = customView.findViewById(R.id.pdf_guide_logo_hint);


        TextView button_left = customView.findViewById(R.id.button_left);
        TextView button_right = customView.findViewById(R.id.button_right);

        //指定view和文字
        pdf_guide_logo_hint.setText(Strings.getString(R.string.PDF_Footer_Logo, this));
        // The right button is labelled Next like the other steps, but it ends the guide chain.
        button_left.setText(Strings.getString(R.string.PDF_File_Select, this));
        button_right.setText(Strings.getString(R.string.PDF_Guide_Next, this));

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/senty.ttf");
        pdf_guide_logo_hint.setTypeface(typeface);
        button_left.setTypeface(typeface);
        button_right.setTypeface(typeface);

        //auto CUSTOM dirction 自定义引导图方向
        mLogoGuideView = GuideView.Builder
                .newInstance(this)
                .setTargetView(mPdfLogo)
                .setCustomGuideView(customView)
                .setClickView(button_left, button_right)
                .setDirction(GuideView.Direction.LEFT_BOTTOM)
                .setShape(GuideView.MyShape.CIRCULAR)
                .setBgColor(getResources().getColor(R.color.guide_pdf_bg))
                .setOnClickViewListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.button_left:
                                // Request code 2 sends the result to the logo case in
                                // selectPicHandler.
                                acceptPhoto2Album(PHOTO_REQUEST_LOGO);
                                break;
                            case R.id.button_right:
                                // No further guide follows. The overlay is hidden and the settings
                                // screen stays open.
                                mLogoGuideView.hide();
                                // Same save rule as the other steps: the path is stored only when
                                // a logo was picked and its URI converts without throwing.
                                if (null != mLogoUri) {
                                    try {
                                        String path = UtilTools.getPath2Uri(mLogoUri, PDFHeaderFooterSettingActivity.this);
                                        spUtils.putString(Constant.PDF_LOGO, path);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                        }
                    }
                });
        mLogoGuideView.show();
    }


    /**
     * 选择文件管理器去选择照片
     *
     * @param requestCode 页眉、页脚或logo的请求码
     */
    private void acceptPhoto2Album(int requestCode) {
        // Opens a picker for any image type. The request code comes back unchanged to
        // onActivityResult, which is how the result is matched to header, footer or logo.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode); // 打开相册
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a missing Intent stops processing here. The extension check below filters
        // everything else.
        if (data == null) {
            return;
        }

        Uri uri = data.getData();
        // Starts empty so a failed conversion still leaves a string to test. Such a string fails
        // the JPG check and shows the error toast.
        String path_2_uri = "";
        try {
            path_2_uri = UtilTools.getPath2Uri(uri, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The path is upper-cased so the check ignores case. For example, "photo.Jpeg" becomes
        // "PHOTO.JPEG" and passes, while "a.png" becomes "A.PNG" and gets the error toast.
        String path_2_uri_upcase = path_2_uri.toUpperCase();

        // 仅支持 jpg / jpeg
        if (!path_2_uri_upcase.endsWith("JPG") && !path_2_uri_upcase.endsWith("JPEG")) {
            // A rejected image leaves the URI fields and previews unchanged.
            UtilTools.showToast(this, Strings.getString(R.string.PDF_Image_Error, this));
            return;
        }
        try {
            // Runs only for paths ending in JPG or JPEG. Exceptions from loading the previews are
            // printed and ignored.
            selectPicHandler(requestCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 选择图片
     *
     * @param requestCode 页眉、页脚或logo的请求码
     * @param data        相册返回的数据
     */
    private void selectPicHandler(int requestCode, Intent data) {
        // The URI is read again from the Intent. It is kept as a URI and only turned into a path
        // when the step's Next is pressed.
        Uri selectedImage = data.getData();

        // Request codes 0, 1 and 2 match the constants passed to acceptPhoto2Album. Any other code
        // is ignored.
        switch (requestCode) {
            case PHOTO_REQUEST_HEADER:
                mHeaderUri = selectedImage;
                // The image is loaded into both the guide overlay's preview and the page preview
                // underneath, so both match.
                if (mPdfGuideHeaderHint != null) {
                    mPdfGuideHeaderHint.setVisibility(View.GONE);
                    Glide.with(PDFHeaderFooterSettingActivity.this).load(selectedImage).into(mPdfGuideHeaderIcon);
                }

                if (mPdfHeaderHint != null) {
                    mPdfHeaderHint.setVisibility(View.GONE);
                    Glide.with(PDFHeaderFooterSettingActivity.this).load(selectedImage).into(mPdfHeaderIcon);
                }
                break;
            case PHOTO_REQUEST_FOOTER:
                mFooterUri = selectedImage;
                // The footer guide fields are null until the footer step has been built, so a
                // footer result before that point updates only the page preview.
                if (mPdfGuideFooterHint != null) {
                    mPdfGuideFooterHint.setVisibility(View.GONE);
                    Glide.with(PDFHeaderFooterSettingActivity.this).load(selectedImage).into(mPdfGuideFooterIcon);
                }

                if (mPdfFooterHint != null) {
                    mPdfFooterHint.setVisibility(View.GONE);
                    Glide.with(PDFHeaderFooterSettingActivity.this).load(selectedImage).into(mPdfFooterIcon);
                }
                break;
            case PHOTO_REQUEST_LOGO:
                // The logo has only the page preview to update.
                mLogoUri = selectedImage;
                Glide.with(PDFHeaderFooterSettingActivity.this).load(selectedImage).into(mPdfLogo);
                break;
            default:
                break;
        }
    }

    private void setPhoneOrLand() {
        // Phones are fixed to portrait and other devices to landscape, so the preview layout never
        // rotates while a guide is showing.
        if (AppSrceenInfo.getInstance().isPhoneVersion())
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏显示
        else
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏显示
    }

    /**
     * Listens only for the "LANGUAGE_CHANGE_NOTIFY" action, through the in-process
     * LocalBroadcastManager, so broadcasts from other apps are not received.
     */
    public void registerBoadcastReceiverHandle() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LANGUAGE_CHANGE_NOTIFY");

        mRegisterBoadcastReceiver = new PDFHeaderFooterRegisterReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegisterBoadcastReceiver, intentFilter);
    }

    /**
     * Receives the language change notice. It logs each action it gets, and the language case then
     * does nothing further.
     */
    private class PDFHeaderFooterRegisterReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, 8, "HomePageRegisterReceiver onReceive() action = " + action);

            switch (action) {
                case "LANGUAGE_CHANGE_NOTIFY":
                    break;
                default:
                    break;
            }
        }
    }
}
