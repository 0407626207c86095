/*
 * Connects InitDeviceActivity's three TextView fields to views found under a root view and sends
 * album clicks to goAlbum. unbind undoes both steps and may run only once.
 */
package com.valsadex.bkCamera.uirelated.functionpage.initpage;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsadex.usee_endscop_sh.R;

public class InitDeviceActivity_ViewBinding implements Unbinder {
    private InitDeviceActivity target;

    private View goAlbumView;

    /**
     * Uses the window's decor view as the root, so the content view must already be set.
     */
    public InitDeviceActivity_ViewBinding(InitDeviceActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public InitDeviceActivity_ViewBinding(final InitDeviceActivity target, View source) {
        this.target = target;

        View view;
        // The lookup fails with this description when the id is absent from the layout.
        view = Utils.findRequiredView(source, R.id.go_album, "field 'goAlbum' and method 'goAlbum'");
        target.goAlbum = Utils.castView(view, R.id.go_album, "field 'goAlbum'", TextView.class);
        // The view is kept so that unbind can remove its click listener.
        goAlbumView = view;
        // A debouncing listener, so rapid repeated taps do not each call goAlbum.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goAlbum();
            }
        });
        target.prompt = Utils.findRequiredViewAsType(source, R.id.init_prmopt, "field 'prompt'", TextView.class);
        target.appVersion = Utils.findRequiredViewAsType(source, R.id.app_version, "field 'appVersion'", TextView.class);
    }

    @Override
    public void unbind() {
        InitDeviceActivity target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.goAlbum = null;
        target.prompt = null;
        target.appVersion = null;

        // Removing the listener stops the view from holding a reference to the activity.
        goAlbumView.setOnClickListener(null);
        goAlbumView = null;
    }
}
