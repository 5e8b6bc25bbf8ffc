package app.config5;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "tech.fenmeria.ahtimeconfig";
  public static final String BUILD_TYPE = "release";
}
