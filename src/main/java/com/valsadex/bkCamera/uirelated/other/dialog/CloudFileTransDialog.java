/*
 * Asks the user whether to accept a file the camera offers, then shows the transfer progress for
 * it. The caller first shows the dialog so that onCreate binds the views, and then calls
 * showReceive with the file path to reveal the accept/reject row. After that it calls showProgress
 * as percentages arrive. Accepting sends camerawifiAllowUpFile(path, 1) and switches to the
 * progress row, but only while storage permission is held. Rejecting sends 0 and closes the
 * dialog.
 */
package com.valsadex.bkCamera.uirelated.other.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valsadex.bkCamera.logicrelated.permissionmanage.PermissionInstans;
import com.valsadex.bkCamera.uirelated.other.Language.Strings;
import com.valsadex.usee_endscop_sh.R;
import com.rensabex.WifiCameraApi;

public class CloudFileTransDialog extends BaseDialog {

    @BindView(R.id.receive) public TextView receive;
    @BindView(R.id.cancel) public TextView cancel;
    @BindView(R.id.receive_ll) public LinearLayout receiveLl;
    @BindView(R.id.trans_ll) public LinearLayout transLl;
    @BindView(R.id.download_trans_filename) public TextView filename;
    @BindView(R.id.trans_progress) public ProgressBar transProgress;
    @BindView(R.id.trans_progress_tv) public TextView transProgressTv;
    @BindView(R.id.download_prompt)
    public TextView downloadPrompt;
    @BindView(R.id.trans_prompt)
    public TextView transPrompt;

    /**
     * Holds the full path given to showReceive, which is sent back to the camera with either
     * answer. It is null if a button is pressed before showReceive.
     */
    private String currentFilename;
    private Context context;
    public CloudFileTransDialog(Context context) {
        super(context);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cloudfile_trans);
        ButterKnife.bind(this);
        // The back key cannot close the dialog, so it can only end through the cancel button,
        // which sends the camera a refusal.
        setCancelable(false);

        receive.setText(Strings.getString(R.string.ReceiveFiles_Receive,context));
        cancel.setText(Strings.getString(R.string.ReceiveFiles_Reject,context));
        filename.setText("");

        downloadPrompt.setText(Strings.getString(R.string.ReceiveFiles_Title,context));
        transPrompt.setText(Strings.getString(R.string.ReceiveFiles_Receiving,context));

        transProgress.setProgress(0);
        transProgressTv.setText("0%");
    }

    /**
     * Needs onCreate to have run, because it touches the bound views. Only the part after the last
     * "/" is displayed. For example, "/DCIM/a.mp4" shows "a.mp4", and a path with no "/" gives
     * lastIndexOf -1, so the whole string is shown.
     */
    public void showReceive(String filename){
        receiveLl.setVisibility(View.VISIBLE);
        transLl.setVisibility(View.INVISIBLE);
        this.currentFilename=filename;
        this.filename.setText(filename.substring(filename.lastIndexOf("/")+1));
    }

    /**
     * Puts the same value into both the bar and the text. For example, 42 sets the bar to 42 and
     * the label to "42%".
     */
    public void showProgress(int progress){
        transProgress.setProgress(progress);
        transProgressTv.setText(progress+"%");
    }

    @OnClick(R.id.receive)
    public void startDownload(){
        // Without storage permission nothing is sent to the camera, and the accept/reject row
        // stays visible so the user can tap again after granting.
        if(PermissionInstans.getInstance().isHavaStoragePermission(context)){
            WifiCameraApi.getInstance().gWifiCamera.camerawifiAllowUpFile(currentFilename,1);
            receiveLl.setVisibility(View.INVISIBLE);
            transLl.setVisibility(View.VISIBLE);
            transProgress.setProgress(0);
            transProgressTv.setText("0%");
        }else{
            // The context must be an Activity for this cast. The permission result comes back to
            // that Activity under request code 10086, not to this dialog.
            String[] strings=new String[2];
            strings[0]= Manifest.permission.READ_EXTERNAL_STORAGE;
            strings[1]= Manifest.permission.WRITE_EXTERNAL_STORAGE;
            ((Activity)context).requestPermissions(strings,10086);
        }
    }

    @Override
    @OnClick(R.id.cancel)
    public void cancel(){
        // An answer of 0 declines the transfer. It is sent with whatever path showReceive stored.
        WifiCameraApi.getInstance().gWifiCamera.camerawifiAllowUpFile(currentFilename,0);
        dismiss();
    }
}
