// Stand-in for EasyRefreshLayout (com.ajguan.library): pull down to refresh, and load more when the content
// is scrolled (or dragged up) at its end, around the one content child given in the layout.
package com.ajguan.library;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class EasyRefreshLayout extends FrameLayout {

    private final List<EasyEvent> events = new ArrayList<>();
    private final int touchSlop;
    private View content;
    private View headView;
    private View loadMoreView;
    private LoadModel loadModel = LoadModel.NONE;
    private boolean refreshing;
    private boolean loading;
    private float downY;
    private int offset;

    public EasyRefreshLayout(Context context) {
        this(context, null);
    }

    public EasyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        startLoadMore();
                    }
                }
            });
        }
    }

    public void setRefreshHeadView(View view) {
        if (headView != null) {
            removeView(headView);
        }
        headView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        setOffset(offset);
    }

    public void setLoadMoreView(View view) {
        if (loadMoreView != null) {
            removeView(loadMoreView);
        }
        loadMoreView = view;
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setLoadMoreModel(LoadModel model) {
        loadModel = model;
    }

    public void addEasyEvent(EasyEvent event) {
        events.add(event);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoading() {
        return loading;
    }

    public void refreshComplete() {
        refreshing = false;
        setOffset(0);
    }

    public void loadMoreComplete() {
        loading = false;
        if (loadMoreView instanceof ILoadMoreView) {
            ((ILoadMoreView) loadMoreView).loadComplete();
        }
        if (loadMoreView != null) {
            loadMoreView.setVisibility(GONE);
        }
    }

    private void startRefresh() {
        refreshing = true;
        setOffset(headView == null ? 0 : headView.getHeight());
        for (EasyEvent event : events) {
            event.onRefreshing();
        }
    }

    /**
     * Only COMMON_MODEL loads more here. ADVANCE_MODEL starts loading before the list reaches its
     * end in the library, but it never triggers a load in this stub. The field starts as NONE, so
     * nothing loads until setLoadMoreModel sets COMMON_MODEL.
     */
    private void startLoadMore() {
        if (loadModel != LoadModel.COMMON_MODEL || refreshing || loading) {
            return;
        }
        loading = true;
        if (loadMoreView != null) {
            loadMoreView.setVisibility(VISIBLE);
            if (loadMoreView instanceof ILoadMoreView) {
                ((ILoadMoreView) loadMoreView).loading();
            }
        }
        for (EasyEvent event : events) {
            event.onLoadMore();
        }
    }

    /** Moves the content down by y pixels and the head view along above it. */
    private void setOffset(int y) {
        offset = y;
        if (content != null) {
            content.setTranslationY(y);
        }
        if (headView != null) {
            headView.setTranslationY(y - headView.getHeight());
            headView.setVisibility(y > 0 ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        setOffset(offset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (content == null || refreshing || loading) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && !content.canScrollVertically(-1)) {
                return true;
            }
            if (dy < -touchSlop && !content.canScrollVertically(1)) {
                startLoadMore();
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (content == null || refreshing || loading) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > 0 && !content.canScrollVertically(-1)) {
                    setOffset((int) (dy / 2));
                } else if (dy < -touchSlop && !content.canScrollVertically(1)) {
                    startLoadMore();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (offset > 0 && offset >= (headView == null ? 0 : headView.getHeight())) {
                    startRefresh();
                } else {
                    setOffset(0);
                }
                break;
        }
        return true;
    }

    public interface EasyEvent {
        void onLoadMore();

        void onRefreshing();
    }
}
