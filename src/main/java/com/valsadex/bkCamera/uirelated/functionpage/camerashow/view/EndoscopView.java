/*
 * Inflates a landscape endoscope camera layout with photo, video, album, rotation, resolution,
 * light and lens controls, then keeps them in step with CameraManager. Resolution work is
 * asynchronous: currentIndex records why a request was made (INIT_GET, CHANGE_RESLUTION or
 * CHANGE_LENS), and each callback reads it to choose the next step. For those two flows the list
 * is fetched first if missing, then the current size, then either the popup opens or the next size
 * is applied. Callbacks hand UI work to mHandler, which runs it on the thread that built the view,
 * and the lens icons are derived from the current width and height. The parent handler gets
 * RESOLUTION_CHANGING true before a size is applied and false once the attempt ends.
 */
package com.valsadex.bkCamera.uirelated.functionpage.camerashow.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valsadex.bkCamera.logicrelated.camera.CameraConstant;
import com.valsadex.bkCamera.logicrelated.camera.CameraEventObserver;
import com.valsadex.bkCamera.logicrelated.camera.CameraManager;
import com.valsadex.bkCamera.logicrelated.fileacceptandoperation.IExplorerManagerDelegate;
import com.valsadex.bkCamera.logicrelated.fileacceptandoperation.bean.FileNode;
import com.valsadex.bkCamera.uirelated.functionpage.camerashow.CameraShowActivity;
import com.valsadex.bkCamera.uirelated.functionpage.resolution.ResolutionAdapter;
import com.valsadex.bkCamera.uirelated.other.FunctionSwitch;
import com.valsadex.bkCamera.uirelated.other.dialog.LowBatteryDialog;
import com.valsadex.bkCamera.uirelated.other.logmanage.LogWD;
import com.valsadex.usee_endscop_sh.R;
import com.rensabex.AOADeviceHandle.AOADeviceCameraConfig;
import com.rensabex.AOADeviceHandle.AOADeviceCameraResolution;

import java.util.List;

public class EndoscopView extends BaseCameraView implements View.OnClickListener, IExplorerManagerDelegate, CameraEventObserver.OnResolutionListListener {

    /**
     * Message codes for mHandler; each is handled in its dispatchMessage switch.
     */
    private static final int GET_CURRENT_RESOLUTION_END = 126;
    private static final int HIDE_LIGHT_VIEW = 128;
    /**
     * 替换镜头图片
     */
    private static final int REFLASH_LENS_ICON = 127;

    /**
     * Built lazily on the first showResolution call and reused afterwards, so its adapter keeps
     * the list it was created with.
     */
    private PopupWindow popupWindow;

    private ImageView showResolutionTv;
    private boolean isRun = false;
    /**
     * Handler of the hosting screen, which receives RESOLUTION_CHANGING so it can show or hide a
     * busy state.
     */
    private Handler parrentHandler;

    /**
     * Last list delivered by onAcceptResolutionList, and the source for both the popup rows and
     * the lens-change cycle.
     */
    private List<AOADeviceCameraResolution> resolutionArray;

    private ResolutionAdapter mAdapter;

    private ImageView lightImg;
    private LinearLayout lightLl;
    //双镜头
    private ImageView mLeftLens;
    private ImageView mRightLens;
    //单镜头
    private ImageView mCenterLens;
    //分辨率
    private AOADeviceCameraConfig aoaDeviceCameraConfig;
    /**
     * Time of the last accepted click, used by onClick to drop taps less than 300 ms apart.
     */
    private long mLastClickTime;
    /**
     * isLand is stored, but initView inflates the landscape layout either way.
     */
    public EndoscopView(Context mContext, Handler parrentHandler, boolean isLand) {
        super(mContext);
        this.mContext = mContext;
        this.parrentHandler = parrentHandler;
        this.isLand = isLand;
        init();
    }


    @Override
    public void onDestory() {
        super.onDestory();
        // Drops pending lens, light and resolution messages so none touch views after destruction.
        mHandler.removeCallbacksAndMessages(null);
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // Unregisters this view for resolution events so later callbacks no longer reach it.
        CameraManager.getInstance().removeEventObserverListenser(CameraConstant.EVENT_RESOLUTION, this);
    }

    @Override
    public void onRefreshAlbum() {
        super.onRefreshAlbum();

    }

    /**
     * Views must exist before initData, since its light and resolution steps write into them.
     */
    private void init() {
        initView();
        initData();
        initListener();
    }

    private ImageView lowBattery;

    private void initView() {
        View inflate = View.inflate(mContext, R.layout.layout_endoscop_camera_view_land, null);
        // Clears any earlier children so exactly one inflated layout is attached.
        removeAllViews();
        addView(inflate);

        mCameraShow = inflate.findViewById(R.id.camera_img);
        mTakePhoto = inflate.findViewById(R.id.take_photo);
        mTakeVideo = inflate.findViewById(R.id.take_video_rl);
        mTakeVideoImg = inflate.findViewById(R.id.take_video);
        mAlbum = inflate.findViewById(R.id.go_album);
        showResolutionTv = inflate.findViewById(R.id.show_resolution);
        // Raised above the camera image, which shares the layout and would otherwise cover the
        // overlay.
        showResolutionTv.bringToFront();
        mChangeRoate = inflate.findViewById(R.id.change_roate);
        mSetting = inflate.findViewById(R.id.go_setting);
        mTakeVideoTimeRl = inflate.findViewById(R.id.camerashow_take_recode_ll);
        mTakeVideoTimeRl.bringToFront();
        mTakeVideoTime = inflate.findViewById(R.id.camera_take_recode_time);
        mTakeVideoTimeDot = inflate.findViewById(R.id.camera_take_recode_dot);
        lowBattery = inflate.findViewById(R.id.low_battery);
        mTakeResult = inflate.findViewById(R.id.take_result);
        //镜头icon
        mLeftLens = inflate.findViewById(R.id.camera_lens_img_left);
        mLeftLens.bringToFront();
        mRightLens = inflate.findViewById(R.id.camera_lens_img_right);
        mRightLens.bringToFront();
        mCenterLens = inflate.findViewById(R.id.camera_lens_img);
        mCenterLens.bringToFront();

        //灯光icon
        lightImg = inflate.findViewById(R.id.light_value);
        lightImg.bringToFront();
        lightLl = inflate.findViewById(R.id.light_ll);
    }

    private Animation alphaAnimation;

    /**
     * Flashes the ok or error image over the preview after a capture.
     */
    @Override
    public void changeAlpha(boolean isSuccessful) {
        if (isSuccessful) {
            mTakeResult.setImageResource(R.drawable.ic_toast_ok);
        } else {
            mTakeResult.setImageResource(R.drawable.ic_toast_error);
        }
        if (alphaAnimation == null) {
            // Loaded once and reused for every later flash.
            alphaAnimation = AnimationUtils.loadAnimation(mContext, R.anim.resource_alpha);
        }
        mTakeResult.clearAnimation();
        mTakeResult.startAnimation(alphaAnimation);
        // Keeps the last animation frame once it ends, rather than snapping back.
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                //动画开始时显示结果图
                mTakeResult.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //动画结束后，结果图不可见
                mTakeResult.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Asks for the current size before the list; under INIT_GET the current-size callback
     * refreshes the lens icons and the list callback only stores the list.
     */
    private void initData() {
        int light = CameraManager.getInstance().getLight();
        LogWD.writeMsg(this, 2, "获取到灯光值： "+light);
        setLightIcon(light);
        // Marks the startup flow so the callbacks below take their INIT_GET branches.
        currentIndex = INIT_GET;
        //请求当前镜头的分辨率
        CameraManager.getInstance().acceptCurrentResolution(this);
        CameraManager.getInstance().acceptResolutionList(this);
    }

    private void initListener() {
        showResolutionTv.setOnClickListener(this);
        mChangeRoate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The flag comes from the base class; while it is set, the rotation and resolution buttons
        // do nothing.
        if (isLicCheckError) {
            return;
        }
        if (System.currentTimeMillis() - mLastClickTime < 300) {
            return;
        }
        mLastClickTime = System.currentTimeMillis();
        int id = v.getId();
        if (id == R.id.change_roate) {
            // Clears the shown frame before rotating so the old orientation is not left on screen.
            mCameraShow.setImageBitmap(null);
            CameraManager.getInstance().setRotating();
            // Lens icons match only the unrotated picture, so at any other angle all three are
            // hidden.
            if (CameraManager.getInstance().getRotating() == 0 || CameraManager.getInstance().getRotating() == 360) {
                showLensIcon();
            } else {
                mCenterLens.setVisibility(GONE);
                mLeftLens.setVisibility(GONE);
                mRightLens.setVisibility(GONE);
            }
        } else if (id == R.id.show_resolution) {
            // With no list yet, this tap only requests it; under INIT_GET the callback just stores
            // it, so a later tap opens the popup.
            if (resolutionArray == null || resolutionArray.size() == 0) {
                CameraManager.getInstance().acceptResolutionList(this);
            } else {
                showResolution();
            }
        }
    }


    /**
     * Disables every control except capture during recording and switches each to its disabled
     * icon; stopRecoderUI reverses each change.
     */
    @Override
    public void startRecoderUI() {
        super.startRecoderUI();
        mAlbum.setEnabled(false);
        mSetting.setEnabled(false);
        mChangeRoate.setEnabled(false);
        showResolutionTv.setEnabled(false);
        mTakeVideoImg.setImageResource(R.drawable.ic_take_video_stop);
        mAlbum.setImageResource(R.drawable.ic_album_dis);
        mSetting.setImageResource(R.drawable.ic_setting_dis);
        mChangeRoate.setImageResource(R.drawable.ic_change_roate_dis);
        showResolutionTv.setImageResource(R.drawable.ic_resolution_dis);
    }

    private final static int GET_ALBUM_DATA_SUSS = 123;
    private final static int GET_ALBUM_DATA_NONE = 124;
    private final static int GET_RESOLUTIONLIST_END = 125;

    @Override
    public void stopRecoderUI() {
        super.stopRecoderUI();
        mAlbum.setEnabled(true);
        mSetting.setEnabled(true);
        mChangeRoate.setEnabled(true);
        showResolutionTv.setEnabled(true);
        mTakeVideoImg.setImageResource(R.drawable.ic_take_video);
        mAlbum.setImageResource(R.drawable.ic_album);
        mSetting.setImageResource(R.drawable.ic_setting);
        mChangeRoate.setImageResource(R.drawable.ic_change_roate);
        showResolutionTv.setImageResource(R.drawable.ic_resolution);

    }

    @Override
    public void onLowBattery(boolean isLowBattery) {
        super.onLowBattery(isLowBattery);
        ((Activity) mContext).runOnUiThread(() -> {
            if (isLowBattery) {
                // The dialog appears only while this shared flag is true, and clearing it means
                // later reports just toggle the icon.
                if (FunctionSwitch.isLowBatteryPrompt) {
                    FunctionSwitch.isLowBatteryPrompt = false;
                    new LowBatteryDialog(mContext).show();
                }
                lowBattery.setVisibility(VISIBLE);
            } else {
                lowBattery.setVisibility(INVISIBLE);
            }

        });
    }

    @Override
    public void licCheckFiald() {

    }

    @Override
    public void operationSuccful(int operationType) {

    }

    @Override
    public void operationError(int operationType, int errCode) {

    }


    @Override
    public void zoomDeviceKey() {
    }


    @Override
    public void acceptFileListDataSuccful(List<FileNode> fileNodes) {
        LogWD.writeMsg(this, 2, "acceptFileListDataSuccful() end fileNodes.size(): " + (fileNodes == null ? 0 : fileNodes.size()));
    }

    @Override
    public void acceptFileListDataError(int errcode) {
        LogWD.writeMsg(this, 2, "acceptFileListDataSuccful() errcode: " + errcode);
        // Posts GET_ALBUM_DATA_NONE to mHandler, whose switch lists no case for that code.
        mHandler.sendEmptyMessage(GET_ALBUM_DATA_NONE);
    }

    /**
     * 显示切换分辨率UI
     */
    private void showResolution() {
        if (resolutionArray != null && resolutionArray.size() != 0) {
            // Set before any callback can fire, so the list and current-size replies follow the
            // CHANGE_RESLUTION branches.
            currentIndex = CHANGE_RESLUTION;
            if (popupWindow == null) {
                View popView = View.inflate(mContext, R.layout.popupwindow_resolution, null);
                RecyclerView recycler = popView.findViewById(R.id.recycler);
                recycler.setLayoutManager(new LinearLayoutManager(mContext));
                mAdapter = new ResolutionAdapter(mContext, resolutionArray);
                recycler.setAdapter(mAdapter);
                // Applies a size only when it differs from the current one. It then mutates the
                // shared aoaDeviceCameraConfig in place (a new one when none was delivered). The
                // popup closes in either case.
                mAdapter.setOnClickListener(position -> {
                    AOADeviceCameraResolution aoaDeviceCameraResolution = resolutionArray.get(position);
                    if (aoaDeviceCameraConfig == null) {
                        aoaDeviceCameraConfig = new AOADeviceCameraConfig();
                    }
                    if (aoaDeviceCameraResolution.wWidth != aoaDeviceCameraConfig.wWidth
                            || aoaDeviceCameraResolution.wHeight != aoaDeviceCameraConfig.wHeight) {
                        parrentHandler.sendMessage(parrentHandler.obtainMessage(CameraShowActivity.RESOLUTION_CHANGING,true));
                        this.aoaDeviceCameraConfig.SetWidth(aoaDeviceCameraResolution.wWidth);
                        this.aoaDeviceCameraConfig.SetHeight(aoaDeviceCameraResolution.wHeight);
                        this.aoaDeviceCameraConfig.SetFrameInterval(aoaDeviceCameraResolution.dwDefaultFrameInterval);
                        CameraManager.getInstance().resolutionSet(this, aoaDeviceCameraConfig);
                        mAdapter.setCurrentResolution(aoaDeviceCameraConfig);
                    }
                    popupWindow.dismiss();
                });
                // Highlights the size in use, if one has been delivered.
                if (aoaDeviceCameraConfig != null) {
                    mAdapter.setCurrentResolution(aoaDeviceCameraConfig);
                }
                popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setTouchable(true);
                // A touch outside the popup closes it, and the dismiss listener then restores the
                // window brightness.
                popupWindow.setOutsideTouchable(true);
                // Opens beside the button and shifts up with the row count: at density 3, a 120 px
                // button and 4 sizes give x = 120 + 15 = 135 and y = -120 - 24 * 3 = -192.
                popupWindow.showAsDropDown(showResolutionTv, showResolutionTv.getWidth()+dpToPx(5), -showResolutionTv.getHeight() - dpToPx(8) * (resolutionArray.size() - 1));
                setAlphaChange(popupWindow);
            } else {
                // Later taps reuse the popup: when hidden it is refreshed and shown, and when
                // visible the same tap closes it.
                if (!popupWindow.isShowing()) {
                    if (aoaDeviceCameraConfig != null) {
                        mAdapter.setCurrentResolution(aoaDeviceCameraConfig);
                    }
                    popupWindow.showAsDropDown(showResolutionTv, showResolutionTv.getWidth()+dpToPx(5), -showResolutionTv.getHeight() - dpToPx(8) * (resolutionArray.size() - 1));
                    setAlphaChange(popupWindow);
                } else {
                    //关闭
                    popupWindow.dismiss();
                }

            }
        }
    }

    /**
     * Converts a dp count to pixels: at a density of 3, dpToPx(5) returns 15.
     */
    private int dpToPx(int dpValue) {
        return   (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dpValue,this.getContext().getResources().getDisplayMetrics());
    }
    /**
     * Dims the window while the popup is open, and sets a new dismiss listener on each show so
     * brightness returns to full.
     */
    private void setAlphaChange(PopupWindow popupWindow) {
        backgroundAlpha(0.5f);
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1.0f));
    }

    /**
     * Changes the alpha of the whole Activity window, not just this view.
     */
    private void backgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = alpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }


    /**
     * A lens change is made by moving the device to the next resolution in the list, since
     * showLensIcon picks icons from the size.
     */
    @Override
    public void changeLens() {
        super.changeLens();
        LogWD.writeMsg(this, 4, "开始切换镜头");
        ((Activity) mContext).runOnUiThread(() -> {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        });
        //请求当前镜头的分辨率
        currentIndex = CHANGE_LENS;
        // Without a list, the list callback posts GET_RESOLUTIONLIST_END, which asks for the
        // current size; otherwise it is asked for at once.
        if (resolutionArray == null || resolutionArray.size() == 0) {
            CameraManager.getInstance().acceptResolutionList(this);
        } else {
            CameraManager.getInstance().acceptCurrentResolution(this);
        }
    }

    /**
     * Stores the list; in the two change flows it posts GET_RESOLUTIONLIST_END so the current size
     * is fetched next. Under INIT_GET the size was already requested.
     */
    @Override
    public void onAcceptResolutionList(List<AOADeviceCameraResolution> list) {
        resolutionArray = list;
        if (currentIndex == INIT_GET) {
        } else if (currentIndex == CHANGE_RESLUTION) {
            mHandler.sendEmptyMessage(GET_RESOLUTIONLIST_END);
        } else if (currentIndex == CHANGE_LENS) {
            mHandler.sendEmptyMessage(GET_RESOLUTIONLIST_END);
        }
    }

    @Override
    public void onAcceptCurrentResolution(AOADeviceCameraConfig acceptCurrentResolution) {
        // Stored even when null; showLensIcon and the popup treat null as no size known.
        this.aoaDeviceCameraConfig = acceptCurrentResolution;
        if (currentIndex == INIT_GET) {
            mHandler.sendEmptyMessage(REFLASH_LENS_ICON);
        } else if (currentIndex == CHANGE_RESLUTION) {
            // In the picker flow the size is now known, so the handler opens the popup via
            // showResolution.
            mHandler.sendEmptyMessage(GET_CURRENT_RESOLUTION_END);
        } else if (currentIndex == CHANGE_LENS) {
            if (acceptCurrentResolution == null) {
                // Without a current size no lens step can be chosen, so the parent is told the
                // change is over.
                parrentHandler.sendMessage(parrentHandler.obtainMessage(CameraShowActivity.RESOLUTION_CHANGING,false));
                return;
            }
            LogWD.writeMsg(this, 4, "切换镜头  获取到当前分辨率: " + acceptCurrentResolution.wWidth + "x" + acceptCurrentResolution.wHeight);
            int index = 0;
            int width = acceptCurrentResolution.wWidth;
            int height = acceptCurrentResolution.wHeight;
            // Stays 0 when the current size is missing from the list, so the next step becomes
            // index 1.
            int currentPosition = 0;
            if (resolutionArray != null) {
                for (int i = 0; i < resolutionArray.size(); i++) {
                    AOADeviceCameraResolution aoaDeviceCameraResolution = resolutionArray.get(i);
                    if (aoaDeviceCameraResolution.wWidth == width && aoaDeviceCameraResolution.wHeight == height) {
                        currentPosition = i;
                        break;
                    }
                }
            }

            if (resolutionArray == null || resolutionArray.isEmpty()) {
                parrentHandler.sendMessage(parrentHandler.obtainMessage(CameraShowActivity.RESOLUTION_CHANGING,false));
                return;
            }
            // 切换到列表中的下一个分辨率，末尾时回到第一个
            if (currentPosition < resolutionArray.size() - 1) {
                index = currentPosition + 1;
            } else {
                index = 0;
            }
            AOADeviceCameraResolution aoaDeviceCameraResolution = resolutionArray.get(index);
            // Updates the delivered config in place and keeps it as aoaDeviceCameraConfig before
            // sending it to the device.
            acceptCurrentResolution.SetWidth(aoaDeviceCameraResolution.wWidth);
            acceptCurrentResolution.SetHeight(aoaDeviceCameraResolution.wHeight);
            acceptCurrentResolution.SetFrameInterval(aoaDeviceCameraResolution.dwDefaultFrameInterval);
            LogWD.writeMsg(this, 4, "切换镜头  切换至: " + acceptCurrentResolution.wWidth + "x" + acceptCurrentResolution.wHeight + " 分辨率");
            this.aoaDeviceCameraConfig = acceptCurrentResolution;
            CameraManager.getInstance().resolutionSet(this, acceptCurrentResolution);
        }
    }

    @Override
    public void resolutionSet(boolean isSuccessful) {
        // Under INIT_GET a result needs no follow-up.
        if (currentIndex == INIT_GET) {
        } else if (currentIndex == CHANGE_RESLUTION) {
            // Ends the parent's changing state whatever the outcome, matching the true sent when
            // the size was picked.
            parrentHandler.sendMessage(parrentHandler.obtainMessage(CameraShowActivity.RESOLUTION_CHANGING,false));
            if (isSuccessful) {
                mHandler.sendEmptyMessage(REFLASH_LENS_ICON);
            } else {
                // The rejected size was already stored; the device's own size replaces it.
                currentIndex = INIT_GET;
                CameraManager.getInstance().acceptCurrentResolution(this);
            }
        } else if (currentIndex == CHANGE_LENS) {
            LogWD.writeMsg(this, 4, "切换镜头  切换分辨率结束  isSuccessful: " + isSuccessful);
            // On failure the stored config keeps the requested size, and no icon refresh is
            // posted.
            parrentHandler.sendMessage(parrentHandler.obtainMessage(CameraShowActivity.RESOLUTION_CHANGING,false));
            if (isSuccessful) {
                mHandler.sendEmptyMessage(REFLASH_LENS_ICON);
            }
        }
    }


    @Override
    public void saveFileFinish(String absoluteSavePath) {

    }

    @Override
    public void lightChange(int light) {
        super.lightChange(light);
        setLightIcon(light);
    }

    /**
     * Levels 0 to 3 each have an icon; another value shows the panel with the previous image.
     */
    private void setLightIcon(int light) {
        lightLl.setVisibility(VISIBLE);
        if (light == 0) {
            lightImg.setImageResource(R.drawable.ic_light0_icon);
        } else if (light == 1) {
            lightImg.setImageResource(R.drawable.ic_light1_icon);
        } else if (light == 2) {
            lightImg.setImageResource(R.drawable.ic_light2_icon);
        } else if (light == 3) {
            lightImg.setImageResource(R.drawable.ic_light3_icon);
        }
        // Replaces any pending hide so the panel stays 3 seconds after the latest change, not the
        // first.
        mHandler.removeMessages(HIDE_LIGHT_VIEW);
        mHandler.sendEmptyMessageDelayed(HIDE_LIGHT_VIEW, 3000);
    }

    private void setTextLeftDraw(int drawableId) {
    }

    /**
     * Widths of 1280 with heights 720, 712 or 704 show one lens icon. Heights 480 and 472 show two.
     * Any other size, or none known yet, leaves the icons as they were.
     */
    private void showLensIcon() {
        if (aoaDeviceCameraConfig == null) {
            return;
        }
        if (aoaDeviceCameraConfig.wWidth == 1280 && aoaDeviceCameraConfig.wHeight == 720) {
            mCenterLens.setVisibility(VISIBLE);
            mLeftLens.setVisibility(GONE);
            mRightLens.setVisibility(GONE);
            mCenterLens.setImageResource(R.drawable.ic_lens_a);
        } else if (aoaDeviceCameraConfig.wWidth == 1280 && aoaDeviceCameraConfig.wHeight == 712) {
            mCenterLens.setVisibility(VISIBLE);
            mLeftLens.setVisibility(GONE);
            mRightLens.setVisibility(GONE);
            mCenterLens.setImageResource(R.drawable.ic_lens_b);
        } else if (aoaDeviceCameraConfig.wWidth == 1280 && aoaDeviceCameraConfig.wHeight == 704) {
            mCenterLens.setVisibility(VISIBLE);
            mLeftLens.setVisibility(GONE);
            mRightLens.setVisibility(GONE);
            mCenterLens.setImageResource(R.drawable.ic_lens_c);
        } else if (aoaDeviceCameraConfig.wWidth == 1280 && aoaDeviceCameraConfig.wHeight == 480) {
            mCenterLens.setVisibility(GONE);
            mLeftLens.setVisibility(VISIBLE);
            mRightLens.setVisibility(VISIBLE);
            mLeftLens.setImageResource(R.drawable.ic_lens_a);
            mRightLens.setImageResource(R.drawable.ic_lens_b);
        } else if (aoaDeviceCameraConfig.wWidth == 1280 && aoaDeviceCameraConfig.wHeight == 472) {
            mCenterLens.setVisibility(GONE);
            mLeftLens.setVisibility(VISIBLE);
            mRightLens.setVisibility(VISIBLE);
            mLeftLens.setImageResource(R.drawable.ic_lens_a);
            mRightLens.setImageResource(R.drawable.ic_lens_c);
        }
    }

    /**
     * Created with the default constructor, so it binds to the looper of the thread that
     * constructed the view. Callbacks post here for UI work, including the next request step.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case GET_RESOLUTIONLIST_END:
                    //获取分辨率列表已结束 再获取当前分辨率
                    CameraManager.getInstance().acceptCurrentResolution(EndoscopView.this);
                    break;

                case GET_CURRENT_RESOLUTION_END:
                    showResolution();
                    break;

                case REFLASH_LENS_ICON:
                    // Same rotation rule as in onClick: lens icons appear only at 0 or 360
                    // degrees.
                    if (CameraManager.getInstance().getRotating() == 0 || CameraManager.getInstance().getRotating() == 360) {
                        showLensIcon();
                    } else {
                        mCenterLens.setVisibility(GONE);
                        mLeftLens.setVisibility(GONE);
                        mRightLens.setVisibility(GONE);
                    }
                    break;
                case HIDE_LIGHT_VIEW:
                    // Posted 3 seconds after the latest light change by setLightIcon.
                    lightLl.setVisibility(GONE);
                    break;

            }
        }
    };

}
