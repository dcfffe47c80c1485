/*
 * Maps the tier codes TIER1 to TIER3, matched case-insensitively, to display plan names. Any other
 * string is returned unchanged, and a null argument throws NullPointerException.
 */
package net.fentanix.cookietv.util;

public class PlanNameUtil {

    public static final String TIER1 = "BASIC";
    public static final String TIER2 = "PREMIUM";
    public static final String TIER3 = "PREMIUM HOME";



    public static String generatePlanName(String txt) {

        String tempText;
        tempText = txt;

        if(txt.equalsIgnoreCase("TIER1")) tempText = TIER1;
        else if (txt.equalsIgnoreCase("TIER2")) tempText = TIER2;
        else if (txt.equalsIgnoreCase("TIER3")) tempText = TIER3;

        return tempText;
    }


}
