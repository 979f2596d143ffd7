package flash.caller.announcer.alert.block;

public final class BuildConfig {
  public static final String raltaTiaVersion = "79.6.+";

  public static final String cuebiqVersion = "6.2.1";
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "flash.caller.announcer.alert.block";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 422;
  public static final String VERSION_NAME = "1.422";
  /**
   * MoPub ad unit for banner
   */
  public static final String MOPUB_BANNER_AD_KEY = "YOUR_MOPUB_BANNER_AD_UNIT_ID";

  /**
   * MoPub ad unit for native
   */
  public static final String MOPUB_NATIVE_AD_KEY = "YOUR_MOPUB_NATIVE_AD_UNIT_ID";

}
