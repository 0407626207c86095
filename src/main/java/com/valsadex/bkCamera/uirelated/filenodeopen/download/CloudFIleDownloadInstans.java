/*
 * Downloads a cloud file node over HTTP through a shared singleton and reports progress and a
 * success flag to the caller's listener. The first method downloads into a temporary transfer
 * folder. It then re-saves images or copies videos into public storage, choosing a different path
 * on Android Q and above than below, and deletes the temporary file. The second method downloads
 * straight into the save folder and only refreshes the media database. On failure, both delete the
 * file left under the target name and report false.
 */
package com.valsadex.bkCamera.uirelated.filenodeopen.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import com.valsadex.bkCamera.WDApplication;
import com.valsadex.bkCamera.logicrelated.fileacceptandoperation.bean.FileNode;
import com.valsadex.bkCamera.logicrelated.fileacceptandoperation.datasource.cloud.OkHttpUtils;
import com.valsadex.bkCamera.uirelated.other.AppPathInfo;
import com.valsadex.bkCamera.uirelated.other.function.AdapterType;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.FileUtil;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.media.OperateLocalMedia;
import com.valsadex.bkCamera.uirelated.other.logmanage.LogWD;

import java.io.File;

public class CloudFIleDownloadInstans {

      /**
       * Progress values are forwarded unchanged from the HTTP layer; downloadEnd carries whether
       * the file ended up saved.
       */
      public interface DownLoadListener{
          void progress(int progress);
          void downloadEnd(boolean suss);
      }

      /**
       * Holder class: the JVM creates the single instance when this class is first initialized,
       * which happens through getInstance.
       */
      public static class NewInstans{
          public static CloudFIleDownloadInstans instans = new CloudFIleDownloadInstans();
      }
      public static CloudFIleDownloadInstans getInstance(){
          return NewInstans.instans;
      }

      /**
       * The listener is called without a null check, so callers must pass one; the node supplies
       * both the remote path and the local file name.
       */
      public void donwloadCloudFile(FileNode eleInfo, DownLoadListener downLoadListener){

          OkHttpUtils.getInstance().download(eleInfo.getmFileDevPath(), AppPathInfo.getTempTransferDownloadPath(),
                  eleInfo.getmFileName(),
                  new OkHttpUtils.ResultListener() {
                      @Override
                      public void progress(int progress) {
                        downLoadListener.progress(progress);
                      }
                      @Override
                      public void suss(String downloadedPath) {
                          // The file is located again from the temp folder and node name, and this
                          // path is what the image and video branches read.
                          String path = AppPathInfo.getTempTransferDownloadPath()+"/"+eleInfo.getmFileName();
                        if(eleInfo.getmFileTypeMarked() == AdapterType.TYPE_IMAGE){
                            Bitmap bitmap = BitmapFactory.decodeFile(path);
                            boolean success = false;
                            // On Q and above the bitmap goes through FileUtil.saveBitmap with the
                            // application context. Below Q it is written to the save folder, and
                            // the media database is updated only if that write reported success.
                            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q){
                                success = FileUtil.saveBitmap(WDApplication.getInstance().getApplicationContext(),bitmap,eleInfo.getmFileName());
                            }else{
                                success = FileUtil.bytesToImageBitmap(bitmap,
                                        AppPathInfo.getSaveCameraDataPath2AndroidO()+"/"+eleInfo.getmFileName());
                                if(success){
                                    OperateLocalMedia.getInstance().updateMediaSqlite(
                                            WDApplication.getInstance().getApplicationContext(),
                                            AppPathInfo.getSaveCameraDataPath2AndroidO()+"/"+eleInfo.getmFileName());
                                }
                            }
                            downLoadListener.downloadEnd(success);
                        }else if(eleInfo.getmFileTypeMarked() == AdapterType.TYPE_VIDEO){
                            // For videos, the result of the copy is not checked, and downloadEnd
                            // always reports true after the copy calls return.
                            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q){
                                File file = new File(path);
                                FileUtil.copyPrivateToPictures(
                                        WDApplication.getInstance().getApplicationContext(),
                                        file.getAbsolutePath(),
                                        file.getName()
                                );

                            }else{
                                FileUtil.fileCopy(path,AppPathInfo.getSaveCameraDataPath2AndroidO()+"/"+eleInfo.getmFileName());
                                OperateLocalMedia.getInstance().updateMediaSqlite(
                                        WDApplication.getInstance().getApplicationContext(),
                                        AppPathInfo.getSaveCameraDataPath2AndroidO()+"/"+eleInfo.getmFileName());
                            }
                            downLoadListener.downloadEnd(true);
                        }
                          // Runs after either branch. For a type that is neither image nor video,
                          // nothing is saved and downloadEnd is never called; only this deletion
                          // happens.
                          new File(downloadedPath).delete();
                      }
                      @Override
                      public void faild(Exception e) {
                          Log.d("liusheng","faild  :"+e.toString());
                          LogWD.writeMsg(this,8,"文件下载失败:  "+e.toString());
                          // Clears any partial file under the same name in the temp folder before
                          // reporting failure.
                          new File(AppPathInfo.getTempTransferDownloadPath(),eleInfo.getmFileName()).delete();
                          downLoadListener.downloadEnd(false);
                      }
                  });
      }

    /**
     * Writes directly into the final save folder with no type handling or temp copy, so success
     * needs only a media database refresh.
     */
    public void donwloadCloudFile2(FileNode eleInfo, DownLoadListener downLoadListener){

        OkHttpUtils.getInstance().download(eleInfo.getmFileDevPath(),
                AppPathInfo.getSaveCameraDataPath2AndroidO(),
                eleInfo.getmFileName(),
                new OkHttpUtils.ResultListener() {
                    @Override
                    public void progress(int progress) {
                        downLoadListener.progress(progress);
                    }
                    @Override
                    public void suss(String downloadedPath) {
                        OperateLocalMedia.getInstance().updateMediaSqlite(
                                WDApplication.getInstance().getApplicationContext(),
                                AppPathInfo.getSaveCameraDataPath2AndroidO()+"/"+eleInfo.getmFileName());
                        downLoadListener.downloadEnd(true);
                      }
                    @Override
                    public void faild(Exception e) {
                        LogWD.writeMsg(this,8,"文件下载失败:  "+e.toString());
                        // Because the download targets the save folder itself, a failed download
                        // is deleted there.
                        new File(AppPathInfo.getSaveCameraDataPath2AndroidO(),eleInfo.getmFileName()).delete();
                        downLoadListener.downloadEnd(false);
                    }
                });
    }
}
