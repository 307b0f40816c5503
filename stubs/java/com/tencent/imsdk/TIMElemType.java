// Stand-in for the old Tencent IM SDK 3.x/4.0 (not the real library).
package com.tencent.imsdk;

public enum TIMElemType {
    Text, Image, Sound, Custom, Face, Video, File
}
