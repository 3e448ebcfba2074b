/*
 * Tests the licence manager table. openTable opens the dialog without blocking and returns its
 * first table, and row reads the ten columns of one item. One test checks every column for two
 * stored licences; the other deletes through the Delete button, answering the native box with
 * posted keys.
 */
package com.renritor.lm.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.Test;

class LicenseManagementDialogTest extends DialogTestSupport {

    private Table openTable() {
        LicenseManagementDialog dialog = new LicenseManagementDialog(shell, licenseManager, product);
        dialog.setBlockOnOpen(false);
        dialog.open();
        return find(dialog.getShell(), Table.class).get(0);
    }

    private static String[] row(TableItem item) {
        // Ten columns: id, type, version, owner with company, e-mail, issue date, end date or
        // Perpetual, users, support period and status.
        String[] cells = new String[10];
        Arrays.setAll(cells, item::getText);
        return cells;
    }

    @Test
    void listsStoredLicensesWithTheirColumns() throws Exception {
        store("id=L1", "type=COMMERCIAL", "version=1.0", "owner=Jane Roe", "company=Roe Ltd", "email=jane@roe.example", "users=5", "years=3");
        store("id=L2", "type=ULTIMATE", "version=1.0", "end=2026-06-30");

        Table table = openTable();

        assertEquals(2, table.getItemCount());
        assertArrayEquals(new String[]{"L1", "Commercial", "1.0", "Jane Roe (Roe Ltd)", "jane@roe.example", "2026-01-01",
            "Perpetual", "5 users", "3 years", "License is not valid"}, row(table.getItem(0)));
        // An ULTIMATE licence shows Unlimited users, and its support period runs until its end
        // date; without owner or company those columns stay empty.
        assertArrayEquals(new String[]{"L2", "Ultimate", "1.0", "", "", "2026-01-01",
            "2026-06-30", "Unlimited", "until 2026/06/30 00:00", "License has expired"}, row(table.getItem(1)));
    }

    @Test
    void deleteRefusesTrialAndRemovesConfirmedLicense() throws Exception {
        store("id=T1", "type=TRIAL");
        store("id=L1");
        Table table = openTable();

        table.setSelection(0);
        // Deleting the trial licence is refused: Enter dismisses the box, and both rows and both
        // stored licences remain.
        pressAnsweringBox(table.getShell(), "Delete", SWT.CR);
        assertEquals(2, table.getItemCount());
        assertEquals(2, licenseManager.getProductLicenses(product).length);

        table.setSelection(1);
        // For the other licence, Right then Enter picks the answer that deletes it; the row goes
        // and only T1's file is left in the folder.
        pressAnsweringBox(table.getShell(), "Delete", SWT.ARROW_RIGHT, SWT.CR);
        assertEquals("T1", table.getItem(0).getText(0));
        assertEquals(1, table.getItemCount());
        assertEquals(1, licenseManager.getProductLicenses(product).length);
        assertArrayEquals(new String[]{"T1.lic"}, licenseFolder.list());
    }
}
