/*
 * Named int codes, whose names describe weather conditions, running from 0 to 24; all 25 values
 * differ and leave no gap, so each can index an array of 25 entries.
 */
package gps.joystick.constant;

/**
 * Codes are grouped by condition, not ordered by value: INDEX_BIG_CLOUD is 0 and INDEX_SNOW_RAIN,
 * the largest, is 24.
 */
public class Constants {
    public static final int INDEX_SMALL_RAIN_ = 8;
    public static final int INDEX_SMALL_RAIN_DAY = 9;
    public static final int INDEX_SMALL_RAIN_NIGHT = 10;
    public static final int INDEX_BIG_RAIN = 1;
    public static final int INDEX_BIG_RAIN_DAY = 2;
    public static final int INDEX_BIG_RAIN_NIGHT = 3;
    public static final int INDEX_WIND = 19;
    public static final int INDEX_SNOW_NIGHT = 18;
    public static final int INDEX_SNOW_DAY = 17;
    public static final int INDEX_SNOW_RAIN = 24;
    public static final int INDEX_BIG_CLOUD = 0;
    public static final int INDEX_CLOUD_NIGHT = 7;
    public static final int INDEX_CLOUD_DAY = 6;
    public static final int INDEX_CLEAR_NIGHT = 5;
    public static final int INDEX_CLEAR_DAY = 4;
    public static final int INDEX_FOG_MIST = 11;
    public static final int INDEX_HAZE_DAY = 13;
    public static final int INDEX_HAZE_NIGHT = 14;
    public static final int INDEX_HAIL = 12;
    public static final int INDEX_SLEET = 15;
    public static final int INDEX_SMOKE = 16;
    public static final int INDEX_THUNDED = 20;
    public static final int INDEX_VERY_COLD = 22;
    public static final int INDEX_VERY_HOT = 23;
    /**
     * INDEX_UNKNOW takes 21, between INDEX_THUNDED at 20 and INDEX_VERY_COLD at 22.
     */
    public static final int INDEX_UNKNOW = 21;
}
