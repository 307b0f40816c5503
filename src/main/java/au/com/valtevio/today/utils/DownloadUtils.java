package au.com.valtevio.today.utils;

public class DownloadUtils {
}
