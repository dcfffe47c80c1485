/*
 * Holds number and label helpers shared through a static instance: parsing grouped number text to
 * int, formatting numbers with thousands grouping, and turning an underscore-separated purchase
 * code into a day count label.
 */
package net.fentanix.cookietv.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class TextFormatter {
    public static TextFormatter instance = new TextFormatter();
    public DecimalFormat df;
    public DecimalFormatSymbols otherSymbols;

    public TextFormatter() {
        df = new DecimalFormat("#,###");
        otherSymbols = new DecimalFormatSymbols(Locale.ENGLISH);
    }

    public static TextFormatter getInstance() {
        return instance;
    }

    public int returnStringToInt(String m) {
        int value = 0;
        // Both commas and dots are removed, so 1,234 and 1.234 both give 1234; text that still
        // fails to parse gives 0.
        m = m.replace(",", "");
        m = m.replace(".", "");
        try {
            value = Integer.parseInt(m);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    public String returnDecimal(int m) {
        String deciamlValue = "";
        try {
            deciamlValue = df.format(m);
        } catch (Exception e) {
        }

        return deciamlValue;
    }

    public String returnDecimal(String m) {
        String deciamlValue = "";
        try {
            // Parses as double first, so 1234.6 formats as 1,235 in an English locale; unparseable
            // text returns an empty string.
            deciamlValue = df.format(Double.parseDouble(m));
        } catch (Exception e) {
        }

        return deciamlValue;
    }

    public String getPurchaseType(String type) {
        if (type == null) return type;
        try {
            // DAY_30 gives 30 Days; a value without an underscore throws inside the try and is
            // returned unchanged.
            String[] strs = type.split("_");
            type = strs[1] + " Days";
        } catch (Exception e) {
        }
        return type;
    }

}
