/*
 * Feeds a sticky-header grid of album files: each cell is a thumbnail, and each run of files that
 * share a day tag gets one header. Day order comes from the keys of the map given to the
 * constructor or to setStringLinkedListLinkedHashMap. The grid's cells come from the separate file
 * list set by the constructor or setSortFileList. The two must agree: each file's tag should be
 * one of the keys, and files with the same tag must sit next to each other in the list.
 */
package com.valsadex.bkCamera.uirelated.functionpage.album.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.valsadex.bkCamera.logicrelated.fileacceptandoperation.bean.FileNode;
import com.valsadex.bkCamera.uirelated.other.function.AdapterType;
import com.valsadex.bkCamera.uirelated.other.view.stickygridheaders.StickyGridHeadersGridView;
import com.valsadex.usee_endscop_sh.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Album grid: one square thumbnail per file under a header per day. Positions are indexes of the
 * file list, which is ordered so each day's files are together.
 */
public class CameraDataShowDetailAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
    private Context mContext;
    private List<FileNode> mFileList;
    private StickyGridHeadersGridView mGridView;
    /**
     * Day tags in the key order of the LinkedHashMap, which is insertion order; a header id is an
     * index into this list.
     */
    private List<String> mDayTags = new ArrayList<>();
    /**
     * When true, every cell shows its check mark, and the mark's selected state mirrors the file's
     * selected flag.
     */
    private boolean mIsEditMode;

    public CameraDataShowDetailAdapter(Context context, List<FileNode> fileList, StickyGridHeadersGridView gridView, Handler handler,
                                       LinkedHashMap<String, LinkedList<FileNode>> timeTagArrays, boolean editMode) {
        mContext = context;
        mFileList = fileList;
        mGridView = gridView;
        mIsEditMode = editMode;
        setStringLinkedListLinkedHashMap(timeTagArrays);
    }

    public boolean isEditMode() {
        return mIsEditMode;
    }

    public void setIsEditMode(boolean editMode) {
        mIsEditMode = editMode;
        // Redraws every visible cell so the check marks appear or disappear at once.
        notifyDataSetChanged();
    }

    public void setSortFileList(List<FileNode> fileList) {
        // Only swaps the list and does not refresh the grid, so the new items show after the next
        // notifyDataSetChanged; tags should be refreshed with the matching map too.
        mFileList = fileList;
    }

    public void setStringLinkedListLinkedHashMap(LinkedHashMap<String, LinkedList<FileNode>> timeTagArrays) {
        // Copies the keys, so later changes to the map do not reach the header ids until this is
        // called again.
        mDayTags = new ArrayList<>(timeTagArrays.keySet());
    }

    @Override
    public int getCount() {
        // A null list counts as an empty grid rather than an error.
        return mFileList == null ? 0 : mFileList.size();
    }

    @Override
    public FileNode getItem(int position) {
        return mFileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_album_grid, parent, false);
            holder = new ViewHolder();
            holder.thumb = convertView.findViewById(R.id.album_item_thumb);
            holder.video = convertView.findViewById(R.id.album_item_video);
            holder.check = convertView.findViewById(R.id.album_item_check);
            holder.download = convertView.findViewById(R.id.album_item_download);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 方形缩略图
        int columnWidth = mGridView.getColumnWidth();
        // Before the grid is laid out the column width can be 0; the thumbnail keeps its layout
        // height until a real width exists, then becomes square.
        if (columnWidth > 0) {
            holder.thumb.getLayoutParams().height = columnWidth;
        }
        FileNode fileNode = mFileList.get(position);
        boolean isVideo = fileNode.getmFileTypeMarked() == AdapterType.TYPE_VIDEO;
        int errorIcon = isVideo ? R.drawable.ic_video_error_icon : R.drawable.ic_photo_error_icon;
        // The same type icon serves as placeholder and error image, so a thumbnail that fails to
        // load keeps the icon shown while loading.
        Glide.with(mContext).load(fileNode.getmFileDevPath()).placeholder(errorIcon).error(errorIcon).centerCrop().into(holder.thumb);
        holder.video.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        holder.check.setVisibility(mIsEditMode ? View.VISIBLE : View.GONE);
        holder.check.setSelected(fileNode.ismFileIsSelected());
        // Views are recycled, so every flag-driven badge is set both ways on each bind, never only
        // shown.
        holder.download.setVisibility(fileNode.isDownload() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Files with the same tag get the same id and so share a header. For example, with keys A
        // and B, a file tagged B gets id 1; a tag not among the keys gives -1.
        return mDayTags.indexOf(mFileList.get(position).getTimtTag());
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_album_header, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.album_header_text)).setText(mFileList.get(position).getTimtTag());
        return convertView;
    }

    private static class ViewHolder {
        ImageView thumb;
        ImageView video;
        ImageView check;
        ImageView download;
    }
}
