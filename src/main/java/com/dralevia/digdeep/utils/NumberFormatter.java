/*
 * Formats counts as short strings with a magnitude suffix. formatWithSuffix divides by 1000 until
 * the number has at most letterCount digits, keeps the first digit of the last dropped group as a
 * single decimal, and appends the suffix for the number of divisions. Every other method is a
 * preset over it, and format keeps four digits below 10000 and three from 10000 up.
 */
package com.dralevia.digdeep.utils;

import java.util.Locale;

public class NumberFormatter {

    /**
     * Indexed by how many times the amount was divided by 1000, so index 1 is thousands.
     */
    private static final char[] SUFFIXES = new char[]{' ',
            'K',
            'M',
            'B',
            'T',
            'q',
            'Q',
            's',
            'S',
            'O',
            'N',
            'd',
            'U',
            'D',
            '!',
            '@',
            '#',
            '$',
            '%',
            '^',
            '&',
            '*'
    };

    /**
     *
     * @param amount       The amount to format with the suffix
     * @param letterCount  number of digits kept before a suffix is used
     * @param forceZeros   pads the number with leading zeros to letterCount digits
     * @param forceSymbols appends one decimal digit before the suffix when it is not zero
     * @return formatted string.
     */
    public static String formatWithSuffix(long amount, int letterCount, boolean forceZeros,
                                          boolean forceSymbols){
        int suffixIndex = 0;

        int decimalPlaces = 0;

        String formatting = "%0" + letterCount + "d";

        // Example with letterCount 3 and 1234567: the loop gives 1234 (remainder 567), then 1
        // (remainder 234) and stops with suffixIndex 2; 234 / 100 = 2, so the result is 1.2M.
        if (amount >= Math.pow(10, letterCount)) {
            boolean shouldRun = true;
            while(shouldRun){
                // Only the last dropped group is kept, and only its first digit survives, so the
                // result is truncated rather than rounded.
                decimalPlaces = (int) (amount % 1000);
                amount = amount / 1000;

                shouldRun = amount >= Math.pow(10, letterCount);

                suffixIndex++;
            }

            decimalPlaces = decimalPlaces / 100;

            if(forceZeros){
                // The padded form leaves out the decimal even when forceSymbols is set.
                return String.format(Locale.US, formatting, amount) + SUFFIXES[suffixIndex];
            }else {
                String formattedNumber = String.format(Locale.US, "%,d",amount);
                if(decimalPlaces != 0 && forceSymbols){
                    return formattedNumber + "." + decimalPlaces +SUFFIXES[suffixIndex];
                }else {
                    return formattedNumber +SUFFIXES[suffixIndex];
                }
            }
        }else {
            if(forceZeros){
                // The trailing space takes the place of a suffix letter, so padded results have
                // the same length either way.
                return String.format(Locale.US, formatting, amount)+" ";
            }else {
                return String.format(Locale.US, "%,d",amount);
            }
        }
    }

    public static String format(long amount) {
        // Example: 9999 stays 9,999, while 10000 becomes 10K because its dropped group 000 gives a
        // zero decimal.
        return formatDigits(amount, amount >= 10000 ? 3 : 4);
    }


    public static String formatDigits(long amount, int digitsCount) {
        return formatPadded(amount, digitsCount, false);
    }

    public static String formatPadded(long amount, int digitsCount, boolean withExtraZeroesAtEnd) {
        return formatWithSuffix( amount, digitsCount, withExtraZeroesAtEnd, true);
    }

    public static String formatFixed4(long amount, boolean withExtraZeroesAtEnd) {
        return formatPadded(amount, 4, withExtraZeroesAtEnd);
    }

    public static String formatShortIfLarge(long amount, int digitsCount) {
        // digitsCount only picks the path; the short form itself uses format's own 3 or 4 digits.
        if (amount >= Math.pow(10, digitsCount)) {
            return format(amount);
        } else {
            return String.format(Locale.US, "%,d", amount);
        }
    }
}
