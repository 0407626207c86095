/*
 * Builds the camera screen for an MFi-connected camera and handles its taps: photo/video mode,
 * zoom ratio, black-and-white mode, image rotation, lens switching and settings, plus a thumbnail
 * of the latest saved file. The constructor runs initView, initData and initListener in that
 * order, because the later two use the widgets that initView finds. onRefreshAlbum starts a folder
 * query whose results return through the acceptFileList callbacks. Those callbacks post messages
 * to mHandler, and the handler calls initLastFile, which walks down the sorted list until Glide
 * loads a thumbnail. The zoom choice lives in the static FunctionSwitch.zoomRratios, and camera
 * state such as rotation, lens and colour mode lives in the CameraManager singleton.
 */
package com.valsadex.bkCamera.uirelated.functionpage.camerashow.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.valsadex.bkCamera.logicrelated.camera.CameraManager;
import com.valsadex.bkCamera.logicrelated.conversionutil.DataContants;
import com.valsadex.bkCamera.logicrelated.fileacceptandoperation.FileDataAcceptAndOperation;
import com.valsadex.bkCamera.logicrelated.fileacceptandoperation.IExplorerManagerDelegate;
import com.valsadex.bkCamera.logicrelated.fileacceptandoperation.bean.FileNode;
import com.valsadex.bkCamera.uirelated.other.AppPathInfo;
import com.valsadex.bkCamera.uirelated.other.FunctionSwitch;
import com.valsadex.bkCamera.uirelated.other.Language.Strings;
import com.valsadex.bkCamera.uirelated.other.MainFrameHandleInstance;
import com.valsadex.bkCamera.uirelated.other.configuration.ThreadManager;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.UtilTools;
import com.valsadex.bkCamera.uirelated.other.logmanage.LogWD;
import com.valsadex.usee_endscop_sh.R;

import java.util.Collections;
import java.util.List;

/**
 * 这是使用MFi协议相机拍照录像功能的ui
 */
public class EndoscopeViewMfi extends BaseCameraView implements View.OnClickListener, IExplorerManagerDelegate {
    /**
     * Album data acquisition is complete and the data is valid
     */
    private static final int GET_ALBUM_DATA_SUSS = 123;

    /**
     * Album data acquisition is complete and no album data
     */
    private static final int GET_ALBUM_DATA_NONE = GET_ALBUM_DATA_SUSS + 1;

    /**
     * Load the thumbnail of the file at the given index (used to retry with the next file)
     */
    private static final int SET_LASTFILE = 129;

    // The distinguishing method of different layout
    private boolean isLand;
    // Take photo and video model
    private TextView mTakePhotoModel;
    private TextView mTakeVideoModel;

    /**
     * Sorted and then reversed by acceptFileListDataSuccful, so index 0 is where initLastFile
     * starts. Each album refresh replaces the whole list.
     */
    private List<FileNode> mFileList;
    /**
     * Recreated on every onRefreshAlbum call, with this view passed in as the delegate that
     * receives the results.
     */
    private FileDataAcceptAndOperation mFileDataAcceptAndOperation;

    // Switch camera
    private ImageView changeLens;

    // Zoom ratio switching
    private TextView mScaleCameraTv;

    /**
     * Settings entry
     */
    private ImageView setting;

    /**
     * Black and white conversion
     */
    private ImageView mColorFulImg;

    /**
     * 倍率选择
     */
    private LinearLayout ratiosLl;

    /**
     * The three ratio buttons are also reached by position through ratiosLl in changeRatios(int),
     * which casts each child to TextView and expects the 1x, 1.5x and 2x order.
     */
    private TextView ratios1x;

    private TextView ratios1_5x;

    private TextView ratios2x;

    /**
     * Every thumbnail load goes through this handler, so whichever thread delivers the file list,
     * the Glide calls run on the looper of the thread that built the view. Retries also come back
     * through here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case GET_ALBUM_DATA_SUSS:
                    // Initialize the latest file image
                    initLastFile(0);
                    break;
                case GET_ALBUM_DATA_NONE:
                    Glide.with(mContext).load(R.drawable.ic_last_album_bg).into(mLastFile);
                    break;
                case SET_LASTFILE:
                    // msg.obj is the boxed Integer index + 1 posted from onLoadFailed, so the cast
                    // unboxes the next index to try.
                    initLastFile((int) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestory() {
        super.onDestory();
        // Drops any queued album message or retry so that no thumbnail load starts after the view
        // is torn down.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The context must be an Activity, because both this constructor and initLastFile cast it and
     * would throw ClassCastException otherwise.
     */
    public EndoscopeViewMfi(Context context, Handler handler, boolean isLand) {
        super(context);
        this.mContext = context;
        this.isLand = isLand;
        this.parrentHandler = handler;
        //让设备常亮
        ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // initView has to run first, because initData and initListener dereference the widgets
        // that it assigns.
        initLayout();
    }


    private void initLayout() {
        initView();
        initData();
        initListener();
    }

    /**
     * @Title: initView
     * @Description: TODO 初始化控件
     * @return: void
     */
    private void initView() {

        View view = View.inflate(mContext, R.layout.layout_endscope_mfi_view, null);
        // Clears earlier children so that the view always holds exactly one inflated layout, even
        // if initView runs again.
        this.removeAllViews();
        this.addView(view);

        mChangeRoate = view.findViewById(R.id.camera_rotate_iv);
        setting = view.findViewById(R.id.camera_setting_iv);
        mCameraShow = view.findViewById(R.id.camera_image);
        mBottomBar = view.findViewById(R.id.bottombar);
        mLastFile = view.findViewById(R.id.last_file_img);
        mTakePhotoOrRecorder = view.findViewById(R.id.take_photo_video);
        mTakePhotoModel = view.findViewById(R.id.photo_model_tv);
        mTakeVideoModel = view.findViewById(R.id.video_model_tv);
        mScaleCameraTv = view.findViewById(R.id.scale_camera_img);

        mTakeVideoTimeRl = view.findViewById(R.id.camerashow_take_recode_ll);
        // Raises the recording-time row above its siblings in its parent so that the camera image
        // cannot cover it.
        mTakeVideoTimeRl.bringToFront();

        mTakeVideoTime = view.findViewById(R.id.camera_take_recode_time);
        mTakeVideoTimeDot = view.findViewById(R.id.camera_take_recode_dot);
        mColorFulImg = view.findViewById(R.id.camera_colorful_iv);
        changeLens = view.findViewById(R.id.change_lens);
        ratiosLl = view.findViewById(R.id.ratios_ll);
        ratios1x = view.findViewById(R.id.ratios_1x);
        ratios1_5x = view.findViewById(R.id.ratios_1_5x);
        ratios2x = view.findViewById(R.id.ratios_2x);
    }

    //======== Control function initialization, whether it is visible, etc. ========

    /**
     * @Title: initData
     * @Description: TODO Initialization status and content display
     * @return: void
     */
    private void initData() {

        // 初始化拍照录像模式的状态文字
        functionChange(isTakePhoto);
        mTakePhotoModel.setText(Strings.getString(R.string.App_Take_Photo, mContext));
        mTakeVideoModel.setText(Strings.getString(R.string.App_Take_Video, mContext));

        // Only the device named "UE130D" gets the lens-switch button and the three-button ratio
        // row; every other device gets the single cycling zoom text instead.
        if ("UE130D".equals(CameraManager.getInstance().getMfiDeviceName())) {
            mScaleCameraTv.setVisibility(View.GONE);
            changeLens.setVisibility(View.VISIBLE);
            ratiosLl.setVisibility(View.VISIBLE);
        } else {
            mScaleCameraTv.setVisibility(View.VISIBLE);
            changeLens.setVisibility(View.GONE);
            ratiosLl.setVisibility(View.GONE);
        }

        // The exact float comparisons hold because this code only ever assigns the literals 1f,
        // 0.75f and 0.5f. Those map to the labels 1.0X, 1.5X and 2.0X and to ratio buttons 0, 1
        // and 2. Any other value matches no branch and leaves the layout defaults.
        if (FunctionSwitch.zoomRratios == 1f) {
            mScaleCameraTv.setText("1.0X");
            changeRatios(0);
        } else if (FunctionSwitch.zoomRratios == 0.75f) {
            mScaleCameraTv.setText("1.5X");
            changeRatios(1);
        } else if (FunctionSwitch.zoomRratios == 0.5f) {
            mScaleCameraTv.setText("2.0X");
            changeRatios(2);
        }
    }

    /**
     * Loads the thumbnail of the file at index; if loading fails, the next file is tried.
     */
    private void initLastFile(final int index) {
        // Glide refuses to start a load for a destroyed Activity, so a retry that arrives late
        // after the screen closes simply ends here.
        if (((Activity) mContext).isFinishing() ||
                ((Activity) mContext).isDestroyed()) {
            return;
        }
        // An index past the end stops the retry chain. For example, with three files that all fail
        // to load, the indexes run 0, 1, 2 and then 3, and 3 < 3 is false.
        if (mFileList != null && index < mFileList.size()) {
            Glide.with(mContext).load(mFileList.get(index).getmFilePath()).apply(new RequestOptions().transforms(new CenterCrop(),
                    new RoundedCorners(UtilTools.dp2px(mContext, 9)))).addListener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Removing pending retries first keeps a single chain alive. Only the retry
                    // for the file after the one that just failed stays queued.
                    mHandler.removeMessages(SET_LASTFILE);
                    mHandler.sendMessage(mHandler.obtainMessage(SET_LASTFILE, index + 1));
                    // Returning false leaves Glide's normal failure handling on mLastFile in
                    // place; the retry is posted separately.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Returning false lets Glide place the loaded drawable into mLastFile itself.
                    return false;
                }
            }).into(mLastFile);
        }
    }

    //======== Control function initialization, whether it is visible, etc. ========


    //======== Configure both sets of pages and click the event to prevent interference ========

    // Click interval time
    private long clickInterval = 300;

    /**
     * 取消多次点击
     */
    private long lastClickTime;

    private void initListener() {
        mTakePhotoModel.setOnClickListener(this);
        mTakeVideoModel.setOnClickListener(this);
        mScaleCameraTv.setOnClickListener(this);
        mChangeRoate.setOnClickListener(this);
        setting.setOnClickListener(this);
        mColorFulImg.setOnClickListener(this);
        changeLens.setOnClickListener(this);
        ratios1x.setOnClickListener(this);
        ratios1_5x.setOnClickListener(this);
        ratios2x.setOnClickListener(this);
    }

    /**
     * Click View.OnClick blocking to prevent multiple clicks during slow calculation
     */
    @Override
    public void onClick(View v) {

        // Debounce: a click less than 300 ms after the last accepted click is ignored. For
        // example, with a click accepted at 1000, a click at 1250 is dropped and one at 1300 is
        // handled. If the wall clock moves backwards, the difference is negative and clicks are
        // dropped until it catches up.
        if ((System.currentTimeMillis() - lastClickTime) < clickInterval) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        switch (v.getId()) {
            case R.id.change_lens:
                MainFrameHandleInstance.getInstance().showLoadingDialog(true);
                // changeLens runs on a pool thread, so the UI thread is not held while the lens
                // switches. Its return value is only written to the log.
                ThreadManager.getThreadPollProxy().execute(() -> {
                    LogWD.writeMsg(this, 2, "开始切换镜头 ");
                    LogWD.writeMsg(this, 2, "分辨率切换结束 : "+ CameraManager.getInstance().changeLens());
                });
                break;
            case R.id.camera_colorful_iv:
                // The icon and the new mode are chosen from CameraManager's current state, not
                // from a local flag, so the button always flips whatever the camera reports.
                if (CameraManager.getInstance().isBlackWhiteModel()) {
                    //彩
                    mColorFulImg.setImageResource(R.drawable.ic_colorful_icon);
                    CameraManager.getInstance().changeBlackWhiteModel(false);
                } else {
                    //白
                    mColorFulImg.setImageResource(R.drawable.ic_colourless_icon);
                    CameraManager.getInstance().changeBlackWhiteModel(true);
                }
                break;
            case R.id.camera_rotate_iv:
                // The current frame is cleared before the rotation changes. Afterwards, 90 and 270
                // degrees use CENTER_CROP and every other angle uses FIT_CENTER.
                mCameraShow.setImageBitmap(null);
                CameraManager.getInstance().setRotating();
                if (CameraManager.getInstance().getRotating() == 90 ||
                        CameraManager.getInstance().getRotating() == 270){
                    mCameraShow.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }else{
                    mCameraShow.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                // Pauses the calling thread, which is the UI thread for click handling, for 150 ms
                // before onClick returns.
                SystemClock.sleep(150);
                break;
            case R.id.camera_setting_iv:
                MainFrameHandleInstance.getInstance().showSettingActivity(mContext, false);
                break;
            case R.id.photo_model_tv:
                //说明要切换“拍照”模式
                functionChange(true);
                break;
            case R.id.video_model_tv:
                //说明要切换“录像”模式
                functionChange(false);
                break;
            case R.id.scale_camera_img:
                //切换缩放大小
                changeRatios();
                break;
            case R.id.ratios_1x:
                //改变倍率，记录倍率
                changeRatios(0);
                // Stored in the static field so that initData can restore the same highlight and
                // label the next time this view is built.
                FunctionSwitch.zoomRratios = 1f;
                break;
            case R.id.ratios_1_5x:
                //改变倍率，记录倍率
                changeRatios(1);
                FunctionSwitch.zoomRratios = 0.75f;
                break;
            case R.id.ratios_2x:
                //改变倍率，记录倍率
                changeRatios(2);
                FunctionSwitch.zoomRratios = 0.5f;
                break;
            default:
                break;
        }
    }


    /**
     * Cycles the stored ratio 1 → 0.75 → 0.5 → 1 and updates the single zoom label; from 0.75, for
     * example, it becomes 0.5 and shows "2.0X". The ratio row's highlight is not touched here.
     */
    private void changeRatios() {
        if (FunctionSwitch.zoomRratios == 1f) {
            FunctionSwitch.zoomRratios = 0.75f;
            mScaleCameraTv.setText("1.5X");
        } else if (FunctionSwitch.zoomRratios == 0.75f) {
            FunctionSwitch.zoomRratios = 0.5f;
            mScaleCameraTv.setText("2.0X");
        } else if (FunctionSwitch.zoomRratios == 0.5f) {
            FunctionSwitch.zoomRratios = 1f;
            mScaleCameraTv.setText("1.0X");
        }
    }

    /**
     * Marks child index as selected, using the select colour and an "x" suffix such as "1.5x".
     * Every other child shows the bare number in white. An index outside 0 to 2 leaves all three
     * buttons unselected.
     */
    private void changeRatios(int index) {
        for (int i = 0; i < ratiosLl.getChildCount(); i++) {
            TextView childAt = (TextView) ratiosLl.getChildAt(i);
            if (index == i) {
                childAt.setBackground(getResources().getDrawable(R.drawable.shape_ratio_select));
                childAt.setTextColor(getResources().getColor(R.color.app_ratio_select_color));
                childAt.setTextSize(14f);
                if (i == 0) childAt.setText("1x");
                else if (i == 1) childAt.setText("1.5x");
                else if (i == 2) childAt.setText("2x");
            } else {
                childAt.setBackground(getResources().getDrawable(R.drawable.shape_ratio_select));
                childAt.setTextColor(getResources().getColor(R.color.appwhite));
                childAt.setTextSize(14f);
                if (i == 0) childAt.setText("1");
                else if (i == 1) childAt.setText("1.5");
                else if (i == 2) childAt.setText("2");
            }
        }
    }

    /**
     * Assigned in the constructor before initLayout runs; Glide, resources and the Activity casts
     * all depend on it.
     */
    protected Context mContext;
    private Handler parrentHandler;

    /**
     * @param isTakePhoto :Photo mode (photo mode)
     * @return void
     * @Description: TODO Switch function
     */
    public void functionChange(boolean isTakePhoto) {
        // false selects video mode and true selects photo mode. The active label is shown in full
        // white and the inactive one at 50% transparency.
        if (!isTakePhoto) {
            mTakePhotoOrRecorder.setImageResource(R.drawable.ic_video_mode_mfi);

            mTakePhotoModel.setTextColor(getResources().getColor(R.color.appwhite_transparent50));
            mTakeVideoModel.setTextColor(getResources().getColor(R.color.appwhite));
        } else {
            mTakePhotoOrRecorder.setImageResource(R.drawable.ic_photo_mode_mfi);

            mTakePhotoModel.setTextColor(getResources().getColor(R.color.appwhite));
            mTakeVideoModel.setTextColor(getResources().getColor(R.color.appwhite_transparent50));
        }
        // Stores the mode in the inherited isTakePhoto field, which initData reads when it
        // restores the mode on construction.
        this.isTakePhoto = isTakePhoto;
    }

    /**
     * While recording, the mode labels, the thumbnail, rotation, settings and lens switching are
     * disabled and shown with greyed icons. The colour toggle and the zoom controls stay active.
     */
    @Override
    public void startRecoderUI() {
        super.startRecoderUI();
        mTakePhotoOrRecorder.setImageResource(R.drawable.ic_recoding_mfi);
        //切换录像模式进行的操作
        //模式切换
        mTakePhotoModel.setEnabled(false);
        mTakeVideoModel.setEnabled(false);
        //上一张图片的点击
        mLastFile.setEnabled(false);
        //旋转功能
        mChangeRoate.setEnabled(false);
        //设置功能
        setting.setEnabled(false);
        changeLens.setEnabled(false);
        mChangeRoate.setImageResource(R.drawable.ic_mfi_roate_noenabled);
        setting.setImageResource(R.drawable.ic_mfi_setting_noenabled);
        changeLens.setImageResource(R.drawable.ic_change_lens_noenabled);
    }

    @Override
    public void stopRecoderUI() {
        super.stopRecoderUI();
        // Recording stops in video mode, so the capture button returns to the video-mode icon
        // rather than the photo one.
        mTakePhotoOrRecorder.setImageResource(R.drawable.ic_video_mode_mfi);
        //模式切换
        mTakePhotoModel.setEnabled(true);
        mTakeVideoModel.setEnabled(true);
        //上一张图片的点击
        mLastFile.setEnabled(true);
        //旋转功能
        mChangeRoate.setEnabled(true);
        //设置功能
        setting.setEnabled(true);
        changeLens.setEnabled(true);

        mChangeRoate.setImageResource(R.drawable.ic_mfi_roate);
        setting.setImageResource(R.drawable.ic_mfi_setting);
        changeLens.setImageResource(R.drawable.ic_change_lens);
    }

    @Override
    public synchronized void onRefreshAlbum() {
        super.onRefreshAlbum();
        mFileDataAcceptAndOperation = new FileDataAcceptAndOperation(this, 3, 5);
        mFileDataAcceptAndOperation.getmFileListDataSourceHandler().queryAcceptFileListForFolderPath(AppPathInfo.getSaveCameraDataPath2AndroidO(),
                DataContants.CURRENT_SORT_TYPE, false);
    }

    @Override
    public void saveFileFinish(String path) {
        // A null or empty path clears the thumbnail. Any other path is loaded with the same centre
        // crop and 9 dp rounded corners as initLastFile, but with no retry if it fails.
        if (TextUtils.isEmpty(path)) {
            Glide.with(mContext).clear(mLastFile);
        } else {
            Glide.with(mContext).load(path).apply(new RequestOptions().transforms(new CenterCrop(),
                    new RoundedCorners(UtilTools.dp2px(mContext, 9)))).into(mLastFile);
        }
    }

    /**
     * Algorithmic file list data received successfully
     */
    @Override
    public void acceptFileListDataSuccful(List<FileNode> list) {
        // The received list is kept even when null or empty. A retry still queued from an earlier
        // list then finds no file to load.
        mFileList = list;
        if (mFileList != null && mFileList.size() > 0) {
            // Sorting and then reversing puts the element that comes last in FileNode's natural
            // order at index 0, which is the first one GET_ALBUM_DATA_SUSS tries.
            Collections.sort(mFileList);
            Collections.reverse(mFileList);
            mHandler.sendEmptyMessage(GET_ALBUM_DATA_SUSS);
        } else {
            mHandler.sendEmptyMessage(GET_ALBUM_DATA_NONE);
        }
    }

    /**
     * Algorithm file list data acceptance error
     */
    @Override
    public void acceptFileListDataError(int errcode) {
        // A query error is handled the same way as an empty folder: the default album image is
        // shown.
        LogWD.writeMsg(this, 2, "acceptFileListDataSuccful() errcode: "
                + errcode);
        mHandler.sendEmptyMessage(GET_ALBUM_DATA_NONE);
    }

    /**
     * File algorithm operation error
     */
    @Override
    public void operationError(int operationCode, int errcode) {

    }

    /**
     * Document algorithm operation successful
     */
    @Override
    public void operationSuccful(int operationCode) {


    }
}
