/*
 * Downloads a list of FileNodes one after another, showing for the current file its position,
 * thumbnail, name and a bar that counts files. Each file's downloadEnd callback posts
 * SINGLE_FILE_DOWNLOAD_END to an internal handler. That handler advances index and starts the next
 * file, or after the last file sends DOWNLOAD_END to the caller's handler and dismisses.
 * cancelRequest stops this chain. The back key cannot close the dialog.
 */
package com.valsadex.bkCamera.uirelated.other.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valsadex.bkCamera.logicrelated.fileacceptandoperation.bean.FileNode;
import com.valsadex.bkCamera.logicrelated.fileacceptandoperation.datasource.cloud.OkHttpUtils;
import com.valsadex.bkCamera.uirelated.filenodeopen.download.CloudFIleDownloadInstans;
import com.valsadex.bkCamera.uirelated.other.function.AdapterType;
import com.valsadex.usee_endscop_sh.R;

import java.util.List;

public class DownloadFileDialog extends BaseDialog implements CloudFIleDownloadInstans.DownLoadListener{
    private Context context;
    private Handler pHandler;
    private TextView mTitle;
    private TextView mFileCount;
    private ImageView mThumb;
    private TextView mFileName;
    private ProgressBar mProgress;
    private List<FileNode> flist;
    /**
     * Index of the file now downloading. It is advanced only inside the handler.
     */
    private int index=0;
    private static final int SINGLE_FILE_DOWNLOAD_END = 11;
    /**
     * Public so that the caller's handler can recognise the message sent after the last file.
     */
    public static final int DOWNLOAD_END = 10;
    /**
     * Set by cancelRequest. Once it is set, a late end message is ignored, so no further download
     * starts and DOWNLOAD_END is never sent.
     */
    private boolean isCancel=false;



    public DownloadFileDialog(Context context,Handler handler,List<FileNode> flist) {
        super(context);
        this.context=context;
        this.pHandler=handler;
        this.flist=flist;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setContentView(R.layout.dialog_download_file);

        mTitle=findViewById(R.id.download_dialog_title);
        mFileCount=findViewById(R.id.file_count);
        mThumb=findViewById(R.id.thumbnail);
        mFileName=findViewById(R.id.filename);
        mProgress=findViewById(R.id.progress);

        mTitle.setText("下载");
        // The bar counts files, not bytes. With 3 files it moves to 1, 2 and 3 as each file
        // starts, so it is full once the last file begins.
        mProgress.setMax(flist.size());

        // The first download begins as soon as the dialog is created. An empty list throws
        // IndexOutOfBoundsException at flist.get(0).
        startDownload();
    }

    private void startDownload(){
        FileNode fileNode=flist.get(index);
        // For example, index 0 of 3 files shows "1/3".
        mFileCount.setText((index+1)+"/"+flist.size());
        // The thumbnail loads from the file's device path. The icon used as placeholder and on
        // error is the video icon for videos and the photo icon otherwise.
        Glide.with(mContext).load(fileNode.getmFileDevPath())
                .placeholder(fileNode.getmFileTypeMarked()==AdapterType.TYPE_VIDEO? R.drawable.ic_video_error_icon:R.drawable.ic_photo_error_icon)
                .error(fileNode.getmFileTypeMarked()==AdapterType.TYPE_VIDEO?R.drawable.ic_video_error_icon:R.drawable.ic_photo_error_icon)
                .into(mThumb);
        mFileName.setText(fileNode.getmFileName());
        mProgress.setProgress(index+1);
        CloudFIleDownloadInstans.getInstance().donwloadCloudFile2(fileNode,this);
    }


    /**
     * Progress within a file is ignored, so the bar moves only between files.
     */
    @Override
    public void progress(int progress) {

    }

    @Override
    public void downloadEnd(boolean isSuccess) {
        // The result is not checked, so a failed file still advances to the next. Posting to
        // mHandler moves the next step onto the thread that built the dialog.
        mHandler.sendEmptyMessage(SINGLE_FILE_DOWNLOAD_END);
    }

    /**
     * Created with no looper argument, so it runs messages on the looper of the thread that
     * constructed the dialog.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what){
                case SINGLE_FILE_DOWNLOAD_END:if(isCancel) return;
                    index++;
                    if(index<flist.size()){
                        startDownload();
                    }else{
                        pHandler.sendEmptyMessage(DOWNLOAD_END);
                        dismiss();
                    }
                    break;
            }
        }
    };
    /**
     * Pending network calls are cancelled through the shared OkHttpUtils instance, and the flag is
     * set first so an end callback arriving afterwards does nothing.
     */
    public void cancelRequest(){
        isCancel=true;
        OkHttpUtils.getInstance().cancel();
        dismiss();
    }
}
