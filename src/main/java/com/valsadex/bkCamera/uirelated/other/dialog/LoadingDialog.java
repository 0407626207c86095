/*
 * Spinner dialog with BaseDialog's default floating theme and the dialog_loading layout.
 * MainFrameHandleInstance creates, shows and dismisses it over the front screen.
 */
package com.valsadex.bkCamera.uirelated.other.dialog;

import android.content.Context;
import android.os.Bundle;

import com.valsadex.usee_endscop_sh.R;

/**
 * A spinner shown while work runs.
 */
public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
    }
}
