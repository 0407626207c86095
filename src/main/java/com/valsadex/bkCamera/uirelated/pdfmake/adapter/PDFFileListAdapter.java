/*
 * Adapts a list of FileNode entries to rows showing name, time and size, plus a checkbox that
 * appears only in edit mode. Rows are recycled with a ViewHolder kept in the view's tag.
 * reflashItem2SelectStatus is used both by getView and on its own, so a full redraw and a
 * single-row refresh show the same check state. Selection lives in each FileNode's flag, not in
 * the checkbox.
 */
package com.valsadex.bkCamera.uirelated.pdfmake.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valsadex.bkCamera.logicrelated.fileacceptandoperation.bean.FileNode;
import com.valsadex.usee_endscop_sh.R;

import java.util.List;

/**
 * Rows of the PDF history list: name, time, size, and a selection check shown in edit mode.
 */
public class PDFFileListAdapter extends BaseAdapter {
    private Context mContext;
    private List<FileNode> mFileList;
    /**
     * Starts false, so rows show no checkboxes until setmIsEditMode(true) and a redraw.
     */
    private boolean mIsEditMode = false;

    public PDFFileListAdapter(Context context, List<FileNode> fileList) {
        mContext = context;
        mFileList = fileList;
    }

    public boolean ismIsEditMode() {
        return mIsEditMode;
    }

    public void setmIsEditMode(boolean isEditMode) {
        // Changes no row by itself; visible rows update only on the next getView or
        // reflashItem2SelectStatus.
        mIsEditMode = isEditMode;
    }

    public void setmFileList(List<FileNode> fileList) {
        // Swaps in the list reference without notifying the view; the rows change only after
        // notifyDataSetChanged.
        mFileList = fileList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, but getItem and getView assume a non-null list.
        return mFileList == null ? 0 : mFileList.size();
    }

    @Override
    public Object getItem(int position) {
        return mFileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder is built only for a newly inflated row; a recycled row brings its holder back
        // through its tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_pdf_file, null);
            holder = new ViewHolder();
            holder.mName = convertView.findViewById(R.id.pdf_item_name);
            holder.mTime = convertView.findViewById(R.id.pdf_item_time);
            holder.mSize = convertView.findViewById(R.id.pdf_item_size);
            holder.mCheck = convertView.findViewById(R.id.pdf_item_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FileNode fileNode = mFileList.get(position);
        holder.mName.setText(fileNode.getmFileName());
        holder.mTime.setText(fileNode.getmFileTime());
        holder.mSize.setText(fileNode.getmFileSize());
        // Every bind also resets the check, so a recycled row never keeps another item's
        // selection.
        reflashItem2SelectStatus(position, convertView);
        return convertView;
    }

    /**
     * Redraws only the selection check of a row built by getView.
     */
    public void reflashItem2SelectStatus(int pos, View row) {
        ViewHolder holder = (ViewHolder) row.getTag();
        holder.mCheck.setVisibility(mIsEditMode ? View.VISIBLE : View.GONE);
        // The row's checked state is overwritten from the FileNode's flag, and pos must index the
        // current list.
        holder.mCheck.setChecked(mFileList.get(pos).ismFileIsSelected());
    }

    private static class ViewHolder {
        TextView mName;
        TextView mTime;
        TextView mSize;
        CheckBox mCheck;
    }
}
