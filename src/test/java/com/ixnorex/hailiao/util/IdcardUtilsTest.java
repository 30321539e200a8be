/*
 * Checks IdcardUtils: check-digit and calendar validation of 18-digit numbers, and widening a
 * 15-digit number before reading its birthday.
 */
package com.ixnorex.hailiao.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The ID-number check of the certification and insurance screens. */
public class IdcardUtilsTest {

    @Test
    public void acceptsValidNumbersAndRejectsInvalidOnes() {
        assertTrue(IdcardUtils.validateIdCard18("11010519491231002X"));
        // A lowercase check character is accepted too.
        assertTrue(IdcardUtils.validateIdCard18("11010519491231002x"));
        assertFalse(IdcardUtils.validateIdCard18("110105194912310021")); // wrong check digit
        assertFalse(IdcardUtils.validateIdCard18("110105194902300027")); // 30 February

        // insurance form: an old 15-digit number is widened, then its birthday read
        assertTrue(IdcardUtils.validateIdCard15("110105491231002"));
        String id18 = IdcardUtils.conver15CardTo18("110105491231002");
        // 19 is inserted before the two-digit year and the check character X is appended: 110105
        // 491231 002 becomes 110105 19491231 002 X.
        assertEquals("11010519491231002X", id18);
        // The getters return boxed values; the casts unbox them for the int overload.
        assertEquals(1949, (int) IdcardUtils.getYearByIdCard(id18));
        assertEquals(12, (int) IdcardUtils.getMonthByIdCard(id18));
        assertEquals(31, (int) IdcardUtils.getDateByIdCard(id18));
    }
}
