/*
 * Compile-time constants for one release build: a debug switch that is off, the application id,
 * version code and name, three server base addresses, a build id and revision, and an analytics
 * switch.
 */
package au.com.valtevio.today;

public final class AppBuildConfig {
  /**
   * As a constant false, any branch guarded by this flag compiles away.
   */
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "au.com.ixvidex.today";
  public static final String BUILD_TYPE = "release";
  public static final String COUNTRY_CODE = "nzl";
  public static final int VERSION_CODE = 2023052903;
  public static final String VERSION_NAME = "3.41.7";
  public static final String LOG_SERVER_URL = "https://logs.newsportal.example/";
  public static final String IMAGE_SERVER_URL = "http://image.newsportal.example/";
  public static final String APP_SERVER_URL = "https://app.islandnews.example/";
  public static final String BUILD_ID = "202211263";
  public static final int BUILD_REVISION = 5;
  public static final boolean ANALYTICS_ENABLED = true;
}
