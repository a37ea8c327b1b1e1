// Stand-in for BannerViewPager's com.zhpan.bannerview.BannerViewPager (JitPack only, not served): a
// ViewPager2 banner that can loop and auto-play, with a row of page marks as its indicator.
package com.zhpan.bannerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

public class BannerViewPager<T> extends FrameLayout implements DefaultLifecycleObserver {
    public interface OnPageClickListener {
        void onPageClick(View clickedView, int position);
    }

    public static final int INDICATOR_ROUND_RECT = 4;
    /**
     * The auto-play interval is fixed here, whereas the library's setInterval can change it.
     */
    private static final long INTERVAL = 3000;

    private final ViewPager2 viewPager;
    private final Indicator indicator;
    private BaseBannerAdapter<T> adapter;
    /**
     * Both flags start false in this stub, whereas BannerViewPager itself loops and auto-plays
     * unless told otherwise.
     */
    private boolean canLoop;
    private boolean autoPlay;
    private boolean disallowParentIntercept;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && adapter.getItemCount() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getItemCount());
            }
            postDelayed(this, INTERVAL);
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager2(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new Indicator(context);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                indicator.current = adapter == null ? 0 : adapter.getRealPosition(position);
                indicator.invalidate();
            }
        });
    }

    public void setAdapter(BaseBannerAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public BaseBannerAdapter<T> getAdapter() {
        return adapter;
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setLifecycleRegistry(Lifecycle lifecycle) {
        lifecycle.addObserver(this);
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        adapter.pageClickListener = listener;
    }

    public void setIndicatorVisibility(int visibility) {
        indicator.setVisibility(visibility);
    }

    /**
     * Any style other than INDICATOR_ROUND_RECT draws dots in this stub, whereas the library also
     * draws a dash style.
     */
    public void setIndicatorStyle(int style) {
        indicator.style = style;
    }

    public void setIndicatorHeight(int height) {
        indicator.markHeight = height;
    }

    public void setIndicatorSliderWidth(int width) {
        indicator.markWidth = width;
    }

    public void setIndicatorMargin(int left, int top, int right, int bottom) {
        ((LayoutParams) indicator.getLayoutParams()).setMargins(left, top, right, bottom);
        indicator.requestLayout();
    }

    public void disallowParentInterceptDownEvent(boolean disallow) {
        disallowParentIntercept = disallow;
    }

    /** Builds the pager with the settings made so far; call refreshData to show pages. */
    public void create() {
        adapter.canLoop = canLoop;
        viewPager.setAdapter(adapter);
    }

    public void refreshData(List<? extends T> list) {
        adapter.data.clear();
        adapter.data.addAll(list);
        adapter.notifyDataSetChanged();
        indicator.pageSize = list.size();
        indicator.requestLayout();
        int start = adapter.getItemCount() > list.size() ? BaseBannerAdapter.LOOP_ROUNDS / 2 * list.size() : 0;
        viewPager.setCurrentItem(start, false);
        startLoop();
    }

    public List<T> getData() {
        return adapter.data;
    }

    private void startLoop() {
        removeCallbacks(next);
        if (autoPlay && adapter != null && adapter.data.size() > 1) postDelayed(next, INTERVAL);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (disallowParentIntercept) getParent().requestDisallowInterceptTouchEvent(true);
            removeCallbacks(next);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            startLoop();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        startLoop();
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        removeCallbacks(next);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startLoop();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    /** One mark per page, the current one opaque; style INDICATOR_ROUND_RECT draws bars, others dots. */
    private static final class Indicator extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float density = getResources().getDisplayMetrics().density;
        int style;
        int pageSize;
        int current;
        int markHeight = (int) (6 * density);
        int markWidth = (int) (6 * density);

        Indicator(Context context) {
            super(context);
        }

        private int width() {
            return style == INDICATOR_ROUND_RECT ? markWidth : markHeight;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int gap = (int) (4 * density);
            setMeasuredDimension(pageSize < 2 ? 0 : pageSize * (width() + gap) - gap, markHeight);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float gap = 4 * density;
            for (int i = 0; i < pageSize; i++) {
                // The colours are fixed at white and half-white here, whereas the library's
                // indicator takes its colours from setIndicatorSliderColor.
                paint.setColor(i == current ? Color.WHITE : 0x80FFFFFF);
                float left = i * (width() + gap);
                canvas.drawRoundRect(left, 0, left + width(), markHeight, markHeight / 2f, markHeight / 2f, paint);
            }
        }
    }
}
