// Stand-in for SmartRefreshLayout 1.1.x (not the real library): the footer type named by listener signatures.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter {
}
