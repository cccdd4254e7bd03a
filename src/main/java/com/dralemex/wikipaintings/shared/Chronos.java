/*
 * Turns loosely written date strings into a sortable int of the form year*10000 + month*100 + day,
 * using 0 for any part it cannot read. It also measures how many days have passed since a
 * millisecond timestamp.
 */
package com.dralemex.wikipaintings.shared;

import java.util.Date;

// Extracts date and year information from lousy strings
// Examples in the wild:
// April 15 1452,c. 1445–1450,December 4 1842

public class Chronos {
    /**
     * Three or four digits, and matches() requires the whole string to fit.
     */
    private static final String YEAR_PATTERN = "[0-9]{3,4}";

    public static int extractDate(String input){

        int output = 0;
        input = input.toLowerCase();
        // Removing "c." leaves the space after it, so "c. 1500" becomes " 1500", which splits into
        // an empty month and 1500 and gives 15000000.
        input = input.replace("c.", "");

        if (input.length() > 0){
            if (input.matches(YEAR_PATTERN)){
                output = Integer.parseInt(input) * 10000;
            }
            else{
                // Ranges such as "1445–1450" fail the year test and yield 0.
                String[] items = input.split(" ");
                if (items.length == 2){
                    if (items[1].matches(YEAR_PATTERN)){
                        output = (getMonthNumber(items[0]) * 100) +
                                (Integer.parseInt(items[1]) * 10000);
                    }
                }
                else if (items.length == 3){
                    if (items[2].matches(YEAR_PATTERN)){
                        // Month-first text such as "april 15 1452" reads "april" as a non-numeric
                        // day (0) and "15" as an unknown month (0), giving 14520000.
                        int day = (items[0].matches("[0-9]+") ?
                                Integer.parseInt(items[0]) : 0);
                        output = (day) +
                                (getMonthNumber(items[1]) * 100) +
                                (Integer.parseInt(items[2]) * 10000);
                    }
                }
            }
        }

        return output;
    }

    public static double getDayLapse(long fromDate){
        long now = (new Date()).getTime();
        long lapse = now - fromDate;
        // Elapsed milliseconds divided by 86,400,000 per day, kept as a fraction. A fromDate of 0
        // gives the days since the epoch.
        return ((double) lapse / (1000 * 60 * 60 *24));
    }

    private static int getMonthNumber(String input){
        switch (input) {
            case "january":     return 1;
            case "february":    return 2;
            case "march":       return 3;
            case "april":       return 4;
            case "may":         return 5;
            case "june":        return 6;
            case "july":        return 7;
            case "august":      return 8;
            case "september":   return 9;
            case "october":     return 10;
            case "november":    return 11;
            case "december":    return 12;
            // Only full lowercase English month names match, and anything else counts as month 0.
            default:            return 0;
        }
    }
}
