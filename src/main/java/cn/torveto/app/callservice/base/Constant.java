/*
 * Holds app-wide constants and mutable static state shared across screens: user session fields,
 * screen size, a refresh flag and several latitude/longitude pairs for partner, client and current
 * position. The non-final fields start empty or zero and keep whatever value code last assigned to
 * them.
 */
package cn.torveto.app.callservice.base;

import android.os.Environment;

import java.io.File;

public class Constant {

    public static String MSG = "";
    public static String USER_TOKEN = "";
    public static String USER_ADDRESS_DETAIL = "";
    public static String USER_NAME = "";
    /**
     * Cache lifetime in milliseconds: 1000 * 60 * 5 = 300,000, which is five minutes. BaseProtocol
     * checks it when reading cached data.
     */
    public static final int PROTOCOLTIMEOUT = 1000 * 60 * 5;
    public static final double PARTNER_LATITUDE = 0;
    public static final double PARTNER_LONGITUDE = 0;
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Evaluated once when the class loads, from the external storage root; the two paths below
     * build on it.
     */
    public static final String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String BASE_PATH = SD_PATH + "/pinlu/";
    public static final String BASE_IMAGE_CACHE = BASE_PATH + "cache/images/";

    public static Object TAG;
    public static boolean IS_HIDEN_EDIT;
    public static final String PICTURE_TMP_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "caiFen";
    public static String SERVICE_TYPE = "";
    public static String CARD_ID = "";
    public static int SCREEN_WIDTH = 0;
    public static int SCREEN_HEIGHT = 0;
    public static boolean IS_REFRESH = false;
    public static double PARTNER_START_LONGITUDE = 0;
    public static double PARTNER_START_LATITUDE = 0;
    public static double CLIENT_START_LONGITUDE = 0;
    public static double CLIENT_START_LATITUDE = 0;
    public static double PARTNER_CURRENT_LONGITUDE = 0;
    public static double PARTNER_CURRENT_LATITUDE = 0;
    public static double CURRENT_LONGITUDE = 0;
    public static double CURRENT_LATITUDE = 0;
    public static String CURRENT_ADDRESS = "";

}
