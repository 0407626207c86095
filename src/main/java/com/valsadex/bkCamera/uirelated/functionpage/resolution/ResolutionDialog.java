/*
 * Shows a dialog that lists camera resolutions and lets the user pick one. For the
 * VALSADEX_PROGRAMME_NEW and CHEAP_PROGRAMME types, the list is built locally from the device
 * model, and the current size is read from and written back to Constant.BITMAP_WIDTH and
 * BITMAP_HEIGHT. For other types, the list, the current resolution and the result of a change all
 * come from CameraManager through the observer callbacks. Each result is posted to mHandler, which
 * builds or refreshes the ResolutionAdapter on the handler's thread. The list and
 * current-resolution answers can arrive in either order, and whichever comes second completes the
 * highlight.
 */
package com.valsadex.bkCamera.uirelated.functionpage.resolution;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valsadex.bkCamera.logicrelated.camera.CameraConstant;
import com.valsadex.bkCamera.logicrelated.camera.CameraEventObserver;
import com.valsadex.bkCamera.logicrelated.camera.CameraManager;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.Constant;
import com.valsadex.usee_endscop_sh.R;
import com.rensabex.AOADeviceHandle.AOADeviceCameraConfig;
import com.rensabex.AOADeviceHandle.AOADeviceCameraResolution;

import java.util.ArrayList;
import java.util.List;

public class ResolutionDialog extends Dialog implements CameraEventObserver.OnResolutionListListener,
        ResolutionAdapter.RecyclerViewItemClickListener {

    private RecyclerView mListView;
    private ResolutionAdapter mAdapter;

    private List<AOADeviceCameraResolution> resolutionArray;
    private AOADeviceCameraConfig currentResolution;

    /**
     * Message codes for mHandler; only their distinctness matters to its switch.
     */
    private static final int GET_RESOLUTIONLIST_END = 125;
    private static final int GET_CURRENT_RESOLUTION_END = 126;
    private static final int SET_RESOLUTION_END = 127;

    public ResolutionDialog(Context context) {
        super(context, R.style.wdDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_resolution);

        initView();
        initData();
        initListener();
    }

    private void initView() {
        mListView = findViewById(R.id.listview);
    }

    private void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mListView.setLayoutManager(layoutManager);
        // The programme type is a static value read here at creation, so the dialog picks its data
        // path once; onItemSingleClick reads it again when saving the choice.
        if (CameraManager.mProgrammeType == CameraConstant.VALSADEX_PROGRAMME_NEW || CameraManager.mProgrammeType == CameraConstant.CHEAP_PROGRAMME) {
            resolutionArray = new ArrayList<>();
            String deviceModel = CameraManager.getInstance().getDeviceModel();
            // The model string selects a fixed list. An unknown or null model falls through to the
            // last branch, because equals is called on the literals.
            if ("BK7231U-XRH-W100D".equals(deviceModel) || "BK7231U-XRH-W100".equals(deviceModel)) {
                AOADeviceCameraResolution w100r1 = new AOADeviceCameraResolution();
                w100r1.wHeight = 1440;
                w100r1.wWidth = 1920;
                resolutionArray.add(w100r1);
                AOADeviceCameraResolution w100r2 = new AOADeviceCameraResolution();
                w100r2.wHeight = 960;
                w100r2.wWidth = 1280;
                resolutionArray.add(w100r2);
            } else if ("TX806-XRH-W200D".equals(deviceModel) || "TX806-XRH-W200".equals(deviceModel)
                    || "TX806-XRH-W500D".equals(deviceModel) || "TX806-XRH-W500".equals(deviceModel)
                    || "TX806-XRH-401".equals(deviceModel) || "TX806-XRH-M10".equals(deviceModel)) {
                AOADeviceCameraResolution w200r1 = new AOADeviceCameraResolution();
                w200r1.wHeight = 1440;
                w200r1.wWidth = 2560;
                resolutionArray.add(w200r1);
                AOADeviceCameraResolution w200r2 = new AOADeviceCameraResolution();
                w200r2.wHeight = 1080;
                w200r2.wWidth = 1920;
                resolutionArray.add(w200r2);
                AOADeviceCameraResolution w200r3 = new AOADeviceCameraResolution();
                w200r3.wHeight = 720;
                w200r3.wWidth = 1280;
                resolutionArray.add(w200r3);
            } else {
                AOADeviceCameraResolution other1 = new AOADeviceCameraResolution();
                other1.wHeight = 1080;
                other1.wWidth = 1920;
                resolutionArray.add(other1);
                AOADeviceCameraResolution other2 = new AOADeviceCameraResolution();
                other2.wHeight = 720;
                other2.wWidth = 1280;
                resolutionArray.add(other2);
            }
            // Posting the message means the adapter is
            // built by mHandler after this method returns, not inline.
            mHandler.sendEmptyMessage(GET_RESOLUTIONLIST_END);

            // Read from the Constant fields that onItemSingleClick writes for these types. The
            // message is queued after the list one, so the adapter already exists when it runs.
            currentResolution = new AOADeviceCameraConfig();
            currentResolution.SetWidth(Constant.BITMAP_WIDTH);
            currentResolution.SetHeight(Constant.BITMAP_HEIGHT);
            mHandler.sendEmptyMessage(GET_CURRENT_RESOLUTION_END);
        } else {
            CameraManager.getInstance().acceptResolutionList(this);
            CameraManager.getInstance().acceptCurrentResolution(this);
        }
    }

    private void initListener() {

    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case GET_RESOLUTIONLIST_END:
                    // 刷新列表.
                    mAdapter = new ResolutionAdapter(getContext(), resolutionArray);
                    mListView.setAdapter(mAdapter);
                    mAdapter.setOnClickListener(ResolutionDialog.this);
                    // Covers the case where the current resolution arrived before the list.
                    if (currentResolution != null) {
                        mAdapter.setCurrentResolution(currentResolution);
                    }
                    break;
                case GET_CURRENT_RESOLUTION_END:
                    // If the list has not arrived yet, the value stays in currentResolution and
                    // the list branch applies it later.
                    if (mAdapter != null) {
                        mAdapter.setCurrentResolution(currentResolution);
                    }
                    break;
                case SET_RESOLUTION_END:
                    // msg.obj is the Boolean that resolutionSet boxed through obtainMessage.
                    boolean success = (Boolean) msg.obj;
                    Toast.makeText(getContext(), success ? "Suss" : "Error", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    @Override
    public void onItemSingleClick(int position) {
        // The index refers to resolutionArray. currentResolution is changed in place here, or
        // made when the current-resolution answer has not come yet.
        AOADeviceCameraResolution resolution = resolutionArray.get(position);
        if (currentResolution == null) {
            currentResolution = new AOADeviceCameraConfig();
        }
        currentResolution.SetWidth(resolution.wWidth);
        currentResolution.SetHeight(resolution.wHeight);
        currentResolution.SetFrameInterval(resolution.dwDefaultFrameInterval);
        // Local types only store the pick in the static Constant fields, so no resolutionSet
        // callback or toast follows. Other types ask CameraManager, whose answer returns through
        // resolutionSet below.
        if (CameraManager.mProgrammeType == CameraConstant.VALSADEX_PROGRAMME_NEW || CameraManager.mProgrammeType == CameraConstant.CHEAP_PROGRAMME) {
            Constant.BITMAP_WIDTH = resolution.wWidth;
            Constant.BITMAP_HEIGHT = resolution.wHeight;
        } else {
            CameraManager.getInstance().resolutionSet(this, currentResolution);
        }
        // The dialog closes at once, before any device answer; a later toast is still shown with
        // the dialog's context.
        dismiss();
    }

    @Override
    public void onAcceptResolutionList(List<AOADeviceCameraResolution> arrResolutions) {
        // Replaces the list the adapter will be built from; the new rows appear when the posted
        // message is handled.
        resolutionArray = arrResolutions;
        mHandler.sendEmptyMessage(GET_RESOLUTIONLIST_END);
    }

    @Override
    public void onAcceptCurrentResolution(AOADeviceCameraConfig stCurRslt) {
        currentResolution = stCurRslt;
        mHandler.sendEmptyMessage(GET_CURRENT_RESOLUTION_END);
    }

    @Override
    public void resolutionSet(boolean success) {
        // Boxes the flag into msg.obj so the toast is shown on mHandler's thread rather than the
        // caller's.
        mHandler.sendMessage(mHandler.obtainMessage(SET_RESOLUTION_END, success));
    }
}
