/*
 * Lists every license the manager holds for one product in a table and lets the user import,
 * delete or inspect them. refreshLicenseTable rebuilds the table from
 * licenseManager.getProductLicenses and stores each LMLicense as its row's data. The delete path
 * and the double-click path read that data back. Import and Delete keep the dialog open and
 * refresh the table afterwards, while Close goes to the standard Dialog handling. Double-clicking
 * a row opens a LicenseInfoDialog fixed to that license.
 */
package com.renritor.lm.ui;

import com.renritor.lm.internal.ui.LMUIMessages;

import java.util.Date;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.lm.LMException;
import org.jkiss.lm.LMLicense;
import org.jkiss.lm.LMLicenseManager;
import org.jkiss.lm.LMLicenseType;
import org.jkiss.lm.LMProduct;
import org.jkiss.lm.LMSubscription;
import org.jkiss.lm.LMUtils;
import org.jkiss.utils.CommonUtils;

/**
 * License management dialog
 */
public class LicenseManagementDialog extends Dialog {

    /**
     * Ids for the Import and Delete buttons, handled in buttonPressed before any fallback to
     * Dialog's own handling.
     */
    public static final int IMPORT_BUTTON_ID = 1000;
    public static final int DELETE_BUTTON_ID = 1001;

    private final LMLicenseManager licenseManager;
    private final LMProduct product;
    /**
     * Created in createDialogArea and rebuilt by refreshLicenseTable; each TableItem carries its
     * LMLicense as data.
     */
    private Table licTable;

    public LicenseManagementDialog(Shell parentShell, LMLicenseManager licenseManager, LMProduct product)
    {
        super(parentShell);
        this.licenseManager = licenseManager;
        this.product = product;
    }

    @Override
    protected boolean isResizable()
    {
        return true;
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {
        getShell().setText(LMUIMessages.dialog_area_title_text_license_management);


        Composite composite = (Composite) super.createDialogArea(parent);

        {
            // A two-column header row above the table that shows the active product as "name
            // (version)".
            Composite infoGroup = UIUtils.createPlaceholder(composite, 2);
            infoGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            UIUtils.createLabelText(infoGroup, LMUIMessages.dialog_area_label_text_active_product, product.getName() + " (" + product.getVersion() + ")", SWT.BORDER | SWT.READ_ONLY);
        }

        Group infoGroup = UIUtils.createControlGroup(composite, LMUIMessages.dialog_area_control_group_licenses, 1, GridData.FILL_BOTH, 0);

        licTable = new Table(infoGroup, SWT.BORDER | SWT.FULL_SELECTION);
        licTable.setHeaderVisible(true);
        licTable.setLinesVisible(true);

        GridData gd = new GridData(GridData.FILL_BOTH);
        // Gives the table an initial height of six header heights, for example 6 × 20 = 120 pixels
        // when the header is 20 pixels tall.
        gd.heightHint = licTable.getHeaderHeight() * 6;
        licTable.setLayoutData(gd);

        // widgetDefaultSelected fires on double-click or Enter; the handler acts only when exactly
        // one row is selected.
        licTable.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                TableItem[] selection = licTable.getSelection();
                if (selection.length == 1) {
                    LMLicense licInfo = (LMLicense) selection[0].getData();

                    LicenseInfoDialog infoDialog = new LicenseInfoDialog(getShell(), licenseManager, product);
                    // Passing the row's license makes the info dialog show it directly and hide
                    // its License Manager button.
                    infoDialog.setViewLicense(licInfo);
                    infoDialog.open();
                }
            }
        });

        // Column order here must match the setText indices 0 to 9 used in refreshLicenseTable.
        UIUtils.createTableColumn(licTable, SWT.LEFT, "ID");
        UIUtils.createTableColumn(licTable, SWT.LEFT, LMUIMessages.dialog_area_table_column_type);
        UIUtils.createTableColumn(licTable, SWT.LEFT, LMUIMessages.dialog_area_table_column_version);
        UIUtils.createTableColumn(licTable, SWT.LEFT, LMUIMessages.dialog_area_table_column_subject);
        UIUtils.createTableColumn(licTable, SWT.LEFT, LMUIMessages.dialog_area_table_column_email);
        UIUtils.createTableColumn(licTable, SWT.LEFT, LMUIMessages.dialog_area_table_column_issue_date);
        UIUtils.createTableColumn(licTable, SWT.LEFT, LMUIMessages.dialog_area_table_column_end_time);
        UIUtils.createTableColumn(licTable, SWT.LEFT, LMUIMessages.dialog_area_label_text_users);
        UIUtils.createTableColumn(licTable, SWT.LEFT, LMUIMessages.dialog_area_label_text_support_period);
        UIUtils.createTableColumn(licTable, SWT.LEFT, LMUIMessages.dialog_area_table_column_state);

        refreshLicenseTable();

        return parent;
    }

    /**
     * Clears all rows and re-reads the product's licenses from the manager, so the table always
     * mirrors the manager's current state. A null array leaves the table empty.
     */
    private void refreshLicenseTable() {
        licTable.removeAll();
        LMLicense[] licenses = licenseManager.getProductLicenses(product);
        if (licenses != null) {
            for (LMLicense license : licenses) {
                LMSubscription subscription = null;
                // Subscription info is requested only for subscription licenses and is used just
                // to replace the end date.
                if (license.isSubscription()) {
                    subscription = licenseManager.getSubscriptionInfo(license);
                }
                TableItem item = new TableItem(licTable, SWT.NONE);
                // The row data is what the double-click handler and deleteSelectedLicense cast
                // back to LMLicense.
                item.setData(license);
                item.setText(0, license.getLicenseId());
                item.setText(1, license.getLicenseTypeFull());
                item.setText(2, license.getProductVersion());
                item.setText(3, CommonUtils.notEmpty(license.getOwnerFull()));
                item.setText(4, CommonUtils.notEmpty(license.getOwnerEmail()));
                item.setText(5, LMUtils.HR_DATE_FORMAT.format(license.getLicenseIssueTime()));
                // The end column prefers the subscription expiration over the license end time; if
                // both are absent the perpetual text is shown. For example, a subscription license
                // whose own end time is null still shows the subscription's expiration date.
                Date endTime = license.getLicenseEndTime();
                if (subscription != null) {
                    endTime = subscription.getExpirationDate();
                }
                item.setText(6, endTime == null ? LMUIMessages.dialog_area_column_text_perpetual : LMUtils.HR_DATE_FORMAT.format(endTime));

                item.setText(7, LicenseUIUtils.getLicenseUserNumber(license));
                item.setText(8, LicenseUIUtils.getLicenseSupportPeriod(license));
                // The state column is the manager's status text for this license against the
                // product.
                item.setText(9, licenseManager.getLicenseValidationStatus(product, license));
            }
        }

        // Columns are packed after the rows are filled, so their widths fit the actual contents.
        UIUtils.packColumns(licTable);
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent)
    {
        createButton(parent, IMPORT_BUTTON_ID, LMUIMessages.dialog_area_button_import, false);
        createButton(parent, DELETE_BUTTON_ID, LMUIMessages.dialog_area_button_delete, false);
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, true);
    }

    @Override
    protected void buttonPressed(int buttonId)
    {
        if (buttonId == IMPORT_BUTTON_ID) {
            LicenseImportDialog licenseImportDialog = new LicenseImportDialog(getShell());
            // The table is re-read only when the import dialog ends with OK; a cancelled import
            // changes nothing.
            if (licenseImportDialog.open() == IDialogConstants.OK_ID) {
                refreshLicenseTable();
            }
            return;
        }
        if (buttonId == DELETE_BUTTON_ID) {
            try {
                deleteSelectedLicense();
            } catch (LMException e) {
                // A failed delete is reported and the dialog stays open.
                DBWorkbench.getPlatformUI().showError("Delete license", "Error deleting license", e);
            }
            // The refresh runs whether or not the delete succeeded, so rows already deleted before
            // an exception disappear from the table.
            refreshLicenseTable();
            return;
        }
        // Remaining ids, including the Close button's OK_ID, get the default Dialog behaviour.
        super.buttonPressed(buttonId);
    }

    /**
     * Walks the selected rows; the table has no SWT.MULTI style, so there is at most one. Trial
     * licenses are refused with an error box. Other licenses are deleted only after the user
     * answers Yes, and an LMException from the manager ends the loop and reaches buttonPressed.
     */
    private void deleteSelectedLicense() throws LMException {
        for (TableItem item : licTable.getSelection()) {
            LMLicense license = (LMLicense) item.getData();
            if (license.getLicenseType() == LMLicenseType.TRIAL) {
                MessageBox messageBox = new MessageBox(getShell(), SWT.ICON_ERROR);
                messageBox.setText("Delete license");
                messageBox.setMessage("You can't delete trial license.");
                messageBox.open();
            } else {
                MessageBox messageBox = new MessageBox(getShell(), SWT.ICON_INFORMATION | SWT.YES | SWT.NO);
                messageBox.setText("Delete license");
                messageBox.setMessage("Are you sure you want to delete license '" + license.getLicenseId() + "'?\n" +
                    "You won't be able to undo this operation although you can import this license again.");
                if (messageBox.open() == SWT.YES) {
                    licenseManager.deleteLicense(product, license);

                    // The row is removed at once after a successful delete; buttonPressed then
                    // rebuilds the whole table anyway.
                    licTable.remove(licTable.indexOf(item));
                }
            }
        }
    }

}
