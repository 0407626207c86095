/*
 * Shows a Bluetooth prompt anchored to the bottom of the screen, with its texts looked up through
 * Strings. The prompt offers two buttons: one closes it, the other opens the system Bluetooth
 * settings and then closes it. Every dismissal, by either button or any other path, stores false
 * under Constant.SHOW_BLUE_DIALOG through SpUtils.
 */
package com.valsadex.bkCamera.uirelated.other.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valsadex.bkCamera.uirelated.other.Language.Strings;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.Constant;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.SpUtils;
import com.valsadex.usee_endscop_sh.R;

public class BluePromptDialog extends BaseDialog {

    private Context context;

    public BluePromptDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taps outside the window are ignored, so the prompt closes only through its buttons or a
        // cancel such as the back key.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        // The decor view's padding is cleared so that the MATCH_PARENT width set below reaches the
        // screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The window is full width and as tall as its content.
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        window.setGravity(Gravity.BOTTOM);
        setContentView(R.layout.dialog_blue_prompt);

        ((TextView) findViewById(R.id.title)).setText(Strings.getString(R.string.App_Blue_Title, context));
        ((TextView) findViewById(R.id.prompt)).setText(Strings.getString(R.string.App_Blue_Prompt, context));
        ((TextView) findViewById(R.id.prompt2)).setText(Strings.getString(R.string.App_Blue_Prompt2, context));
        ((TextView) findViewById(R.id.prompt3)).setText(Strings.getString(R.string.App_Blue_Prompt3, context));

        TextView ok=findViewById(R.id.ok);
        ok.setText(Strings.getString(R.string.App_Blue_Ok, context));
        ok.setOnClickListener(v ->{
            dismiss();
        });

        findViewById(R.id.go_blue).setOnClickListener(v -> {
            // The settings screen is started from the context the dialog was built with, and the
            // dialog is dismissed right after.
            context.startActivity(new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS));
            dismiss();
        });
    }

    @Override
    public void dismiss() {
        // The flag is written here rather than in each button handler, so a cancel that ends in
        // dismiss() records it too.
        super.dismiss();
        new SpUtils(context).putBoolean(Constant.SHOW_BLUE_DIALOG,false);
    }
}
