/*
 * Formats a byte count with the largest unit of B, KB, MB or GB (steps of 1024) that keeps the
 * number at least 1; for example, 1536 gives "1.50KB" and 1023 gives "1023B".
 */
package com.tallatro.utils;

import java.text.DecimalFormat;

public class FileUtils {

    /**
     * A byte count as text with a unit: B, KB, MB or GB, two decimals above bytes.
     */
    public static String getFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        } else {
            return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
        }
    }
}
