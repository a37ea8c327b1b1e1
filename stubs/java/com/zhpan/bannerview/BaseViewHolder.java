// Stand-in for BannerViewPager's com.zhpan.bannerview.BaseViewHolder (JitPack only, not served):
// the holder of one banner page.
package com.zhpan.bannerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void bindData(T data, int position, int pageSize) {
    }
}
