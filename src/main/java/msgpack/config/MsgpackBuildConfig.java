/*
 * Fixed build flags: debugging off, release build type, an application ID.
 */
package msgpack.config;

public final class MsgpackBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.mt.flt_msgpack";
  public static final String BUILD_TYPE = "release";
}
