// Stand-in for the old Tencent RTMP SDK (not the real library): the green-screen player of a BeautyFilter.
package com.tencent.rtmp.video;

public class GreenScreenBeautyFilter {
    final BeautyFilter beautyFilter;

    GreenScreenBeautyFilter(BeautyFilter beautyFilter) {
        this.beautyFilter = beautyFilter;
    }
}
