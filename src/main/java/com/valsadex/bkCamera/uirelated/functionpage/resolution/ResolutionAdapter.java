/*
 * Binds a list of camera resolutions into RecyclerView rows, each with a "width*height" label and
 * a selected or unselected icon. The owner passes the list in the constructor and sets a click
 * listener that receives the tapped row's position. It then calls setCurrentResolution to mark the
 * row that matches the active configuration, and that call rebinds every row. Rows are matched on
 * the entry's raw width and height, while the label may show a scaled size for some 1280-wide
 * modes.
 */
package com.valsadex.bkCamera.uirelated.functionpage.resolution;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valsadex.usee_endscop_sh.R;
import com.rensabex.AOADeviceHandle.AOADeviceCameraConfig;
import com.rensabex.AOADeviceHandle.AOADeviceCameraResolution;

import java.util.ArrayList;
import java.util.List;

public class ResolutionAdapter extends RecyclerView.Adapter<ResolutionAdapter.ViewHolder> {

    private Context context;
    /**
     * Replaced by the constructor argument, which may be null; getItemCount treats null as an
     * empty list.
     */
    private List<AOADeviceCameraResolution> dList = new ArrayList<>();
    /**
     * Null until setCurrentResolution is called; while null, no row is highlighted.
     */
    private AOADeviceCameraConfig currentResolution;
    private RecyclerViewItemClickListener listener;

    public ResolutionAdapter(Context context, List<AOADeviceCameraResolution> dList) {
        this.context = context;
        this.dList = dList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 加载布局
        @SuppressLint("InflateParams") View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_resolution, null);
        return new ResolutionAdapter.ViewHolder(view);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {
        // 初始化数据
        final AOADeviceCameraResolution data = dList.get(i);
        // Local copies let the label be rescaled without touching the list entry, which the
        // selection check below still reads.
        int width = data.wWidth;
        int height = data.wHeight;
        // Known 1280-wide modes are shown with their scaled-up display size
        if (width == 1280 && height == 720) {
            width = 1920;
            height = 1080;
        } else if (width == 1280 && height == 712) {
            width = 1920;
            height = 1068;
        } else if (width == 1280 && height == 704) {
            width = 1920;
            height = 1056;
        } else if (width == 1280 && height == 480) {
            width = 1920;
            height = 720;
        } else if (width == 1280 && height == 472) {
            width = 1920;
            height = 708;
        }
        viewHolder.mResolutionText.setText(width + "*" + height);
        // Compares against the entry's raw size, not the scaled label, so a 1280*720 entry is
        // highlighted when the current config is 1280*720 even though its label reads 1920*1080.
        if (currentResolution != null && currentResolution.wHeight == data.wHeight && currentResolution.wWidth == data.wWidth) {
            viewHolder.mResolutionSelect.setImageResource(R.drawable.ic_resolution_select);
            viewHolder.mResolutionText.setTextColor(context.getResources().getColor(R.color.appblack));
        } else {
            viewHolder.mResolutionSelect.setImageResource(R.drawable.ic_resolution_unselect);
            viewHolder.mResolutionText.setTextColor(context.getResources().getColor(R.color.appblack_transparent50));
        }

        // 监听
        viewHolder.mResolutionRl.setOnClickListener(v -> {
            if (listener != null) {
                // Passes the position captured when this row was bound; the listener indexes the
                // same list with it.
                listener.onItemSingleClick(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dList == null ? 0 : dList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mResolutionRl;
        private TextView mResolutionText;
        private ImageView mResolutionSelect;

        public ViewHolder(View view) {
            super(view);
            mResolutionRl = view.findViewById(R.id.resolution_rl);
            mResolutionText = view.findViewById(R.id.resolution_text);
            mResolutionSelect = view.findViewById(R.id.resolution_select);
        }
    }

    public void setOnClickListener(RecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * RecyclerView的ItemListener
     */
    public interface RecyclerViewItemClickListener {
        void onItemSingleClick(int position);
    }

    /**
     * notifyDataSetChanged rebinds all rows, so the old highlight is cleared and the new one
     * drawn; passing null unhighlights every row.
     */
    public void setCurrentResolution(AOADeviceCameraConfig resolution) {
        this.currentResolution = resolution;
        notifyDataSetChanged();
    }

}
