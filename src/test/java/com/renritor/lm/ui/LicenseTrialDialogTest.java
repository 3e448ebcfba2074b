/*
 * Tests the trial dialog's form. generate opens the dialog once per test, fills e-mail, first
 * name, last name and company in that order, and presses Generate while closing the dialog it
 * opens. It expects exactly one message and the trial dialog still open.
 */
package com.renritor.lm.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renritor.lm.internal.ui.LMUIActivator;
import com.renritor.lm.internal.ui.LMUIMessages;
import com.sun.net.httpserver.HttpServer;

import java.util.List;

import org.eclipse.swt.widgets.Text;
import org.jkiss.dbeaver.model.preferences.DBPPreferenceStore;
import org.jkiss.lm.server.LMServer;
import org.junit.jupiter.api.Test;

class LicenseTrialDialogTest extends DialogTestSupport {

    /**
     * Built per test instance; a second generate call in the same test reuses the already open
     * dialog.
     */
    private final LicenseTrialDialog dialog = new LicenseTrialDialog(shell, licenseManager, product);

    private String generate(String email) {
        if (dialog.getShell() == null) {
            dialog.setBlockOnOpen(false);
            dialog.open();
        }
        List<Text> fields = find(dialog.getShell(), Text.class);
        fields.get(0).setText(email);
        fields.get(1).setText("Jane");
        fields.get(2).setText("Roe");
        fields.get(3).setText("Roe Ltd");

        List<String> shown = pressClosingDialogs(dialog.getShell(), "Generate");

        assertNotNull(dialog.getShell());
        assertEquals(1, shown.size(), shown.toString());
        return shown.get(0);
    }

    @Test
    void refusesMissingAndIllFormedEmail() {
        // An empty e-mail and one without a domain are each refused with their own message.
        assertTrue(generate("").contains("You must enter E-Mail"));
        assertTrue(generate("jane").contains("Invalid field value: E-Mail"));
    }

    @Test
    void savesTheFormAndShowsTheLicenseServerRefusal() throws Exception {
        // A local licence server on a free port; lm.trial.url points generateTrialLicense at it,
        // and its 403 reply appears in the error text as "(403)".
        HttpServer server = LMServer.start(0);
        System.setProperty("lm.trial.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/trial");
        try {
            String shown = generate("jane@roe.example");

            assertTrue(shown.startsWith(LMUIMessages.dialog_trial_license_error_request_title + "\n") && shown.contains("(403)"), shown);
            DBPPreferenceStore preferences = LMUIActivator.getDefault().getPreferences();
            // The form values are saved to the activator's preferences even though the request was
            // refused.
            assertEquals(List.of("jane@roe.example", "Jane", "Roe", "Roe Ltd"), List.of(preferences.getString("trialEmail"),
                preferences.getString("trialFirstName"), preferences.getString("trialLastName"), preferences.getString("trialCompany")));
        } finally {
            // Cleared in finally, so later tests use the default address and no server is left
            // running.
            System.clearProperty("lm.trial.url");
            server.stop(0);
        }
    }
}
