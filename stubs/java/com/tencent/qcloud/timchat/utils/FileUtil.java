// Stand-in for the Tencent TIMChat demo modules (not the real library).
package com.tencent.qcloud.timchat.utils;

import java.io.File;
import java.io.IOException;

public class FileUtil {
    public enum FileType {
        IMG
    }

    /** A new empty file in the app's temporary directory, or null when none can be made. */
    public static File getTempFile(FileType type) {
        try {
            return File.createTempFile(type.name().toLowerCase(), ".jpg");
        } catch (IOException e) {
            return null;
        }
    }
}
