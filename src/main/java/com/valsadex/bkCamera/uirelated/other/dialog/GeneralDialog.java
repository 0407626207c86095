/*
 * Two-button dialog whose title and button texts come from Strings by resource id. setButtonText
 * stores the ids and applies them only once the views exist; onCreate applies the stored ids. So
 * the texts can be set before or after show(). The positive button posts CONFIRM to the caller's
 * handler before closing; the negative button only closes.
 */
package com.valsadex.bkCamera.uirelated.other.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.valsadex.bkCamera.uirelated.other.Language.Strings;
import com.valsadex.usee_endscop_sh.R;

/**
 * A question with two buttons. The positive one sends CONFIRM (205) to the caller's handler; both
 * close the dialog.
 */
public class GeneralDialog extends BaseDialog implements View.OnClickListener {

    /**
     * The caller's handler tells this dialog's reply apart by comparing msg.what with this value.
     */
    public static final int CONFIRM = 205;

    private final Handler mHandler;
    private final int mTitleRes;
    /**
     * Defaults are OK and Cancel until setButtonText replaces them.
     */
    private int mPositiveRes = R.string.App_Dialog_Ok;
    private int mNegativeRes = R.string.App_Button_Cancel;
    private TextView mPositiveTv;
    private TextView mNegativeTv;

    public GeneralDialog(Context context, Handler handler, int titleRes) {
        super(context);
        mHandler = handler;
        mTitleRes = titleRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_general);
        ((TextView) findViewById(R.id.general_dialog_title)).setText(Strings.getString(mTitleRes, getContext()));
        mPositiveTv = findViewById(R.id.general_dialog_ok);
        mNegativeTv = findViewById(R.id.general_dialog_cancel);
        mPositiveTv.setOnClickListener(this);
        mNegativeTv.setOnClickListener(this);
        setButtonText(mPositiveRes, mNegativeRes);
    }

    /**
     * The button texts; may be called before or after show().
     */
    public void setButtonText(int positiveRes, int negativeRes) {
        mPositiveRes = positiveRes;
        mNegativeRes = negativeRes;
        // Before onCreate the views are null, so only the ids are kept; onCreate calls this again
        // with the stored ids.
        if (mPositiveTv != null) {
            mPositiveTv.setText(Strings.getString(positiveRes, getContext()));
            mNegativeTv.setText(Strings.getString(negativeRes, getContext()));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.general_dialog_ok) {
            // Needs a non-null handler. The message is queued and handled later on the handler's
            // thread, after the dialog is dismissed.
            mHandler.sendEmptyMessage(CONFIRM);
        }
        dismiss();
    }
}
