/*
 * Tests the licence information dialog in its two modes. Without a view licence it shows the
 * product's validation state and a License Manager button; with one set through setViewLicense it
 * shows that licence's fields and no such button. fields returns the text boxes' contents in
 * depth-first widget order.
 */
package com.renritor.lm.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.eclipse.swt.widgets.Text;
import org.jkiss.lm.LMLicense;
import org.junit.jupiter.api.Test;

class LicenseInfoDialogTest extends DialogTestSupport {

    private LicenseInfoDialog open(LMLicense viewLicense) {
        LicenseInfoDialog dialog = new LicenseInfoDialog(shell, licenseManager, product);
        if (viewLicense != null) {
            dialog.setViewLicense(viewLicense);
        }
        dialog.setBlockOnOpen(false);
        dialog.open();
        return dialog;
    }

    private static List<String> fields(LicenseInfoDialog dialog) {
        return find(dialog.getShell(), Text.class).stream().map(Text::getText).toList();
    }

    @Test
    void showsValidationMessageWithoutValidLicense() throws Exception {
        store("id=L1");

        // The only stored licence cannot be verified, so the dialog shows the validation message
        // instead of a valid licence.
        LicenseInfoDialog dialog = open(null);

        String shown = shownText(dialog.getShell());
        assertTrue(shown.contains("License 'L1' can't be verified"), shown);
        assertNotNull(button(dialog.getShell(), "License Manager"));
    }

    @Test
    void showsTheLicenseOpenedFromTheTable() throws Exception {
        LicenseInfoDialog extended = open(store("id=L1", "format=EXTENDED", "owner=Jane Roe", "email=jane@roe.example",
            "users=5", "years=3", "start=2026-02-01"));
        // An EXTENDED licence shows ten fields: product, id, type, owner, e-mail, users, support
        // period, issue time, start time, and an end shown as Perpetual because none is stored.
        assertEquals(List.of("Acme", "L1", "Commercial", "Jane Roe", "jane@roe.example", "5 users", "3 years",
            "2026/01/01 00:00", "2026/02/01 00:00", "Perpetual"), fields(extended));
        assertNull(button(extended.getShell(), "License Manager"));

        // A STANDARD licence shows no e-mail, users or support period
        LicenseInfoDialog standard = open(store("id=L2", "owner=Jane Roe", "email=jane@roe.example", "users=5", "years=3", "end=2027-01-01"));
        // Type reads Commercial though none is stored, and with no start given, both time fields
        // before the end show the issue time.
        assertEquals(List.of("Acme", "L2", "Commercial", "Jane Roe", "2026/01/01 00:00", "2026/01/01 00:00", "2027/01/01 00:00"),
            fields(standard));
    }
}
