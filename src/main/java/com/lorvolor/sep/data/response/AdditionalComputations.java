/*
 * Holds label computations that LabelProperty finds by name through reflection; each must be
 * public static and take Criteria, LabelProperty and String.
 */
package com.lorvolor.sep.data.response;

import java.text.ParseException;

public class AdditionalComputations {

    /**
     * Reads the number before Years. With benchmark 18, 34 Years gives blue bold and 16 Years
     * gives red bold; text without Years throws StringIndexOutOfBoundsException.
     */
    public static void computeAge(Criteria criteria, LabelProperty labelProperty, String originalValue) throws ParseException {
        int ageBar = Integer.parseInt(criteria.getBenchmark());
        int age = Integer.parseInt(originalValue.substring(0, originalValue.indexOf("Years")).trim());
        if (age >= ageBar) {
            labelProperty.setColor("#0000FF");
            labelProperty.setBold(true);
        } else {
            labelProperty.setColor("#FF0000");
            labelProperty.setBold(true);
        }

    }

}
