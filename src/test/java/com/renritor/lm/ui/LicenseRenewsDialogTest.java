/*
 * Tests the renew popup's "Do not show again" box. Each close with "No, thank you" writes the
 * box's state for "acme-1.0", so ticking suppresses the popup and a later unticked close lifts the
 * suppression again.
 */
package com.renritor.lm.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class LicenseRenewsDialogTest extends DialogTestSupport {

    @Test
    void doNotShowAgainSuppressesThePopup() {
        for (boolean ticked : new boolean[]{true, false}) {
            LicenseRenewsDialog dialog = new LicenseRenewsDialog(shell, "Extend your license", "Renew it", "acme-1.0", null);
            dialog.setBlockOnOpen(false);
            dialog.open();
            button(dialog.getShell(), "Do not show again").setSelection(ticked);

            press(dialog.getShell(), "No, thank you");

            assertEquals(ticked, LicenseRenewsDialog.isSuppressedFor("acme-1.0"));
        }
    }
}
