/*
 * Pins NumberFormatter's output on fixed inputs. Below ten thousand it gives grouped full figures.
 * Above that it gives suffixed short forms rounded to at most three significant digits, and the
 * padded forms drop the decimal.
 */
package com.dralevia.digdeep.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The currency figures every counter shows: full numbers below 10,000, then one suffix per 1000. */
public class NumberFormatterTest {

    @Test
    public void smallAmountsShowInFullWithGrouping() {
        assertEquals("9,999", NumberFormatter.format(9999));
        assertEquals("0", NumberFormatter.format(0));
    }

    @Test
    public void largeAmountsKeepThreeDigitsAndOneDecimal() {
        // 12345 becomes 12.3 thousand: three significant digits, one of them after the point.
        assertEquals("12.3K", NumberFormatter.format(12345));
        assertEquals("1.2M", NumberFormatter.formatDigits(1234567, 3));
        // 100,000 gives 100K with no decimal, because the three digits are all taken by the
        // integer part.
        assertEquals("100K", NumberFormatter.format(100_000));
    }

    @Test
    public void zeroPaddedFormsNeverShowTheDecimal() {
        assertEquals("0012 ", NumberFormatter.formatFixed4(12, true));
        assertEquals("012K", NumberFormatter.formatPadded(12_345, 3, true));
    }
}
