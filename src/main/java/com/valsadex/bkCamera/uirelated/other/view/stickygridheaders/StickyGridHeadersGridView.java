package com.valsadex.bkCamera.uirelated.other.view.stickygridheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

/**
 * Grid with day headers, from the StickyGridHeaders library. Item clicks report the position
 * in the adapter's own list.
 */
public class StickyGridHeadersGridView extends com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView {

    public StickyGridHeadersGridView(Context context) {
        super(context);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The library cannot wrap a null adapter, so null detaches the current adapter by setting
     * an empty one.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter != null ? adapter : new ArrayAdapter<Object>(getContext(), 0));
    }
}
