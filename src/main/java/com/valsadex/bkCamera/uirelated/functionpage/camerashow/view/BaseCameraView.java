/*
 * A RelativeLayout base for a camera screen that keeps protected references to its capture
 * buttons, top bar, battery and recording-time widgets, plus flags for photo mode, recording,
 * licence check and landscape. Only the constructor's super call runs here, and no widget field is
 * assigned, so every view getter returns null until a subclass sets the fields. The lifecycle and
 * UI event methods have empty bodies, so their effect comes only from overrides. The three int
 * constants are not read inside this class.
 */
package com.valsadex.bkCamera.uirelated.functionpage.camerashow.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BaseCameraView extends RelativeLayout {

    /**
     * Public codes 1 to 3 that no code in this class reads; their meaning rests with whatever uses
     * them.
     */
    public static final int INIT_GET = 1;
    public static final int CHANGE_RESLUTION = 2;
    public static final int CHANGE_LENS = 3;
    protected Context mContext;
    //相机显示
    protected ImageView mCameraShow;
    //底部栏
    protected RelativeLayout mBottomBar;
    protected ImageView mLastFile;
    protected ImageView mTakePhotoOrRecorder;
    protected RelativeLayout mTakeVideo;
    protected ImageView mTakeVideoImg;
    protected ImageView mTakePhoto;
    /**
     * Starts true, so isTakePhoto() reports photo mode until a subclass changes it.
     */
    protected boolean isTakePhoto = true;

    //顶部栏
    protected LinearLayout mTopBar;
    protected ImageView mBack;
    protected ImageView mAlbum;
    protected ImageView mSetting;
    protected ImageView mSplitScreen;
    protected ImageView mNoCamera;
    //监测镜头
    protected ImageView mChangeRoate;
    //电量
    protected ImageView mBattery;
    protected TextView mLowBattery;
    //录像时间
    protected RelativeLayout mTakeVideoTimeRl;
    protected View mTakeVideoTimeDot;
    protected TextView mTakeVideoTime;
    protected ImageView mTakeResult;


    /**
     * Defaults to 0 and is neither read nor written in this class.
     */
    protected int currentIndex;
    /**
     * Written only through setTakeVideoing and never read here, so how recording state affects the
     * UI is up to subclasses.
     */
    protected boolean isTakeVideoing = false;

    /**
     * Setting this through setLicCheckError does not call licCheckFiald, so a caller that needs
     * the UI updated must call both.
     */
    protected boolean isLicCheckError = false;

    /**
     * Has a getter but no setter here, so it stays false unless a subclass assigns it.
     */
    protected boolean isLand = false;

    /**
     * Only forwards to RelativeLayout and builds no child views, so every widget field is still
     * null after construction.
     */
    public BaseCameraView(Context context) {
        super(context);
    }

    public ImageView getmCameraShow() {
        return mCameraShow;
    }

    public RelativeLayout getmTakeVideoTimeRl() {
        return mTakeVideoTimeRl;
    }

    public TextView getmTakeVideoTime() {
        return mTakeVideoTime;
    }

    public View getmTakeVideoTimeDot() {
        return mTakeVideoTimeDot;
    }

    public ImageView getmBack() {
        return mBack;
    }

    public ImageView getmAlbum() {
        return mAlbum;
    }

    public ImageView getmSplitScreen() {
       return mSplitScreen;
    }

    public boolean isTakePhoto() {
        return isTakePhoto;
    }

    /**
     * Empty here, like the other event and lifecycle hooks below, so calling it on this class
     * changes nothing.
     */
    public void changeAlpha(boolean isAlpha) {

    }

    public void framReflash() {

    }

    public void onDestory() {


    }

    public void reflashTouchTimer() {

    }

    public void onStop() {

    }

    public void saveFileFinish(String filePath) {

    }

    public void onRefreshAlbum() {

    }

    public void setTakeVideoing(boolean takeVideoing) {
        isTakeVideoing = takeVideoing;
    }

    public void startRecoderUI() {

    }

    public void stopRecoderUI() {

    }

    public void zoomDeviceKey() {

    }

    public boolean isLicCheckError() {
        return isLicCheckError;
    }

    public void setLicCheckError(boolean licCheckError) {
        isLicCheckError = licCheckError;
    }

    public boolean isLand() {
        return isLand;
    }

    public ImageView getmLastFile() {
        return mLastFile;
    }

    public ImageView getmBattery() {
        return mBattery;
    }


    public void onLowBattery(boolean isLowBattery) {

    }

    public void isNotCamera(boolean isCamera, boolean lastCameraStatus) {

    }

    public void changeLens() {

    }

    public ImageView getmNoCamera() {
        return mNoCamera;
    }

    public TextView getmLowBattery() {
        return mLowBattery;
    }

    public void licCheckFiald() {


    }

    public void lightChange(int lightType) {

    }

    public ImageView getmTakePhoto() {
        return mTakePhoto;
    }

    public RelativeLayout getmTakeVideo() {
        return mTakeVideo;
    }

    public void getSystemCameraPermissionEnd() {

    }

    public ImageView getmSetting() {
        return mSetting;
    }

    /**
     * Like the other view getters, this returns null unless a subclass has assigned the field.
     */
    public ImageView getmTakePhotoOrRecorder() {
        return mTakePhotoOrRecorder;
    }
}
