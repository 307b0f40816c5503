/*
 * Holds the description of an app update: identity and version details, file size, update log,
 * download location, channel and an MD5 string. It is Serializable, so a whole instance can be
 * written and read by Java object serialization, and it has no logic beyond accessors.
 */
package au.com.valtevio.today.receiver;

import java.io.Serializable;

public class PushMessage implements Serializable {

    private String appName;
    private String appVersion;
    private String packageName;
    /**
     * fileSize is an int, so it holds at most Integer.MAX_VALUE, and like versionCode it is 0
     * until set.
     */
    private int fileSize;
    private String updateLog;
    private int versionCode;
    private String downloadUrl;
    private String channel;
    /**
     * md5 is stored as given; nothing in this class computes or checks it.
     */
    private String md5;

    public String getAppName() {
        return appName;
    }

    public int getFileSize() {
        return fileSize;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getChannel() {
        return channel;
    }

    public String getMd5() {
        return md5;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
