package sk.talberel.arkanoid;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "sk.talberel.arkanoid";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "talberel";
  public static final int VERSION_CODE = 920;
  public static final String VERSION_NAME = "1.0";
}
