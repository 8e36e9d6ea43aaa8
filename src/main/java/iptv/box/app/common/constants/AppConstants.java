/*
 * Holds shared preference keys, fixed strings and two mutable static flags.
 */
package iptv.box.app.common.constants;

public class AppConstants {
    /** Preference key of the panel server's address. */
    public static final String SERVER_URL_WITH_PORT = "serverUrlWithPort";
    /**
     * As a date-format pattern this gives 24-hour time, so 2:05 pm becomes "14:05".
     */
    public static final String DEFAULT_TIME_FORMAT = "HH:mm";
    /** The type of the accounts stored after a player API login. */
    public static final String ACCOUNT_TYPE = "api";
    public static boolean LOGIN_STATE_FLAG = false;
    public static boolean ACCOUNT_SAVE_DISABLED = false;
}
