package dz.mdn.ppgn.utils;

import java.util.Date;

public class DateUtils {

    // Current time in milliseconds since the epoch, as text
    public static String getUnixTime(){
        Date date = new Date();
        long unixTime = date.getTime();
        // Plain decimal without padding, so 1700000000000 ms becomes "1700000000000".
        return String.valueOf(unixTime);
    }
}
