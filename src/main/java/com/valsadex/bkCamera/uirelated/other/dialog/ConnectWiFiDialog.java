/*
 * Tells the user to connect to the camera's Wi-Fi network. The help button opens the connection
 * screen through MainFrameHandleInstance and closes the dialog, while the OK button only closes
 * it. onCreate runs initView, initData and initListener in that order, and the last two use the
 * fields that initView fills.
 */
package com.valsadex.bkCamera.uirelated.other.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valsadex.bkCamera.uirelated.other.Language.Strings;
import com.valsadex.bkCamera.uirelated.other.MainFrameHandleInstance;
import com.valsadex.usee_endscop_sh.R;

public class ConnectWiFiDialog extends BaseDialog implements View.OnClickListener {

    private TextView mTitleTv;
    private TextView mPromptTv;
    private TextView mOkTv;
    private TextView mHelpTv;

    public ConnectWiFiDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_connect_wifi);

        // Changing this order would make initData or initListener touch null fields.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mTitleTv = findViewById(R.id.connect_dialog_title);
        mPromptTv = findViewById(R.id.connect_dialog_prompt);
        mOkTv = findViewById(R.id.connect_dialog_ok);
        mHelpTv = findViewById(R.id.connect_dialog_help);

    }

    private void initData() {
        mTitleTv.setText(Strings.getString(R.string.App_Connect_Dialog_Prompt,getContext()));
        // A fixed sample network name is appended on its own line after the localized prompt.
        mPromptTv.setText(Strings.getString(R.string.App_Connect_Dialog_Connect_Prompt,getContext())+"\nDEPSTECHCAM-XXXX");
        mOkTv.setText(Strings.getString(R.string.App_Connect_Dialog_Ok,getContext()));
        mHelpTv.setText(Strings.getString(R.string.App_Connect_Dialog_Help,getContext()));
    }

    private void initListener() {
        mOkTv.setOnClickListener(this);
        mHelpTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The dialog itself is the listener for both buttons, so the view id decides the action.
        // Any other id does nothing.
        switch (view.getId()) {
            case R.id.connect_dialog_help:
                // The help screen is opened before dismissing, using the dialog's own context.
                MainFrameHandleInstance.getInstance().showConnectWiFiActivity(getContext(), false);
                dismiss();
                break;
            case R.id.connect_dialog_ok:
                dismiss();
                break;
        }
    }

}
