// Stand-in for EasyRefreshLayout (com.ajguan.library): whether scrolling to the end loads more.
package com.ajguan.library;

public enum LoadModel {
    COMMON_MODEL, NONE
}
