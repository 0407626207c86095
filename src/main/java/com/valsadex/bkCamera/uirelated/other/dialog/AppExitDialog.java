/*
 * Asks before leaving the app. The message and button texts come from Strings in the app's
 * language. OK calls finishAffinity on the activity the dialog was built with, and both buttons
 * close the dialog.
 */
package com.valsadex.bkCamera.uirelated.other.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valsadex.bkCamera.uirelated.other.Language.Strings;
import com.valsadex.usee_endscop_sh.R;

/**
 * Asks before leaving the app. Confirming closes every screen of the app's task.
 */
public class AppExitDialog extends BaseDialog implements View.OnClickListener {

    public AppExitDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_app_exit);
        ((TextView) findViewById(R.id.exit_dialog_message)).setText(Strings.getString(R.string.App_Exit_Message, getContext()));
        TextView ok = findViewById(R.id.exit_dialog_ok);
        TextView cancel = findViewById(R.id.exit_dialog_cancel);
        ok.setText(Strings.getString(R.string.App_Dialog_Ok, getContext()));
        cancel.setText(Strings.getString(R.string.App_Button_Cancel, getContext()));
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss. Only OK, and only when the dialog was built with an Activity, also
        // closes the screens; with any other context, OK just closes the dialog.
        dismiss();
        if (v.getId() == R.id.exit_dialog_ok && mContext instanceof Activity) {
            ((Activity) mContext).finishAffinity();
        }
    }
}
