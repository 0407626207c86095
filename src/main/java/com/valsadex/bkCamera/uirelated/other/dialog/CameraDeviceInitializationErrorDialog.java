package com.valsadex.bkCamera.uirelated.other.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valsadex.bkCamera.uirelated.other.Language.Strings;
import com.valsadex.usee_endscop_sh.R;

/**
 * Tells that the camera could not be started, with the error text. One instance is reused, so
 * reflashCode replaces the text, also while it shows.
 */
public class CameraDeviceInitializationErrorDialog extends BaseDialog implements View.OnClickListener {

    /** Run when the user confirms the dialog; may be null. */
    private final Runnable mOnConfirm;
    private String mMessage;
    private TextView mMessageTv;

    public CameraDeviceInitializationErrorDialog(Context context, int theme, String message, Runnable onConfirm) {
        super(context, theme);
        mMessage = message;
        mOnConfirm = onConfirm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_camera_init_error);
        ((TextView) findViewById(R.id.init_error_title)).setText(Strings.getString(R.string.App_Camera_Init_Error, getContext()));
        mMessageTv = findViewById(R.id.init_error_message);
        TextView ok = findViewById(R.id.init_error_ok);
        ok.setText(Strings.getString(R.string.App_Dialog_Ok, getContext()));
        ok.setOnClickListener(this);
        reflashCode(mMessage);
    }

    public void reflashCode(String message) {
        mMessage = message;
        if (mMessageTv != null) {
            mMessageTv.setText(message);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (mOnConfirm != null) {
            mOnConfirm.run();
        }
    }
}
