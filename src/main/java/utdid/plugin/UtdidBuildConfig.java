/*
 * Fixed build flags: debugging off, release build type, an application ID.
 */
package utdid.plugin;

public final class UtdidBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.joyfun.flt_utdid";
  public static final String BUILD_TYPE = "release";
}
