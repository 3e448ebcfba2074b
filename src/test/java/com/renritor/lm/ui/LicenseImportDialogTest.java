/*
 * Drives the import dialog with texts it must refuse and checks the error dialog's title and
 * message for each. importRefused opens the dialog, fills its first text box and presses Import
 * while closing the error dialog. It then checks that the import dialog stayed open and that
 * nothing was stored for the product or written to the licence folder.
 */
package com.renritor.lm.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

class LicenseImportDialogTest extends DialogTestSupport {

    /**
     * Imports the text through the dialog, which must refuse it and stay open; returns what the
     * one error dialog showed.
     */
    private String importRefused(String text) {
        LicenseImportDialog dialog = new LicenseImportDialog(shell);
        dialog.setBlockOnOpen(false);
        dialog.open();
        find(dialog.getShell(), Text.class).get(0).setText(text);

        List<String> shown = pressClosingDialogs(dialog.getShell(), "Import");

        assertNotNull(dialog.getShell());
        // Exactly one error dialog per refused import; a second one, or none, fails here with the
        // shown texts in the message.
        assertEquals(1, shown.size(), shown.toString());
        assertEquals(0, licenseManager.getProductLicenses(product).length);
        assertArrayEquals(new String[0], licenseFolder.list());
        return shown.get(0);
    }

    private static void assertShown(String title, String message, String shown) {
        assertTrue(shown.startsWith(title + "\n") && shown.contains(message), shown);
    }

    @Test
    void refusesTextThatHoldsNoLicense() {
        // One refusal per stage: blank text, text not recognised as a licence, two lines that fail
        // to decode, and a single line that decodes but cannot be loaded.
        assertShown("Empty license", "You have to fill (copy) license text", importRefused("  \n "));
        assertShown("Incorrect license text", "License text is incorrect.", importRefused("not a license"));
        assertShown("Decode license", "Error decoding license text", importRefused("first line\nsecond line!"));
        assertShown("Can't load license", "Error importing license text", importRefused("bm8gbGljZW5zZSBoZXJl\n"));
    }

    @Test
    void decodesHeaderAndOneLineFormsThenRefusesTheLicense() {
        String text = licenseText("id=L1");
        String refusal = "License 'L1' can't be verified";
        // Both the header-and-footer form and the one-line form, with a name before "//" and all
        // whitespace removed, decode to licence L1, which is then refused as unverifiable.
        assertShown("License is not valid", refusal, importRefused("-- LICENSE --\n" + text + "\n-- END --"));
        assertShown("License is not valid", refusal, importRefused("Jane Roe // " + text.replaceAll("\\s", "")));
    }

    @Test
    void refusesSubscriptionTheServerDoesNotValidate() {
        // A subscription licence gets past decoding and is refused with the validation reason.
        assertShown("Subscription validation error", "License 'S1' validation failed:\nInvalid subscription",
            importRefused(licenseText("id=S1", "subscription=true")));
    }
}
