// Stand-in for SmartRefreshLayout 1.1.x (not the real library): handed to a header when it is attached.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
    RefreshLayout getRefreshLayout();
}
