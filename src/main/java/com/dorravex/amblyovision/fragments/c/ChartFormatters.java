/*
 * Formats chart values either as grouped whole counts or as minute:second times, chosen by a
 * FormatMode constant given to the formatter.
 */
package com.dorravex.amblyovision.fragments.c;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;

public final class ChartFormatters {

    public static final class FormatMode {
        private final static int[] modes = { FormatMode.COUNT, FormatMode.TIME };
        public final static int COUNT = 1;
        public final static int TIME = 2;
        protected FormatMode() { }
    }

    public static final class ChartValueFormatter implements ValueFormatter {
        private int mode;
        public ChartValueFormatter(int mode) { this.mode = mode; }

        @Override
        public String getFormattedValue(float value) {
            // Values of zero or below give an empty label in both modes.
            Format formatter = new SimpleDateFormat("m:ss");
            if(value > 0) {
                // COUNT rounds to a whole number with grouping, so 1234567.8 gives 1,234,568 in a
                // locale that groups with commas; any other mode value goes to the time branch.
                if(mode == FormatMode.COUNT)
                    return new DecimalFormat ("###,###,##0").format(value);
                // value is in seconds; the date format expects milliseconds
                else return formatter.format(value * 1000);
            }
            return "";
        }
    }

}
