/*
 * Extends ListView with a load-more footer and a callback that fires when the list reaches its end
 * or is pulled past its bottom. Callers drive it through three settings. setOnLoadMoreListener
 * supplies the callback, and setIsLoading holds off repeat requests while one is running.
 * setHavingMore says whether more data exists; on first use it also adds the footer, then it
 * toggles the footer between its two states. onScroll and overScrollBy check the same three
 * conditions before calling loadMore.
 */
package com.mivilia.infant.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.mivilia.infant.R;

public class ReportListView extends ListView implements AbsListView.OnScrollListener {
    private View view;
    private View havemore;
    private View nomore;
    private OnLoadMoreListener onLoadMoreListener;
    private Boolean isLastRow = false;
    private Boolean isLoading = false;
    private Boolean havingMore = true;

    public ReportListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ListView keeps one scroll listener, so a later outside setOnScrollListener would
        // replace this one and stop end-of-list detection.
        this.setOnScrollListener(this);
    }

    public void setHavingMore(Boolean havingMore) {
        this.havingMore = havingMore;
        // The footer is inflated only while the list has none, so repeated calls reuse the same
        // footer and its havemore and nomore views.
        if (this.getFooterViewsCount() == 0) {
            view = View.inflate(this.getContext(),
                    R.layout.activity_js_behavior_detail_loadmore, null);
            addFooterView(view);
            havemore = view.findViewById(R.id.havemore);
            nomore = view.findViewById(R.id.nomore);
        }
        if (havingMore) {
            havemore.setVisibility(View.VISIBLE);
            nomore.setVisibility(View.GONE);
        } else {
            havemore.setVisibility(View.GONE);
            nomore.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY,
                                   int scrollX, int scrollY,
                                   int scrollRangeX, int scrollRangeY,
                                   int maxOverScrollX, int maxOverScrollY,
                                   boolean isTouchEvent) {
        // A positive deltaY is movement further down past the end, so pulling at the bottom also
        // asks for more, even if onScroll already did.
        if (deltaY > 0) {
            if (!isLoading && havingMore && onLoadMoreListener != null)
                onLoadMoreListener.loadMore();
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
                scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY,
                isTouchEvent);
    }

    /**
     * Callers set true before a load starts and false when it ends; while it stays false, every
     * scroll event at the end calls loadMore again.
     */
    public void setIsLoading(Boolean isLoading) {
        this.isLoading = isLoading;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // True when the last item is visible: with 20 items, first 15 and 5 visible, 15 + 5 = 20
        // meets it. A short list whose items all fit also meets it at once, since 0 plus the
        // visible count equals the total.
        if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
            if (!isLoading && havingMore && onLoadMoreListener != null)
                onLoadMoreListener.loadMore();
        }
    }

    public interface OnLoadMoreListener {
        public abstract void loadMore();
    }
}
