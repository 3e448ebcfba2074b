/*
 * Checks that every public LMUIMessages field got its value from the message bundle, and how
 * LicenseUIUtils words a licence's user count and support period.
 */
package com.renritor.lm.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.renritor.lm.internal.ui.LMUIMessages;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

class LicenseTextsTest extends DialogTestSupport {

    @Test
    void everyMessageResolvesFromTheBundle() throws Exception {
        for (Field field : LMUIMessages.class.getFields()) {
            // Eclipse NLS fills a field whose key is missing from the bundle with a text starting
            // "NLS missing message", so such a field fails here under its own name.
            assertFalse(((String) field.get(null)).startsWith("NLS missing message"), field.getName());
        }
    }

    @Test
    void userNumberAndSupportPeriod() throws Exception {
        // An ULTIMATE type, or a flags value of 256, shows Unlimited whatever the user count;
        // otherwise one user reads "Single user" and more read "N users".
        assertEquals("Unlimited", LicenseUIUtils.getLicenseUserNumber(store("id=U1", "type=ULTIMATE", "users=5")));
        assertEquals("Unlimited", LicenseUIUtils.getLicenseUserNumber(store("id=U2", "flags=256", "users=5")));
        assertEquals("Single user", LicenseUIUtils.getLicenseUserNumber(store("id=U3", "users=1")));
        assertEquals("5 users", LicenseUIUtils.getLicenseUserNumber(store("id=U4", "users=5")));

        assertEquals("1 year", LicenseUIUtils.getLicenseSupportPeriod(store("id=P1", "years=1")));
        assertEquals("3 years", LicenseUIUtils.getLicenseSupportPeriod(store("id=P2", "years=3")));
        // A stored end date takes precedence over the years count.
        assertEquals("until 2027/01/01 00:00", LicenseUIUtils.getLicenseSupportPeriod(store("id=P3", "years=1", "end=2027-01-01")));
    }
}
