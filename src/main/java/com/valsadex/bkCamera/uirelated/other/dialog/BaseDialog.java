package com.valsadex.bkCamera.uirelated.other.dialog;

import android.app.Dialog;
import android.content.Context;

import com.valsadex.usee_endscop_sh.R;

/**
 * Base of the app's dialogs: untitled and floating (R.style.wdDialog) unless a theme is given.
 * Subclasses set their own content.
 */
public class BaseDialog extends Dialog {

    protected Context mContext;

    public BaseDialog(Context context) {
        this(context, R.style.wdDialog);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }
}
