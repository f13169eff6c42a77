/*
 * Holds one static image Uri and a fixed temporary file name.
 */
package gps.joystick.utils;

import android.net.Uri;

public class Const {
    /**
     * Starts null and any code can reassign it.
     */
    public static Uri selectedImageUri;
    public static final String TEMP_FILE_NAME = "temp.jpg";
}
