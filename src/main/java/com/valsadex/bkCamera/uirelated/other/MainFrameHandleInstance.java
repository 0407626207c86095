/*
 * Opens screens and shows the progress spinner, all through one shared instance. Each show method
 * builds an Intent and passes it to start. start finds the Activity behind the given context, or
 * falls back to a new task when there is none. The spinner is tied to the screen last passed to
 * setCurrentContext. showCenterProgressDialog always runs its work on the main thread and keeps at
 * most one LoadingDialog, bound to the activity it was created on.
 */
package com.valsadex.bkCamera.uirelated.other;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valsadex.bkCamera.WDApplication;
import com.valsadex.bkCamera.uirelated.functionpage.album.AlbumListActivity;
import com.valsadex.bkCamera.uirelated.functionpage.camerashow.CameraShowActivity;
import com.valsadex.bkCamera.uirelated.functionpage.homepage.ConnectWiFiActivity;
import com.valsadex.bkCamera.uirelated.functionpage.setting.ContactUsActivity;
import com.valsadex.bkCamera.uirelated.functionpage.setting.ProblemPageActivity;
import com.valsadex.bkCamera.uirelated.functionpage.setting.SettingActivity;
import com.valsadex.bkCamera.uirelated.functionpage.setting.WsAboutActivity;
import com.valsadex.bkCamera.uirelated.functionpage.setting.WsLanguageActivity;
import com.valsadex.bkCamera.uirelated.functionpage.setting.WsLoadWebActivity;
import com.valsadex.bkCamera.uirelated.other.dialog.LoadingDialog;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.Constant;
import com.valsadex.bkCamera.uirelated.pdfmake.PDFFileManagerActivity;
import com.valsadex.bkCamera.uirelated.pdfmake.PDFHeaderFooterSettingActivity;
import com.valsadex.bkCamera.uirelated.pdfmake.PDFMakeActivity;

import java.lang.ref.WeakReference;

/**
 * Opens the app's screens and shows the progress spinner over the current screen. In the
 * show*Activity methods, finish true also closes the calling screen.
 */
public class MainFrameHandleInstance {

    /** Local broadcast sent when the album has become empty. */
    private static final String ALBUM_CLEAR_NOTIFY = "ALBUM_CLEAR_NOTIFY";

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final MainFrameHandleInstance INSTANCE = new MainFrameHandleInstance();

    /**
     * Bound to the main looper, so spinner work posted from background threads runs where dialogs
     * may be touched.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Weak, so a closed screen can still be collected. Until setCurrentContext is called, get()
     * returns null and no spinner can be shown.
     */
    private WeakReference<Context> mCurrentContext = new WeakReference<>(null);
    /**
     * Set and cleared together with mProgressActivity, so whenever a dialog exists the activity it
     * belongs to is known.
     */
    private LoadingDialog mProgressDialog;
    private Activity mProgressActivity;

    public static MainFrameHandleInstance getInstance() {
        return INSTANCE;
    }

    /**
     * The screen in front; the spinner is shown over it.
     */
    public void setCurrentContext(Context context) {
        mCurrentContext = new WeakReference<>(context);
    }

    /**
     * The camera screen; opened again while it is on top, it is reused.
     */
    public void showCameraShowActivity(Context context, boolean finish) {
        Intent intent = new Intent(context, CameraShowActivity.class);
        // With SINGLE_TOP, a CameraShowActivity already on top receives the Intent through
        // onNewIntent instead of a second copy being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        start(context, intent, finish);
    }

    public void showAlbumListActivity(Context context, boolean finish) {
        start(context, new Intent(context, AlbumListActivity.class), finish);
    }

    public void showConnectWiFiActivity(Context context, boolean finish) {
        start(context, new Intent(context, ConnectWiFiActivity.class), finish);
    }

    public void showSettingActivity(Context context, boolean finish) {
        start(context, new Intent(context, SettingActivity.class), finish);
    }

    public void showWSLanguageCVActivity(Context context, boolean finish) {
        start(context, new Intent(context, WsLanguageActivity.class), finish);
    }

    public void showWsAboutCVActivity(Context context, boolean finish) {
        start(context, new Intent(context, WsAboutActivity.class), finish);
    }

    public void showProblemPageActivity(Context context, boolean finish) {
        start(context, new Intent(context, ProblemPageActivity.class), finish);
    }

    public void showContactUsActivity(Context context, boolean finish) {
        start(context, new Intent(context, ContactUsActivity.class), finish);
    }

    /**
     * The web page at url; isPrivacy true titles it as the privacy policy, false as the terms of
     * service.
     */
    public void showWsLoadWebActivity(Context context, boolean finish, String url, boolean isPrivacy) {
        Intent intent = new Intent(context, WsLoadWebActivity.class);
        // Extras under the Constant keys that WsLoadWebActivity reads.
        intent.putExtra(Constant.WEB_HTML, url);
        intent.putExtra(Constant.WEB_TYPE, isPrivacy);
        start(context, intent, finish);
    }

    /**
     * The PDF screens always pass finish false, so the calling screen stays under them.
     */
    public void showPDFHeaderFooterSettingActivity(Context context) {
        start(context, new Intent(context, PDFHeaderFooterSettingActivity.class), false);
    }

    public void showPDFMakeActivity(Context context) {
        start(context, new Intent(context, PDFMakeActivity.class), false);
    }

    public void showPDFFileManagerActivity(Context context) {
        start(context, new Intent(context, PDFFileManagerActivity.class), false);
    }

    /**
     * As showCenterProgressDialog.
     */
    public void showLoadingDialog(boolean show) {
        showCenterProgressDialog(show);
    }

    public void sendAlbumClearBoradcastNotify() {
        // Sent through the application context, so it works without any screen. Only receivers
        // registered with LocalBroadcastManager in this process get it.
        LocalBroadcastManager.getInstance(WDApplication.getInstance()).sendBroadcast(new Intent(ALBUM_CLEAR_NOTIFY));
    }

    private void start(Context context, Intent intent, boolean finish) {
        Activity activity = toActivity(context);
        if (activity == null) {
            // An activity started from a non-activity context needs NEW_TASK. finish is ignored
            // here because there is no screen to close.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        activity.startActivity(intent);
        // With finish false the caller stays on the back stack under the new screen.
        if (finish) {
            activity.finish();
        }
    }

    /**
     * Shows or hides the one spinner on the main thread, over the current screen; may be called
     * from any thread. A spinner left on an earlier screen is closed first.
     */
    public void showCenterProgressDialog(final boolean show) {
        Runnable task = () -> {
            Activity activity = toActivity(mCurrentContext.get());
            // The old dialog is dropped when hiding, or when the front screen differs from the one
            // it was built on; a collected front screen counts as differing. Example: spinner on
            // A, current context set to B, show(true) closes A's and builds one on B.
            if (mProgressDialog != null && (!show || mProgressActivity != activity)) {
                // It is dismissed only while showing on a live activity; otherwise the references
                // are simply cleared.
                if (mProgressDialog.isShowing() && !mProgressActivity.isDestroyed()) {
                    mProgressDialog.dismiss();
                }
                mProgressDialog = null;
                mProgressActivity = null;
            }
            // Nothing is shown without a front screen, or while that screen is finishing;
            // show(false) always ends here with nothing shown.
            if (show && activity != null && !activity.isFinishing()) {
                // On the same screen the existing dialog is reused, so repeated show(true) calls
                // never stack spinners.
                if (mProgressDialog == null) {
                    mProgressDialog = new LoadingDialog(activity);
                    // Touches outside the spinner do not close it.
                    mProgressDialog.setCanceledOnTouchOutside(false);
                    mProgressActivity = activity;
                }
                mProgressDialog.show();
            }
        };
        // On the main thread the task runs at once, so the state is updated before this method
        // returns. From other threads it is queued and runs in call order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mMainHandler.post(task);
        }
    }

    private static Activity toActivity(Context context) {
        // Walks the getBaseContext chain, so an Activity wrapped at any depth is found. An
        // application context, a service context or null gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
