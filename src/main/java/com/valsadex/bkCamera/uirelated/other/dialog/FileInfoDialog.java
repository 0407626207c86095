/*
 * Shows the name, date, resolution, size and path of one FileNode, with labels taken from Strings.
 * The layout depends on whether the screen is in portrait. Resolution is worked out when the
 * dialog is created. For videos it is read from the file's metadata, for images from a bounds-only
 * decode, and for other types it is left empty. Only the close row or a cancel such as the back
 * key closes the dialog, because outside taps are ignored.
 */
package com.valsadex.bkCamera.uirelated.other.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.widget.TextView;

import com.valsadex.bkCamera.logicrelated.fileacceptandoperation.bean.FileNode;
import com.valsadex.bkCamera.uirelated.other.Language.Strings;
import com.valsadex.bkCamera.uirelated.other.function.AdapterType;
import com.valsadex.usee_endscop_sh.R;

public class FileInfoDialog extends BaseDialog {
    private Context context;
    private FileNode fileNode;
    public FileInfoDialog(Context context,FileNode node) {
        super(context);
        this.context=context;
        fileNode=node;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any orientation other than portrait uses the landscape layout. Both layouts need every
        // id used below, or findViewById returns null and the setText calls fail.
        if(context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT)
            setContentView(R.layout.dialog_file_info);
        else
            setContentView(R.layout.dialog_file_info_land);
        setCanceledOnTouchOutside(false);

        ((TextView)findViewById(R.id.file_name_title)).setText(Strings.getString(R.string.App_File_Name,getContext()));
        ((TextView)findViewById(R.id.file_date_title)).setText(Strings.getString(R.string.App_File_Date,getContext()));
        ((TextView)findViewById(R.id.file_reslution_title)).setText(Strings.getString(R.string.App_File_Reslution,getContext()));
        ((TextView)findViewById(R.id.file_size_title)).setText(Strings.getString(R.string.App_File_Size,getContext()));
        ((TextView)findViewById(R.id.file_path_title)).setText(Strings.getString(R.string.App_File_Path,getContext()));
        ((TextView)findViewById(R.id.exit_tv)).setText(Strings.getString(R.string.App_FileAlert_Close,getContext()));

        findViewById(R.id.exit_ll).setOnClickListener(v -> dismiss());

        ((TextView)findViewById(R.id.file_name_value)).setText(fileNode.getmFileName());
        ((TextView)findViewById(R.id.file_date_value)).setText(fileNode.getmFileTime());
        ((TextView)findViewById(R.id.file_reslution_value)).setText(getFileReslution());
        ((TextView)findViewById(R.id.file_size_value)).setText(fileNode.getmFileSize());
        ((TextView)findViewById(R.id.file_path_value)).setText(fileNode.getmFilePath());
    }

    /**
     * Builds "width*height". For example, a 1920-wide, 1080-tall file gives "1920*1080".
     */
    private String getFileReslution(){

        // 2 = video, 1 = image
        if(fileNode.getmFileTypeMarked()==AdapterType.TYPE_VIDEO){
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                // If the path cannot be opened, the exception is caught and "0*0" is returned
                // instead.
                mmr.setDataSource(fileNode.getmFilePath());
                String height=mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                String width=mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                return width+"*"+height;
            }catch (Exception e){
                return "0*0";
            } finally {
                try {
                    mmr.release();
                } catch (Exception e) {
                }
            }
        }else if(fileNode.getmFileTypeMarked()==AdapterType.TYPE_IMAGE){
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the dimensions are read and no bitmap is allocated. If decoding fails,
            // BitmapFactory leaves outWidth and outHeight at -1, giving "-1*-1".
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fileNode.getmFilePath(), options);
            int w=options.outWidth;
            int h=options.outHeight;
            return w+"*"+h;
        }else
            return "";
    }
}
