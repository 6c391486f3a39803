/*
 * Holds the year number used for the MRV entry. It is computed lazily as the configured last
 * display year plus one, and setMRV can override it.
 */
package com.almeza.common;

import com.almeza.common.config.Config;
import com.almeza.common.util.Logg;

/**
 * Util class for MRV geting and mode detect.
 */
public class MRVSupport {
    public static final String MRV_STR_LONG = "Most Recent Value";
    public static  String MRV_STR = "MRV";
    public static  String MRV_STR_NO_EMPRY = "MRNEV";

    public static enum MrvYearsMode {NO_MRV, MRV_ONLY, YEAR_AND_MRV}

    ;

    private static int mrv_year = 0;

    public static int getMRVInt() {
        // 0 means not yet computed, so setMRV(0) forces recomputation on the next call. A last
        // display year of N gives N + 1.
        if (mrv_year == 0) {
            mrv_year = Config.getGlobalCfg().getLastDisplayYear() + 1;
            Logg.i(Logg.Developer.ANDREY, "MRV Value initialised as " + mrv_year);
        }
        return mrv_year;
    }

    public static void setMRV(int mrv) {
        mrv_year = mrv;
    }
}
