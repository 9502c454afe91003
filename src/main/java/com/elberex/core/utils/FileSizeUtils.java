package com.elberex.core.utils;

import java.util.Locale;

/**
 * File sizes for people.
 */
public final class FileSizeUtils {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private FileSizeUtils() {
    }

    /**
     * The size in the largest unit it reaches, to one decimal, e.g. 1536 gives "1.5 KB".
     */
    public static String readableFileSize(long size) {
        if (size <= 0) return "0 B";
        // The unit is the whole part of log base 1024 of size, capped at TB. 1536 gives 1; 1048575
        // also gives 1 and prints "1024.0 KB".
        int unit = Math.min((int) (Math.log10(size) / Math.log10(1024)), UNITS.length - 1);
        // The default locale may write the decimal mark as a comma.
        return String.format(Locale.getDefault(), "%.1f %s", size / Math.pow(1024, unit), UNITS[unit]);
    }
}
