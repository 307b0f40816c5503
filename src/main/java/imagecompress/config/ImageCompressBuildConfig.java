/*
 * Fixed build flags: debugging off, release build type, and an application ID.
 */
package imagecompress.config;

public final class ImageCompressBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fluttercandies.flutter_image_compress";
  public static final String BUILD_TYPE = "release";
}
