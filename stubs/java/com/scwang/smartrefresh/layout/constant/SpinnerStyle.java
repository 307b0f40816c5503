// Stand-in for SmartRefreshLayout 1.1.x (not the real library): how a header moves with the pull.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}
