/*
 * Holds shared constants: integer codes 0 to 3 for four block-matching modes, plus two string
 * constants.
 */
package flash.caller.announcer.alert.block;

public class Constants {

    public static final int BLOCK_EXACTLY = 0;
    public static final int BLOCK_STARTS_WITH = 1;
    public static final int BLOCK_CONTAINS = 2;
    public static final int BLOCK_ENDS_WITH = 3;
    public static final String ANNOUNCER_SET_BY_USER = "announcer_set_by_user";
    public static final String TENJIN_API_KEY = "YOUR_TENJIN_API_KEY";
}
