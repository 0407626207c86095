/*
 * Ties HomePageActivity's annotated fields and click methods to the views of its layout. The
 * constructor finds each id under source, casts it into the target field, and gives each clickable
 * view a DebouncingOnClickListener. Both the camera image and the status text call goCameraShow.
 * The clickable views are kept in fields so that unbind can detach their listeners; unbind clears
 * the target fields and listeners, and a second call throws IllegalStateException.
 */
package com.valsadex.bkCamera.uirelated.functionpage.homepage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsadex.usee_endscop_sh.R;

public class HomePageActivity_ViewBinding implements Unbinder {
  private HomePageActivity target;

  private View camerashowView;

  private View fileshowView;

  private View settingView;

  private View connectStatusView;

  @UiThread
  public HomePageActivity_ViewBinding(HomePageActivity target) {
    // The decor view is used as the root, so lookups cover the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomePageActivity_ViewBinding(final HomePageActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing. The description string names the field and
    // method for that error message.
    view = Utils.findRequiredView(source, R.id.homapage_camerashow, "field 'mCamerashow' and method 'goCameraShow'");
    target.mCamerashow = Utils.castView(view, R.id.homapage_camerashow, "field 'mCamerashow'", ImageView.class);
    camerashowView = view;
    // A debouncing listener drops a click that arrives before the previous one has finished being
    // processed, so a double tap does not open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goCameraShow();
      }
    });
    view = Utils.findRequiredView(source, R.id.homapage_fileshow, "field 'mFileshow' and method 'goAlbum'");
    target.mFileshow = Utils.castView(view, R.id.homapage_fileshow, "field 'mFileshow'", ImageView.class);
    fileshowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goAlbum();
      }
    });
    view = Utils.findRequiredView(source, R.id.homepage_setting, "field 'mSetting' and method 'goSetting'");
    target.mSetting = Utils.castView(view, R.id.homepage_setting, "field 'mSetting'", ImageView.class);
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.homepage_connect_status, "field 'mConnectStatus' and method 'goCameraShow'");
    target.mConnectStatus = Utils.castView(view, R.id.homepage_connect_status, "field 'mConnectStatus'", TextView.class);
    connectStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goCameraShow();
      }
    });
    // mAppVersion has no click handler, so no view field is kept for it.
    target.mAppVersion = Utils.findRequiredViewAsType(source, R.id.homepage_appversion, "field 'mAppVersion'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomePageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null marks the bindings as cleared, which the check above uses to reject a
    // repeat call.
    this.target = null;

    target.mCamerashow = null;
    target.mFileshow = null;
    target.mSetting = null;
    target.mConnectStatus = null;
    target.mAppVersion = null;

    camerashowView.setOnClickListener(null);
    camerashowView = null;
    fileshowView.setOnClickListener(null);
    fileshowView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    connectStatusView.setOnClickListener(null);
    connectStatusView = null;
  }
}
