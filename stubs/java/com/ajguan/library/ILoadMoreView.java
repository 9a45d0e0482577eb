// Stand-in for EasyRefreshLayout (com.ajguan.library): a load-more footer view told about the load state.
package com.ajguan.library;

import android.view.View;

public interface ILoadMoreView {
    void reset();

    void loading();

    void loadComplete();

    void loadFail();

    void loadNothing();

    View getCanClickFailView();
}
