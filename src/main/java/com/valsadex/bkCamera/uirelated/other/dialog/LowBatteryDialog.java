/*
 * Builds a dialog from the dialog_low_battery layout and shows the App_Low_Power text, looked up
 * through Strings, with an exclamation mark appended.
 */
package com.valsadex.bkCamera.uirelated.other.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.valsadex.bkCamera.uirelated.other.Language.Strings;
import com.valsadex.usee_endscop_sh.R;

public class LowBatteryDialog extends BaseDialog {

    private TextView prompt;

    public LowBatteryDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_low_battery);
        // A transparent window background lets only the layout's own drawing show around the
        // content.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        prompt = findViewById(R.id.low_battery_tv);
        prompt.setText(Strings.getString(R.string.App_Low_Power, getContext()) + "!");



    }


}
