/*
 * Binds CloudFileTransDialog's annotated fields to views found under a root view. It also connects
 * the receive and cancel views to startDownload and cancel through debouncing click listeners. The
 * one-argument constructor uses the dialog window's decor view as that root, so it must run after
 * setContentView. unbind nulls every bound field and detaches both listeners. It can run only
 * once, and a second call throws IllegalStateException.
 */
package com.valsadex.bkCamera.uirelated.other.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsadex.usee_endscop_sh.R;

public class CloudFileTransDialog_ViewBinding implements Unbinder {
    private CloudFileTransDialog target;

    /**
     * These two fields keep the clickable views so that unbind can remove their listeners.
     */
    private View view2131231319;
    private View view2131230874;

    public CloudFileTransDialog_ViewBinding(CloudFileTransDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    public CloudFileTransDialog_ViewBinding(final CloudFileTransDialog target, View source) {
        this.target = target;

        View view;
        // If the id is missing from the layout, findRequiredView throws, and the description
        // string names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.receive, "field 'receive' and method 'startDownload'");
        target.receive = Utils.castView(view, R.id.receive, "field 'receive'", TextView.class);
        view2131231319 = view;
        // The debouncing listener drops a second click that arrives before the first has been
        // handled, so a quick double tap calls startDownload once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startDownload();
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'cancel'");
        target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
        view2131230874 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cancel();
            }
        });
        target.receiveLl = Utils.findRequiredViewAsType(source, R.id.receive_ll, "field 'receiveLl'", LinearLayout.class);
        target.transLl = Utils.findRequiredViewAsType(source, R.id.trans_ll, "field 'transLl'", LinearLayout.class);
        target.filename = Utils.findRequiredViewAsType(source, R.id.download_trans_filename, "field 'filename'", TextView.class);
        target.transProgress = Utils.findRequiredViewAsType(source, R.id.trans_progress, "field 'transProgress'", ProgressBar.class);
        target.transProgressTv = Utils.findRequiredViewAsType(source, R.id.trans_progress_tv, "field 'transProgressTv'", TextView.class);
        target.downloadPrompt = Utils.findRequiredViewAsType(source, R.id.download_prompt, "field 'downloadPrompt'", TextView.class);
        target.transPrompt = Utils.findRequiredViewAsType(source, R.id.trans_prompt, "field 'transPrompt'", TextView.class);
    }

    @Override
    public void unbind() {
        CloudFileTransDialog target = this.target;
        // A cleared target marks the bindings as already released, which is why a repeated unbind
        // fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.receive = null;
        target.cancel = null;
        target.receiveLl = null;
        target.transLl = null;
        target.filename = null;
        target.transProgress = null;
        target.transProgressTv = null;
        target.downloadPrompt = null;
        target.transPrompt = null;

        // Removing the listeners stops the views from keeping references to the dialog through the
        // click closures.
        view2131231319.setOnClickListener(null);
        view2131231319 = null;
        view2131230874.setOnClickListener(null);
        view2131230874 = null;
    }
}
