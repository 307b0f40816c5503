/*
 * Fixed build flags: debugging off, release build type, an application ID.
 */
package brirolin.config;

public final class AppBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.photo_browser";
  public static final String BUILD_TYPE = "release";
}
