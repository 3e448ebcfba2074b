/*
 * Tests the dialog shown when the start-up check finds no valid licence. openAfterStartupCheck
 * repeats the host's check and opens the dialog, without blocking, with the thrown exception, or
 * with null if a licence validated. The tests cover the title, the listing of a stored expired
 * licence, the refusal of a second trial, and each button's return code, which the host's
 * checkLicense switches on.
 */
package com.renritor.lm.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.jkiss.lm.LMValidateException;
import org.junit.jupiter.api.Test;

class LicenseMissingDialogTest extends DialogTestSupport {

    /**
     * The start-up check as the host does it: the dialog opens with the reason no licence is valid.
     */
    private LicenseMissingDialog openAfterStartupCheck() {
        LMValidateException error = null;
        try {
            licenseManager.getValidProductLicense(new NullProgressMonitor(), LicenseUIUtils.getClientId(), product, true);
        } catch (LMValidateException e) {
            error = e;
        }
        LicenseMissingDialog dialog = new LicenseMissingDialog(shell, licenseManager, product, error);
        dialog.setBlockOnOpen(false);
        dialog.open();
        return dialog;
    }

    @Test
    void titledNoLicenseFoundWithoutStoredLicense() {
        // With an empty licence folder the title is "No license found".
        assertEquals("No license found", openAfterStartupCheck().getShell().getText());
    }

    @Test
    void showsStoredExpiredLicenseAndItsStatus() throws Exception {
        store("id=OLD", "end=2026-06-30");

        String shown = shownText(openAfterStartupCheck().getShell());

        // A stored licence is listed by id, type and start date; an expired one adds its expiry
        // message.
        assertTrue(shown.contains("OLD - Commercial, starts at 2026-01-01"), shown);
        assertTrue(shown.contains("License 'OLD' expired on 2026-06-30."), shown);
    }

    @Test
    void trialIsRefusedWhileATrialLicenseIsStored() throws Exception {
        store("id=TRIAL", "type=TRIAL", "end=2026-02-01");
        LicenseMissingDialog dialog = openAfterStartupCheck();

        // While a trial licence is stored, Trial opens a native box; Enter dismisses it, and the
        // dialog stays open with a different return code.
        pressAnsweringBox(dialog.getShell(), "Trial", SWT.CR);

        assertNotNull(dialog.getShell());
        assertNotEquals(LicenseMissingDialog.TRIAL_BUTTON_ID, dialog.getReturnCode());
    }

    @Test
    void eachButtonClosesWithItsReturnCode() {
        // Exit maps to CANCEL_ID, which lands in the host's default branch and ends the check.
        Map<String, Integer> codes = Map.of(
            "Import License", LicenseMissingDialog.IMPORT_BUTTON_ID,
            "Trial", LicenseMissingDialog.TRIAL_BUTTON_ID,
            "License Manager", LicenseMissingDialog.LM_BUTTON_ID,
            "Exit", IDialogConstants.CANCEL_ID);
        codes.forEach((label, code) -> {
            // A fresh dialog per button, since each press closes the one before; getShell is null
            // once it has closed.
            LicenseMissingDialog dialog = openAfterStartupCheck();
            press(dialog.getShell(), label);
            assertNull(dialog.getShell(), label);
            assertEquals(code, dialog.getReturnCode(), label);
        });
    }
}
