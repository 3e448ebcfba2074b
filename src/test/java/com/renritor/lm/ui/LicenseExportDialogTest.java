/*
 * Checks the export dialog on a stored licence: the shown text must be the licence's encoded bytes
 * in Base64, wrapped into several lines of at most 76 characters. The Copy button must put that
 * exact text on the clipboard, and the text must import back under the same licence id.
 */
package com.renritor.lm.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Base64;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Text;
import org.jkiss.lm.LMLicense;
import org.junit.jupiter.api.Test;

class LicenseExportDialogTest extends DialogTestSupport {

    @Test
    void exportsBase64LinesThatCopyAndImportBack() throws Exception {
        LMLicense license = store("id=L1", "owner=Jane Roe", "company=Roe Ltd", "email=jane@roe.example");
        LicenseExportDialog dialog = new LicenseExportDialog(shell, license);
        dialog.setBlockOnOpen(false);
        dialog.open();

        String text = find(dialog.getShell(), Text.class).get(0).getText();
        assertTrue(text.lines().count() > 1 && text.lines().allMatch(line -> line.length() <= 76), text);
        assertEquals(Base64.getEncoder().encodeToString(license.getEncoded()), text.replace("\n", ""));

        press(dialog.getShell(), "Copy");
        Clipboard clipboard = new Clipboard(display);
        assertEquals(text, clipboard.getContents(TextTransfer.getInstance()));
        clipboard.dispose();

        // The stored licence is deleted first, so the re-import reads the exported text into an
        // empty folder.
        licenseManager.deleteLicense(license);
        assertEquals("L1", licenseManager.importProductLicense(text).getLicenseId());
    }
}
