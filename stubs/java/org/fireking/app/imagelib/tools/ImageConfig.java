// Stand-in for the fireking image picker (org.fireking.app.imagelib): how many images one pick may hold in all (not the real library).
package org.fireking.app.imagelib.tools;

public class ImageConfig {

    private static int maxCount = 9;
    private static int minCount = 0;

    public static int getMaxCount() {
        return maxCount;
    }

    public static void setMaxCount(int count) {
        maxCount = count;
    }

    public static void setMinCount(int count) {
        minCount = count;
    }

    public static int getMinCount() {
        return minCount;
    }
}
