package com.valsadex.bkCamera.uirelated.pdfmake.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Guide overlay: dims the whole activity except a hole over the target view and shows a custom
 * view beside the target or at the bottom of the screen. Built with {@link Builder}.
 */
public class GuideView extends FrameLayout {

    /** Where the custom view goes relative to the target. */
    public enum Direction {
        /** Below the target, filling the rest of the screen. */
        SELF_BOTTOM,
        /** Above the target, filling the screen above it. */
        SELF_TOP,
        /** At the bottom of the screen. */
        SCREEN_BOTTOM,
        /** Below the target, like SELF_BOTTOM (the target sits at the left). */
        LEFT_BOTTOM
    }

    /** Shape of the hole over the target. */
    public enum MyShape {
        RECTANGULAR,
        CIRCULAR
    }

    private View mTargetView;
    private View mCustomView;
    private View[] mClickViews = new View[0];
    private Direction mDirection = Direction.SELF_BOTTOM;
    private MyShape mShape = MyShape.RECTANGULAR;
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTargetRect = new RectF();
    private boolean mShowing;

    private GuideView(Context context) {
        super(context);
        mBgPaint.setColor(0xB3000000);
        // Touches outside the custom view stop here instead of reaching the page behind.
        setClickable(true);
        setWillNotDraw(false);
    }

    /**
     * Adds the overlay to the activity's decor view. From onCreate the target is not laid out
     * yet, so this waits for its first layout.
     */
    public void show() {
        mShowing = true;
        if (mTargetView.isLaidOut()) {
            attach();
            return;
        }
        mTargetView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!mTargetView.isLaidOut()) return;
                mTargetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (mShowing) attach();
            }
        });
    }

    public void hide() {
        mShowing = false;
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private void attach() {
        if (getParent() != null) return;
        ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        int[] target = new int[2];
        int[] origin = new int[2];
        mTargetView.getLocationInWindow(target);
        decor.getLocationInWindow(origin);
        float left = target[0] - origin[0];
        float top = target[1] - origin[1];
        mTargetRect.set(left, top, left + mTargetView.getWidth(), top + mTargetView.getHeight());

        if (mCustomView != null) {
            LayoutParams params;
            switch (mDirection) {
                case SELF_TOP:
                    params = new LayoutParams(LayoutParams.MATCH_PARENT, (int) mTargetRect.top, Gravity.TOP);
                    break;
                case SCREEN_BOTTOM:
                    params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                    break;
                default:
                    params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.TOP);
                    params.topMargin = (int) mTargetRect.bottom;
                    break;
            }
            if (mCustomView.getParent() != null) {
                ((ViewGroup) mCustomView.getParent()).removeView(mCustomView);
            }
            addView(mCustomView, params);
        }
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (mShape == MyShape.CIRCULAR) {
            float radius = Math.max(mTargetRect.width(), mTargetRect.height()) / 2;
            path.addCircle(mTargetRect.centerX(), mTargetRect.centerY(), radius, Path.Direction.CW);
        } else {
            path.addRect(mTargetRect, Path.Direction.CW);
        }
        canvas.drawPath(path, mBgPaint);
    }

    public static class Builder {
        private GuideView mGuideView;

        public static Builder newInstance(Context context) {
            Builder builder = new Builder();
            builder.mGuideView = new GuideView(context);
            return builder;
        }

        public Builder setTargetView(View targetView) {
            mGuideView.mTargetView = targetView;
            return this;
        }

        public Builder setCustomGuideView(View customView) {
            mGuideView.mCustomView = customView;
            return this;
        }

        /** Views whose clicks go to the listener given to setOnClickViewListener. */
        public Builder setClickView(View... clickViews) {
            mGuideView.mClickViews = clickViews;
            return this;
        }

        public Builder setDirction(Direction direction) {
            mGuideView.mDirection = direction;
            return this;
        }

        public Builder setShape(MyShape shape) {
            mGuideView.mShape = shape;
            return this;
        }

        public Builder setBgColor(int color) {
            mGuideView.mBgPaint.setColor(color);
            return this;
        }

        /** Last builder call: wires the click views and returns the overlay, ready for show(). */
        public GuideView setOnClickViewListener(View.OnClickListener listener) {
            for (View view : mGuideView.mClickViews) {
                view.setOnClickListener(listener);
            }
            return mGuideView;
        }
    }
}
