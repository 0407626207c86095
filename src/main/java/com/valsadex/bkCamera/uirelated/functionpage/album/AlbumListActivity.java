/*
 * Shows the camera files saved by the app as a date-grouped grid with three tabs (photo, video,
 * cloud) and an edit mode for selecting, deleting, sharing and downloading. Each load creates a
 * FileDataAcceptAndOperation and asks it to query the album folder. The result comes back through
 * the IExplorerManagerDelegate callbacks, which sort the nodes and store them in mFileList and
 * mTimeTagArrays before posting to mHandler, where all view updates happen. Selection state lives
 * in that object's FileNodeArrayManager, which every action reads through the instance that is
 * current. A delete goes confirmation dialog, then handler CONFIRM, then tryDeleteFile, then
 * operationSuccful or operationError. On Android 11 and later a failed delete falls back to a
 * MediaStore write request completed in onActivityResult.
 */
package com.valsadex.bkCamera.uirelated.functionpage.album;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valsadex.bkCamera.logicrelated.camera.CameraConstant;
import com.valsadex.bkCamera.logicrelated.camera.CameraManager;
import com.valsadex.bkCamera.logicrelated.conversionutil.DataContants;
import com.valsadex.bkCamera.logicrelated.fileacceptandoperation.FileDataAcceptAndOperation;
import com.valsadex.bkCamera.logicrelated.fileacceptandoperation.webdavcmd.FileListWebDavCommandHandle;
import com.valsadex.bkCamera.logicrelated.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.bkCamera.logicrelated.fileacceptandoperation.IExplorerManagerDelegate;
import com.valsadex.bkCamera.logicrelated.fileacceptandoperation.bean.FileNode;
import com.valsadex.bkCamera.uirelated.base.DeviceConnectStatusBaseActivity;
import com.valsadex.bkCamera.uirelated.filenodeopen.FileNodeOpenInstance;
import com.valsadex.bkCamera.uirelated.functionpage.album.adapter.CameraDataShowDetailAdapter;
import com.valsadex.bkCamera.uirelated.other.AppPathInfo;
import com.valsadex.bkCamera.uirelated.other.FunctionSwitch;
import com.valsadex.bkCamera.uirelated.other.Language.Strings;
import com.valsadex.bkCamera.uirelated.other.MainFrameHandleInstance;
import com.valsadex.bkCamera.uirelated.other.dialog.DownloadFileDialog;
import com.valsadex.bkCamera.uirelated.other.dialog.FileInfoDialog;
import com.valsadex.bkCamera.uirelated.other.dialog.GeneralDialog;
import com.valsadex.bkCamera.uirelated.other.dialog.LoadingDialog;
import com.valsadex.bkCamera.uirelated.other.function.AdapterType;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.Constant;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.FileUtil;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.SpUtils;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.SystemUtil;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.UtilTools;
import com.valsadex.bkCamera.uirelated.other.logmanage.LogWD;
import com.valsadex.bkCamera.uirelated.other.view.stickygridheaders.StickyGridHeadersGridView;
import com.valsadex.usee_endscop_sh.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 文件管理界面
 */
public class AlbumListActivity extends DeviceConnectStatusBaseActivity implements View.OnClickListener, IExplorerManagerDelegate, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    protected LinearLayout mTopBar;// 顶部控制栏全局
    private ImageView mBack;// 返回
    private TextView mTopTitle; // 标题

    private ImageView mTopEdit;// 右边编辑按钮
    private TextView mLeftSelect; // 编辑模式下的左边取消
    private TextView mRightCancel; // 编辑模式下的右边全选

    private LinearLayout mBottomLayout;// 底部控制栏全局
    private ImageView mBottomDelete;// 删除
    private ImageView mBottomShare;// 分享

    protected LinearLayout mNoDataSaved;// 没有数据存储 图标
    protected TextView mNoDataSavedText;// 没有数据存储 文字显示
    protected StickyGridHeadersGridView mTimeGridview;//文件列表显示view

    //三个模式切换
    private ImageView mPhotoModel;
    private ImageView mVideoModel;
    private RelativeLayout mPhotoModelRl;
    private RelativeLayout mVideoModelRl;
    private RelativeLayout mCloudModelRl;
    private ImageView mCloudModelImg;
    private ImageView mPhotoModelLine;
    private ImageView mVideoModelLine;
    private ImageView mCloudModelLine;
    private ImageView mAbout;

    /**
     * Replaced by a new instance on every tab change in changeAlbumModel, so the file list and
     * selection held by its node manager are dropped with it. Every method reads the selection
     * from whichever instance is current at the time.
     */
    protected FileDataAcceptAndOperation mFileDataAcceptAndOperation; // 文件操作接口实例对象
    protected CameraDataShowDetailAdapter mCameraDataShowDetailAdapter;

    /**
     * The sorted, newest-first list the grid shows; grid positions in onItemClick index straight
     * into it. It stays null until the first non-empty load succeeds.
     */
    private List<FileNode> mFileList;//传递另一个activity
    /**
     * Day grouping computed by the node manager for the current tab, handed to the adapter for its
     * sticky headers.
     */
    private LinkedHashMap<String, LinkedList<FileNode>> mTimeTagArrays;

    /**
     * Tab identifiers stored in mCurrentModel; they are separate from the values given to
     * FileNodeArrayManager.setmCurrentModel (1 for photo, 2 for video, 0 for cloud).
     */
    private final static int PHOTO_MODEL = 1;
    private final static int VIDEO_MODEL = 2;
    private final static int CLOUD_MODEL = 3;

    /**
     * Starts at 0, which matches none of the tab constants, so the first tab tap always passes the
     * same-tab check in changeAlbumModel.
     */
    private int mCurrentModel;

    /**
     * Matched in onActivityResult to recognise the answer to the MediaStore write request made in
     * android11FileDelete.
     */
    private final static int REQUEST_PERMISSION_CODE = 1001;

    /**
     * Posted from the load callbacks so the grid is built on the handler's thread.
     */
    private final int GET_SHOW_DATA_FINISH = 0;
    private final int GET_SHOW_DATA_FINISH_NONE = 1;

    public static final int HANDLER_MESSAGE_FILE_OPERATION_SUCCFUL = 100;
    public static final int HANDLER_MESSAGE_FILE_OPERATION_FAIL = 101;
    public static final int HANDLER_MESSAGE_FILESHOW_REFLASH_FILE_SIZE = 102;
    public static final int HANDLER_MESSAGE_DOWNLOAD_FINISH = 103;
    public static final int HANDLER_REFLASH_FILELIST = 104;

    public static final int INIT_CAMERA_REFLASH_BOTTOM_STATUS = 4;

    private boolean isEditMode;
    /**
     * Built with the no-argument constructor while the activity is constructed, so it runs on that
     * thread's looper. Callbacks that arrive on other threads therefore touch views only through
     * messages posted here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                // Rebuilds the adapter from scratch on every load: the old adapter is detached
                // from the grid first, then a new one is built from the current mFileList and
                // mTimeTagArrays.
                case GET_SHOW_DATA_FINISH:
                    // Dismisses the tab-loading dialog shown by changeAlbumModel.
                    if(dialog != null && dialog.isShowing()){
                        dialog.dismiss();
                    }
                    mNoDataSaved.setVisibility(View.GONE);
                    mTimeGridview.setVisibility(View.VISIBLE);
                    if (mCameraDataShowDetailAdapter != null) {
                        mTimeGridview.setAdapter(null);
                        mCameraDataShowDetailAdapter = null;
                    }
                    mCameraDataShowDetailAdapter = new CameraDataShowDetailAdapter(AlbumListActivity.this, mFileList, mTimeGridview, mHandler,mTimeTagArrays, false);
                    mTimeGridview.setAdapter(mCameraDataShowDetailAdapter);
                    break;
                // Empty state: hides the grid and raises the "no data" view above it.
                case GET_SHOW_DATA_FINISH_NONE:
                    if(dialog != null && dialog.isShowing()){
                        dialog.dismiss();
                    }
                    mNoDataSaved.setVisibility(View.VISIBLE);
                    mNoDataSaved.bringToFront();
                    mTimeGridview.setVisibility(View.GONE);
                    break;
                case HANDLER_MESSAGE_FILE_OPERATION_SUCCFUL:
                    showLoadingDialog(false);
                    operationActionSuccfulHandler(msg);
                    break;
                case HANDLER_MESSAGE_FILE_OPERATION_FAIL:
                    operationActionErrorHandler(msg);
                    break;
                // In edit mode this puts the selected count into the title, for example 3 selected
                // nodes give the format string filled with "3". It then always chains to the
                // bottom-button refresh.
                case HANDLER_MESSAGE_FILESHOW_REFLASH_FILE_SIZE:
                    if (mCameraDataShowDetailAdapter != null && mCameraDataShowDetailAdapter.isEditMode()) {
                        List<FileNode> selectFileNodeList = mFileDataAcceptAndOperation.getmFileNodeArrayManager().getAllSelectedFileNode();
                        mTopTitle.setText(String.format(Strings.getString(R.string.File_Show_Manager_Title_Select, AlbumListActivity.this), String.valueOf(selectFileNodeList.size())));
                    }
                    mHandler.sendEmptyMessage(INIT_CAMERA_REFLASH_BOTTOM_STATUS);
                    break;
                case HANDLER_MESSAGE_DOWNLOAD_FINISH:
                    if (mCameraDataShowDetailAdapter != null) {
                        mCameraDataShowDetailAdapter.notifyDataSetChanged();
                    }
                    break;
                // Refreshes the existing adapter in place with the latest list and grouping,
                // instead of recreating it, and toggles the empty view depending on whether
                // mFileList has entries.
                case HANDLER_REFLASH_FILELIST:
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    if (mCameraDataShowDetailAdapter != null) {
                        mCameraDataShowDetailAdapter.setSortFileList(mFileList);
                        mCameraDataShowDetailAdapter.setStringLinkedListLinkedHashMap(mTimeTagArrays);
                        mHandler.sendEmptyMessage(HANDLER_MESSAGE_FILESHOW_REFLASH_FILE_SIZE);
                        mCameraDataShowDetailAdapter.notifyDataSetChanged();
                    }
                    if(mFileList != null && mFileList.size() != 0){
                        mNoDataSaved.setVisibility(View.GONE);
                    }else {
                        mNoDataSaved.setVisibility(View.VISIBLE);
                    }
                    break;
                case INIT_CAMERA_REFLASH_BOTTOM_STATUS:
                    reflashBottomBtnStatus();
                    break;
                // Comes from the GeneralDialog built in deleteSelectFile with this handler. It
                // shows the delete loading dialog and starts the delete only when something is
                // still selected.
                case GeneralDialog.CONFIRM: {
                    showLoadingDialog(true);
                    List<FileNode> selectFileNodeList = mFileDataAcceptAndOperation.getmFileNodeArrayManager().getAllSelectedFileNode();
                    if(selectFileNodeList.size() > 0){
                        mFileDataAcceptAndOperation.getmFileListWebDavCommandHandle().tryDeleteFile();
                    }
                    break;
                }

                // Switches to the cloud tab with the same-tab check turned off, so the cloud list
                // is reloaded even when that tab is already active.
                case 10:
                    Toast.makeText(AlbumListActivity.this, "suss", Toast.LENGTH_SHORT).show();
                    changeAlbumModel(CLOUD_MODEL, false);
                    break;
            }
        }
    };

    private boolean isInit = false;
    /**
     * ulist and needDeleteList carry the pending MediaStore delete from android11FileDelete to
     * onActivityResult.
     */
    private DownloadFileDialog downloadFileDialog;
    private List<Uri> ulist = new ArrayList<>();
    private List<FileNode> needDeleteList = new ArrayList<>();
    /**
     * loadingDialog covers delete operations through showLoadingDialog. dialog covers tab loads
     * and is dismissed by the GET_SHOW_DATA_FINISH messages.
     */
    private LoadingDialog loadingDialog;
    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogWD.writeMsg(this, 0x10, "AlbumListActivity : onCreate");
        if(CameraManager.mProgrammeType == CameraConstant.VALSADEX_USB)
        {
            SystemUtil.setTransparent(this);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }else {
            SystemUtil.setStatusBarColor(this, R.color.app_setting_topbar_bg, false);
        }
        setContentView(R.layout.activity_album_list);
        init();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogWD.writeMsg(this, 0x10, "AlbumListActivity : onConfigurationChanged");
        // Re-runs the full setup only while isInit is set, clearing it first so a single set
        // causes a single re-run.
        if(isInit){
            isInit = false;
            init();
        }
    }

    /**
     * The order matters: initView must run first because initData and initListener dereference the
     * views it looks up.
     */
    private void init(){
        initView();
        initData();
        initListener();
        registerBoadcastReceiverHandle();
    }
    @Override
    protected void onStart() {
        super.onStart();
        LogWD.writeMsg(this, 0x10, "AlbumListActivity : onStart");
        if(CameraManager.mProgrammeType == CameraConstant.VALSADEX_USB) {
            hideBottomUIMenu();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogWD.writeMsg(this, 0x10, "AlbumListActivity : onResume");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered by registerBoadcastReceiverHandle during init.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mAlbumChangeReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Routed through existFileManager so that in edit mode Back only leaves edit mode
            // instead of closing the screen.
            case KeyEvent.KEYCODE_BACK:
                existFileManager();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        mTopBar = findViewById(R.id.file_manager_top_bar);
        mBack = findViewById(R.id.app_topbar_left_image);
        mTopTitle = findViewById(R.id.app_topbar_center_text);
        mTopEdit = findViewById(R.id.app_topbar_right_image);

        mLeftSelect = findViewById(R.id.app_topbar_left_text);
        mRightCancel = findViewById(R.id.app_topbar_right_text);

        mBottomLayout = findViewById(R.id.function_bottom_bar);
        // Keeps the bottom action bar drawn above the grid when the two overlap.
        mBottomLayout.bringToFront();
        mBottomDelete = findViewById(R.id.album_delete);
        mBottomShare = findViewById(R.id.album_share);

        mNoDataSaved = findViewById(R.id.file_manager_no_data_saved);
        mNoDataSavedText = findViewById(R.id.file_manager_no_data_saved_text);
        mTimeGridview = findViewById(R.id.file_manager_pic_timeline);
        // Five columns in USB programme mode, three otherwise.
        if (CameraManager.mProgrammeType == CameraConstant.VALSADEX_USB)
            mTimeGridview.setNumColumns(5);
        else
            mTimeGridview.setNumColumns(3);

        //模式切换
        mPhotoModel = findViewById(R.id.ic_album_photo);
        mVideoModel = findViewById(R.id.ic_album_video);
        mPhotoModelRl = findViewById(R.id.ic_album_photo_rl);
        mVideoModelRl = findViewById(R.id.ic_album_video_rl);
        mCloudModelRl = findViewById(R.id.ic_album_cloud_rl);
        mCloudModelImg = findViewById(R.id.ic_album_cloud);
        mPhotoModelLine = findViewById(R.id.ic_album_photo_line);
        mVideoModelLine = findViewById(R.id.ic_album_video_line);
        mCloudModelLine = findViewById(R.id.ic_album_cloud_line);
        mAbout = findViewById(R.id.album_about);
    }

    /**
     * Sets the idle top-bar texts, then starts the first album query with the same data-source
     * value (3) that changeAlbumModel uses for the photo and video tabs. No tab icon is
     * highlighted here and mCurrentModel stays 0. The result arrives asynchronously in
     * acceptFileListDataSuccful or acceptFileListDataError.
     */
    private void initData() {
        mTopBar.setBackgroundColor(getResources().getColor(R.color.app_setting_topbar_bg));
        mTopTitle.setTextColor(getResources().getColor(R.color.appwhite));
        mTopTitle.setVisibility(View.VISIBLE);

        mBack.setImageResource(R.drawable.icon_back);
        mBack.setVisibility(View.VISIBLE);

        mLeftSelect.setText(Strings.getString(R.string.App_Button_Cancel, this));
        mRightCancel.setText(Strings.getString(R.string.App_Ablum_Check, this));
        mRightCancel.setVisibility(View.VISIBLE);

        mTopTitle.setText(Strings.getString(R.string.App_Album, this));
        mNoDataSavedText.setText(Strings.getString(R.string.File_Label_FileList_Empty, this));

        FileNodeArrayManager.setmCurrentModel(0);
        mFileDataAcceptAndOperation = new FileDataAcceptAndOperation(AlbumListActivity.this, 3, 5);
        String albumPath = AppPathInfo.getSaveCameraDataPath2AndroidO();
        mFileDataAcceptAndOperation.getmFileListDataSourceHandler().queryAcceptFileListForFolderPath(albumPath, DataContants.CURRENT_SORT_TYPE, false);
    }

    /**
     * The activity itself is the listener for the grid and for every button. The download button
     * is looked up by id here because it has no field.
     */
    private void initListener() {
        mTimeGridview.setOnItemClickListener(this);
        mTimeGridview.setOnItemLongClickListener(this);

        mBack.setOnClickListener(this);
        mLeftSelect.setOnClickListener(this);
        mRightCancel.setOnClickListener(this);

        mBottomDelete.setOnClickListener(this);
        mBottomShare.setOnClickListener(this);
        findViewById(R.id.file_bottom_download).setOnClickListener(this);

        mPhotoModelRl.setOnClickListener(this);
        mVideoModelRl.setOnClickListener(this);
        mCloudModelRl.setOnClickListener(this);
        mAbout.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_topbar_left_image:// 界面返回按钮
                existFileManager();
                break;
            // The left text is shown only in edit mode, where it acts as Cancel.
            case R.id.app_topbar_left_text:// 进入／退出 编辑模式
                if (isEditMode) {
                    exitEditMode();
                } else {
                    joinEditMode();
                }
                break;
            // Outside edit mode this label reads App_Ablum_Check and enters edit mode; inside edit
            // mode it toggles select-all.
            case R.id.app_topbar_right_text:// 全选，反全选 操作
                if (isEditMode) {
                    selecOrUnselectAll();
                } else {
                    joinEditMode();
                }
                break;
            case R.id.file_bottom_delete:
            case R.id.album_delete:
                deleteSelectFile();
                break;
            case R.id.file_bottom_download:
                download();
                break;
            case R.id.file_bottom_share:
            case R.id.album_share:
                shareSelectFile();
                break;
            case R.id.ic_album_photo_rl:
                if (isEditMode) {
                    return;
                }
                changeAlbumModel(PHOTO_MODEL, true);
                break;
            case R.id.ic_album_video_rl:
                if (isEditMode) {
                    return;
                }
                changeAlbumModel(VIDEO_MODEL, true);
                break;
            case R.id.ic_album_cloud_rl:
                if (isEditMode) {
                    return;
                }
                changeAlbumModel(CLOUD_MODEL, true);
                break;
            case R.id.album_about:
                // The info dialog opens only when exactly one file is selected; any other count
                // does nothing.
                List<FileNode> fileNodes = mFileDataAcceptAndOperation.getmFileNodeArrayManager().getAllSelectedFileNode();
                if (fileNodes.size() == 1) {
                    new FileInfoDialog(AlbumListActivity.this, fileNodes.get(0)).show();
                }

                break;
            default:
                break;
        }
    }


    /**
     * Switches tabs and reloads the album. Passing judgeCurrent false forces a reload of the
     * current tab; the receiver and handler case 10 do this. A loading dialog stays up until
     * GET_SHOW_DATA_FINISH or GET_SHOW_DATA_FINISH_NONE dismisses it. The node manager's static
     * tab value is set to 1 for photo, 2 for video or 0 for cloud. A new
     * FileDataAcceptAndOperation then queries the same album path, with the cloud source only for
     * the cloud tab.
     */
    private void changeAlbumModel(int model, boolean judgeCurrent) {
        if (judgeCurrent && mCurrentModel == model) {
            return;
        }
        // Created once and reused for every tab load; it cannot be dismissed by touching outside
        // it.
        if(dialog == null){
            dialog = new LoadingDialog(this);
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.show();
        // Must run before mFileDataAcceptAndOperation is replaced, because exitEditMode clears the
        // selection through the instance that is current.
        if (isEditMode) {
            exitEditMode();
        }
        mCurrentModel = model;
        // The download button appears only on the cloud tab and only when
        // FunctionSwitch.isSupportCloudDownload is on.
        findViewById(R.id.file_bottom_download).setVisibility(model == CLOUD_MODEL && FunctionSwitch.isSupportCloudDownload ? View.VISIBLE : View.GONE);
        int dataSource = 3;
        if (model == PHOTO_MODEL) {
            FileNodeArrayManager.setmCurrentModel(1);
            mPhotoModel.setImageResource(R.drawable.ic_album_photo_icon);
            mVideoModel.setImageResource(R.drawable.ic_album_video_unselect);
            mCloudModelImg.setImageResource(R.drawable.ic_album_cloud_icon_unselect);
            mPhotoModelLine.setVisibility(View.VISIBLE);
            mVideoModelLine.setVisibility(View.GONE);
            mCloudModelLine.setVisibility(View.GONE);
        }else if (model == VIDEO_MODEL) {
            FileNodeArrayManager.setmCurrentModel(2);
            mPhotoModel.setImageResource(R.drawable.ic_album_photo_icon_unselect);
            mVideoModel.setImageResource(R.drawable.ic_album_video);
            mCloudModelImg.setImageResource(R.drawable.ic_album_cloud_icon_unselect);
            mPhotoModelLine.setVisibility(View.GONE);
            mVideoModelLine.setVisibility(View.VISIBLE);
            mCloudModelLine.setVisibility(View.GONE);
        }else if (model == CLOUD_MODEL) {
            dataSource = FileDataAcceptAndOperation.DATA_SOURCE_CLOUD;
            FileNodeArrayManager.setmCurrentModel(0);
            mPhotoModel.setImageResource(R.drawable.ic_album_photo_icon_unselect);
            mVideoModel.setImageResource(R.drawable.ic_album_video_unselect);
            mCloudModelImg.setImageResource(R.drawable.ic_album_cloud_icon);
            mPhotoModelLine.setVisibility(View.GONE);
            mVideoModelLine.setVisibility(View.GONE);
            mCloudModelLine.setVisibility(View.VISIBLE);
        }
        mFileDataAcceptAndOperation = new FileDataAcceptAndOperation(AlbumListActivity.this, dataSource, 5);
        String albumPath = AppPathInfo.getSaveCameraDataPath2AndroidO();
        mFileDataAcceptAndOperation.getmFileListDataSourceHandler().queryAcceptFileListForFolderPath(albumPath, DataContants.CURRENT_SORT_TYPE, false);
    }

    /**
     * Asks for confirmation only when something is selected. The dialog is given mHandler, and its
     * confirm arrives back there as GeneralDialog.CONFIRM, which performs the delete. The local
     * dialog shadows the field of the same name.
     */
    public void deleteSelectFile() {
        List<FileNode> currentSelectList = mFileDataAcceptAndOperation.getmFileNodeArrayManager().getAllSelectedFileNode();
        if (currentSelectList.size() > 0) {
            GeneralDialog dialog = new GeneralDialog(AlbumListActivity.this, mHandler, R.string.App_Action_Delete_Message);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }


    /**
     * 分享选中文件
     */
    public void shareSelectFile() {
        // A single file is shared as a video or as an image path depending on its type mark; other
        // types do nothing. Two to nine files are shared together only if none is a video,
        // otherwise a type toast shows. Zero or more than nine files give a size toast. For
        // example, four photos and one video give the type toast, and ten photos give the size
        // toast.
        List<FileNode> currentSelectList = mFileDataAcceptAndOperation.getmFileNodeArrayManager().getAllSelectedFileNode();
        if (currentSelectList.size() == 1) {
            FileNode fileNode = currentSelectList.get(0);
            if(fileNode.getmFileTypeMarked() == AdapterType.TYPE_VIDEO) {
                FileUtil.shareVideoFile(currentSelectList, AlbumListActivity.this);
            }else if(fileNode.getmFileTypeMarked() == AdapterType.TYPE_IMAGE) {
                FileUtil.shareFile2LocalPath(fileNode.getmFileDevPath(), AlbumListActivity.this);
            }
        } else if (currentSelectList.size() > 1 && currentSelectList.size() <= 9) {
            boolean hasVideo = false;
            for(FileNode fileNode:currentSelectList){
                if(fileNode.getmFileTypeMarked() == AdapterType.TYPE_VIDEO) {
                    hasVideo = true;
                    break;
                }
            }
            if(hasVideo)
                UtilTools.showToast(this, Strings.getString(R.string.App_Action_Share_Type_Message, AlbumListActivity.this));
            else
                FileUtil.shareMultipleFile(currentSelectList, AlbumListActivity.this);
        } else {
            UtilTools.showToast(this, Strings.getString(R.string.App_Action_Share_Size_Message, AlbumListActivity.this));
        }
    }

    /**
     * Opens the download dialog for the current selection, given mHandler for its messages; an
     * empty selection does nothing.
     */
    private void download() {
        List<FileNode> currentSelectList = mFileDataAcceptAndOperation.getmFileNodeArrayManager().getAllSelectedFileNode();
        if (currentSelectList.size() > 0) {
            downloadFileDialog = new DownloadFileDialog(AlbumListActivity.this, mHandler, currentSelectList);
            downloadFileDialog.show();
        }
    }
    /**
     * Reads the current label to decide the direction. If it says Select All, everything is
     * selected and the label flips to Unselect All, and the reverse. This relies on joinEditMode
     * always resetting the label to Select All.
     */
    private void selecOrUnselectAll() {
        boolean isSelectAllMode = false;
        if (mRightCancel.getText().toString().equals(Strings.getString(R.string.File_Manager_Edit_Select_All, this))) {
            mRightCancel.setText(Strings.getString(R.string.File_Manager_Edit_Unselect_All, this));
            isSelectAllMode = true;
        } else {
            mRightCancel.setText(Strings.getString(R.string.File_Manager_Edit_Select_All, this));
            isSelectAllMode = false;
        }
        mFileDataAcceptAndOperation.getmFileListWebDavCommandHandle().trySelectOrUnselectAll(isSelectAllMode);
    }
    // 根据状态刷新操作视图
    private void reflashBottomBtnStatus() {
        // The delete and share buttons are both selected and enabled exactly when at least one
        // file is selected.
        List<FileNode> selectFileNodes = mFileDataAcceptAndOperation.getmFileNodeArrayManager().getAllSelectedFileNode();
        if (selectFileNodes.size() <= 0) {
            mBottomDelete.setSelected(false);
            mBottomDelete.setEnabled(false);

            mBottomShare.setSelected(false);
            mBottomShare.setEnabled(false);

        } else {
            mBottomDelete.setSelected(true);
            mBottomDelete.setEnabled(true);

            mBottomShare.setSelected(true);
            mBottomShare.setEnabled(true);
        }
    }

    /**
     * 退出文件管理界面
     */
    private void existFileManager() {
        // In edit mode this leaves edit mode; otherwise it closes the activity.
        if (isEditMode) {
            exitEditMode();
        } else {
            finish();
        }
    }

    /**
     * 退出文件编辑模式
     */
    private void exitEditMode() {
        // Restores the idle title and top bar and hides the bottom bar. It then clears every
        // selection through trySelectOrUnselectAll(false), so a later edit session starts empty.
        mTopTitle.setText(Strings.getString(R.string.App_Album, this));

        isEditMode = false;
        /** 底部控制栏隐藏 **/
        mBottomLayout.setVisibility(View.GONE);

        mBack.setVisibility(View.VISIBLE);
        mLeftSelect.setVisibility(View.GONE);

        mRightCancel.setText(Strings.getString(R.string.App_Ablum_Check, this));

        if (mCameraDataShowDetailAdapter != null)
            mCameraDataShowDetailAdapter.setIsEditMode(false);
        mFileDataAcceptAndOperation.getmFileListWebDavCommandHandle().trySelectOrUnselectAll(false);
    }

    /**
     * 进入文件编辑模式
     */
    private void joinEditMode() {
        // The title starts at a count of "0" and the right label is set to Select All, so the
        // first tap on it selects everything. The existing selection is not touched here.
        mTopTitle.setText(String.format(Strings.getString(R.string.File_Show_Manager_Title_Select, this), "0"));
        isEditMode = true;

        /** 显示底部控制 **/
        mBottomLayout.setVisibility(View.VISIBLE);
        mBack.setVisibility(View.GONE);
        mLeftSelect.setVisibility(View.VISIBLE);
        mLeftSelect.setText(Strings.getString(R.string.App_Button_Cancel, this));

        mRightCancel.setText(Strings.getString(R.string.File_Manager_Edit_Select_All, this));

        if (mCameraDataShowDetailAdapter != null)
            mCameraDataShowDetailAdapter.setIsEditMode(true);

    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (!isEditMode) {
            joinEditMode();
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the list size are ignored, since grid positions index mFileList
        // directly.
        if (position < mFileList.size()) {
            itemClickHandler(mFileList.get(position), position);
        }
    }

    /**
     * In edit mode a tap toggles the node's selection and posts a title and button refresh. On the
     * cloud tab, nodes already marked downloaded cannot be toggled. Outside edit mode the file is
     * opened together with its position and the whole list, so the viewer can page through the
     * list.
     */
    private void itemClickHandler(FileNode fileNode, int position) {
        if (mCameraDataShowDetailAdapter.isEditMode()) {
            if(mCurrentModel == CLOUD_MODEL){
                if(!fileNode.isDownload()){
                    fileNode.setmFileIsSelected(!fileNode.ismFileIsSelected());
                    mCameraDataShowDetailAdapter.notifyDataSetChanged();
                    mHandler.sendEmptyMessage(HANDLER_MESSAGE_FILESHOW_REFLASH_FILE_SIZE);
                }
            }else {
                fileNode.setmFileIsSelected(!fileNode.ismFileIsSelected());
                mCameraDataShowDetailAdapter.notifyDataSetChanged();
                mHandler.sendEmptyMessage(HANDLER_MESSAGE_FILESHOW_REFLASH_FILE_SIZE);
            }
        }else {
            Log.d("liusheng", "文件类型： " + fileNode.getmFileTypeMarked());
            FileNodeOpenInstance.getInstance().openFile(this, position, fileNode, 5, mFileList);
        }
    }

    @Override
    public void acceptFileListDataSuccful(List<FileNode> fileNodes) {
        LogWD.writeMsg(this, 0x02, "acceptFileListDataSuccful() end fileNodes.size(): " + (fileNodes == null ? 0 : fileNodes.size()));
        if (fileNodes != null && fileNodes.size() > 0) {
            Collections.sort(fileNodes);
            Collections.reverse(fileNodes);
            mFileList = fileNodes;
            mFileDataAcceptAndOperation.getmFileNodeArrayManager().selectHeadIdDayForModel(mCurrentModel);
            mTimeTagArrays = mFileDataAcceptAndOperation.getmFileNodeArrayManager().getTimeTagArrays();
            mHandler.sendEmptyMessage(GET_SHOW_DATA_FINISH);
        } else {
            mHandler.sendEmptyMessage(GET_SHOW_DATA_FINISH_NONE);
        }
    }


    @Override
    public void acceptFileListDataError(int errcode) {
        LogWD.writeMsg(this, 0x02, "acceptFileListDataSuccful() errcode: " + errcode);
        mHandler.sendEmptyMessage(GET_SHOW_DATA_FINISH_NONE);
    }


    // 操作成功回调信息
    @Override
    public void operationSuccful(int operationCode) {
        if (operationCode == FileListWebDavCommandHandle.OPERATION_DELETE) {
            // 成功删除一个文件或文件夹
            List<FileNode> mAllDataArrays = new ArrayList<>();
            List<FileNode> fileList = mFileDataAcceptAndOperation.getmFileNodeArrayManager().getmFileList();
            if (fileList != null && fileList.size() > 0) {
                Collections.sort(fileList);
                Collections.reverse(fileList);
                mFileList = fileList;
                mFileDataAcceptAndOperation.getmFileNodeArrayManager().selectHeadIdDayForModel(mCurrentModel);
                mTimeTagArrays = mFileDataAcceptAndOperation.getmFileNodeArrayManager().getTimeTagArrays();

            } else {
                mHandler.sendEmptyMessage(GET_SHOW_DATA_FINISH_NONE);
            }
            if (mFileDataAcceptAndOperation.getmFileNodeArrayManager().getmFileList() == null || mFileDataAcceptAndOperation.getmFileNodeArrayManager().getmFileList().size() <= 0) {
                new SpUtils(this).putString(Constant.SAVE_FILE_LAST_PATH, "");
                MainFrameHandleInstance.getInstance().sendAlbumClearBoradcastNotify();
            }

        }
        // The operation code travels boxed in obj and is unboxed in operationActionSuccfulHandler.
        Message msg = Message.obtain();
        msg.what = HANDLER_MESSAGE_FILE_OPERATION_SUCCFUL;
        msg.obj = operationCode;
        mHandler.sendMessage(msg);
    }

    // 操作失败回调信息
    @Override
    public void operationError(int operationCode, int errcode) {
        // The operation code goes in obj and the error code in arg1, matching what
        // operationActionErrorHandler reads.
        Message msg = Message.obtain();
        msg.what = HANDLER_MESSAGE_FILE_OPERATION_FAIL;
        msg.obj = operationCode;
        msg.arg1 = errcode;
        mHandler.sendMessage(msg);

    }


    /**
     * After a delete, this shows the success toast, pushes the new list and grouping into the
     * adapter, and queues a title refresh and a list refresh. A select only needs the title and
     * button refresh.
     */
    private void operationActionSuccfulHandler(Message msg) {
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
        int operationCode = (int) msg.obj;
        if (operationCode == FileListWebDavCommandHandle.OPERATION_DELETE) {
            UtilTools.showDeleteResultToast(this, true);
            mCameraDataShowDetailAdapter.setSortFileList(mFileList);
            mCameraDataShowDetailAdapter.setStringLinkedListLinkedHashMap(mTimeTagArrays);
            mHandler.sendEmptyMessage(HANDLER_MESSAGE_FILESHOW_REFLASH_FILE_SIZE);
            mHandler.sendEmptyMessage(HANDLER_REFLASH_FILELIST);
        } else if (operationCode == FileListWebDavCommandHandle.OPERATION_SELECT){
            mHandler.sendEmptyMessage(HANDLER_MESSAGE_FILESHOW_REFLASH_FILE_SIZE);
        }
        if (mCameraDataShowDetailAdapter != null) {
            mCameraDataShowDetailAdapter.notifyDataSetChanged();
        }

    }

    /**
     * A failed delete on API level 30 (R) or later is retried through MediaStore user consent.
     * Older versions report the failure and hide the loading dialog.
     */
    private void operationActionErrorHandler(Message msg) {
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
        int operationCode = (int) msg.obj;
        int errorCode = msg.arg1;
        if (operationCode == FileListWebDavCommandHandle.OPERATION_DELETE) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                android11FileDelete();
            }else {
                UtilTools.showDeleteResultToast(this, false);
                showLoadingDialog(false);
            }
        }
    }

    private void android11FileDelete() {
        try {
            ulist.clear();
            needDeleteList.clear();
            // This is the list later passed to removeFileNode once the user grants access.
            needDeleteList = mFileDataAcceptAndOperation.getmFileNodeArrayManager().getAllSelectedFileNode();
            for (FileNode fileNode : needDeleteList) {
                File f = new File(fileNode.getmFileDevPath());
                String path = f.getAbsolutePath();
                long id = UtilTools.getFilePathToMediaID(path, this);
                Uri deleteUri = null;
                // The substring test matches .mp4 anywhere in the path, not only at its end.
                if (fileNode.getmFileDevPath().contains(".mp4")) {
                    deleteUri = ContentUris.withAppendedId(MediaStore.Video.Media.getContentUri("external"), id);
                } else {
                    deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.getContentUri("external"), id);
                }
                ulist.add(deleteUri);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                PendingIntent pi = MediaStore.createWriteRequest(this.getContentResolver(), ulist);
                startIntentSenderForResult(pi.getIntentSender(), REQUEST_PERMISSION_CODE, null, 0, 0, 0);
            }

        } catch (IntentSender.SendIntentException e) {
            // Failing to launch the consent screen is reported as a failed delete, and the loading
            // dialog is closed.
            e.printStackTrace();
            UtilTools.showDeleteResultToast(this, false);
            showLoadingDialog(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PERMISSION_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                for (Uri u : ulist) {
                    this.getContentResolver().delete(u, null, null);
                }
                UtilTools.showDeleteResultToast(this, true);
                mFileDataAcceptAndOperation.getmFileNodeArrayManager().removeFileNode(needDeleteList);
                operationSuccful(FileListWebDavCommandHandle.OPERATION_DELETE);
            } else {
                UtilTools.showDeleteResultToast(this, false);
                showLoadingDialog(false);
            }
        }
    }
    /**
     * 注册广播
     */
    private AlbumChangeReceiver mAlbumChangeReceiver = null;
    /**
     * Registers with LocalBroadcastManager, so only broadcasts sent within this app's process
     * reach the receiver. Each call replaces the mAlbumChangeReceiver field.
     */
    public void registerBoadcastReceiverHandle() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PHOTO_PREVIEW_DELETE_NOTIFY");
        intentFilter.addAction("DETAILS_DOWNLOAD_NOTIFY");
        mAlbumChangeReceiver = new AlbumChangeReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(mAlbumChangeReceiver, intentFilter);
    }
    /**
     * PHOTO_PREVIEW_DELETE_NOTIFY clears the node manager's list and force-reloads the current
     * tab. DETAILS_DOWNLOAD_NOTIFY reads a FileNode from the extra PHOTO_PREVIEW_DELETE_INFO and
     * marks the first node with the same device path as downloaded. On the cloud tab that node
     * then can no longer be toggled in edit mode.
     */
    private class AlbumChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, 8, "HomePageRegisterReceiver onReceive() action = " + action);
            switch (action) {
                case "PHOTO_PREVIEW_DELETE_NOTIFY":
                    // camera刷新列表
                    mFileDataAcceptAndOperation.getmFileNodeArrayManager().clearDlnaList();
                    changeAlbumModel(mCurrentModel, false);
                    break;
                case "DETAILS_DOWNLOAD_NOTIFY":
                    // dlna刷新列表
                    FileNode dlnaFileNode = (FileNode) intent.getSerializableExtra("PHOTO_PREVIEW_DELETE_INFO");
                    if (dlnaFileNode != null) {
                        for (FileNode fileNode1 : mFileList) {
                            if (fileNode1.getmFileDevPath().equals(dlnaFileNode.getmFileDevPath())) {
                                fileNode1.setDownload(true);
                                break;
                            }
                        }
                        mCameraDataShowDetailAdapter.setSortFileList(mFileList);
                        mCameraDataShowDetailAdapter.notifyDataSetChanged();
                    }
                    break;

            }
        }
    }

    @Override
    public void onOfflineListener() {//设备离线，关闭当前的页面
        super.onOfflineListener();
        finish();
    }

    /**
     * Lazily creates one loading dialog that cannot be dismissed by touching outside it, then
     * shows or dismisses it as requested.
     */
    private void showLoadingDialog(boolean show){
        if(loadingDialog == null){
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        if(show)
            loadingDialog.show();
        else
            loadingDialog.dismiss();
    }
}
