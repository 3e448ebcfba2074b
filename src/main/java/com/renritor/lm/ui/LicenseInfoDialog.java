/*
 * Shows the details of one license in a read-only, two-column group, or an explanatory message
 * when there is none. The license is the one passed to setViewLicense, or, when that was never
 * called, the product's valid license that getProductLicense asks the license manager for,
 * recording any validation failure. Which rows appear depends on whether the license is a
 * subscription and whether its format is STANDARD. The button bar offers Export and OK, plus a
 * License Manager button only when no license was passed in. setViewLicense must be called before
 * open, because building the dialog area and the buttons reads that field.
 */
package com.renritor.lm.ui;

import com.renritor.lm.internal.ui.LMUIMessages;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.lm.LMLicense;
import org.jkiss.lm.LMLicenseFormat;
import org.jkiss.lm.LMLicenseManager;
import org.jkiss.lm.LMProduct;
import org.jkiss.lm.LMSubscription;
import org.jkiss.lm.LMValidateException;

/**
 * LicenseInfoDialog
 */
public class LicenseInfoDialog extends Dialog {

    /**
     * Custom ids for the two extra buttons, picked out in buttonPressed and told apart there from
     * IDialogConstants.OK_ID.
     */
    private static final int MANAGER_BUTTON_ID = 3000;
    private static final int EXPORT_BUTTON_ID = 3001;

    private final LMLicenseManager licenseManager;
    private final LMProduct product;
    /**
     * A license chosen by the caller to display; null means getProductLicense looks the license up
     * through the manager instead.
     */
    private LMLicense viewLicense = null;
    /**
     * Set by getProductLicense when the manager lookup throws; createDialogArea shows its message
     * in place of the license rows.
     */
    private LMValidateException validateException = null;

    public LicenseInfoDialog(Shell parentShell, LMLicenseManager licenseManager, LMProduct product)
    {
        super(parentShell);
        this.licenseManager = licenseManager;
        this.product = product;
    }

    /**
     * Must be called before open(), since createDialogArea and createButtonsForButtonBar read
     * viewLicense while the dialog is being built.
     */
    void setViewLicense(LMLicense viewLicense) {
        this.viewLicense = viewLicense;
    }


    @Override
    protected boolean isResizable()
    {
        return true;
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {
        getShell().setText(LMUIMessages.dialog_area_title_text_license_information);

        // The lookup has to come before the null check below, which relies on validateException
        // having been filled by a failed lookup.
        LMLicense licInfo = getProductLicense();

        Composite composite = (Composite) super.createDialogArea(parent);

        Group infoGroup = UIUtils.createControlGroup(composite, LMUIMessages.dialog_area_control_group_license, 2, GridData.FILL_BOTH, 0);

        if (licInfo == null) {
            Label label = new Label(infoGroup, SWT.NONE);
            GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
            gd.horizontalSpan = 2;
            label.setLayoutData(gd);
            // With no license there is either a recorded validation error, whose message is shown,
            // or a lookup that simply found nothing, which gets the fixed text.
            label.setText(validateException == null ? "No Valid License Found" : validateException.getMessage());
        } else {
            LMSubscription subscription = null;
            // Subscription details are fetched only for subscription licenses; from here on a
            // non-null subscription switches both the users/support rows and the date rows.
            if (licInfo.isSubscription()) {
                subscription = licenseManager.getSubscriptionInfo(licInfo);
            }
            UIUtils.createLabelText(infoGroup, LMUIMessages.dialog_area_label_text_product, product.getName(), SWT.BORDER | SWT.READ_ONLY);

            {
                GridData gd = new GridData(GridData.FILL_HORIZONTAL);
                gd.horizontalSpan = 2;
                gd.minimumWidth = 300;
                new Label(infoGroup, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(gd);
            }

            UIUtils.createLabelText(infoGroup, LMUIMessages.dialog_area_label_text_license_id, licInfo.getLicenseId(), SWT.BORDER | SWT.READ_ONLY);
            UIUtils.createLabelText(infoGroup, LMUIMessages.dialog_area_label_text_license_type, licInfo.getLicenseTypeFull(), SWT.BORDER | SWT.READ_ONLY);
            UIUtils.createLabelText(infoGroup, LMUIMessages.dialog_area_label_text_license_to, licInfo.getOwnerFull(), SWT.BORDER | SWT.READ_ONLY);
            // The owner email row is added for every format except STANDARD.
            if (licInfo.getFormat() != LMLicenseFormat.STANDARD) {
                UIUtils.createLabelText(infoGroup, LMUIMessages.dialog_area_label_text_license_email, licInfo.getOwnerEmail(), SWT.BORDER | SWT.READ_ONLY);
            }

            {
                GridData gd = new GridData(GridData.FILL_HORIZONTAL);
                gd.horizontalSpan = 2;
                gd.minimumWidth = 300;
                new Label(infoGroup, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(gd);
            }

            // Users and support period are shown only for non-STANDARD licenses that have no
            // subscription info; the support row also needs a positive year count.
            if (licInfo.getFormat() != LMLicenseFormat.STANDARD && subscription == null) {
                UIUtils.createLabelText(infoGroup, LMUIMessages.dialog_area_label_text_users,
                    LicenseUIUtils.getLicenseUserNumber(licInfo), SWT.BORDER | SWT.READ_ONLY
                );

                if (licInfo.getYearsNumber() > 0) {
                    UIUtils.createLabelText(infoGroup, LMUIMessages.dialog_area_label_text_support_period,
                        LicenseUIUtils.getLicenseSupportPeriod(licInfo), SWT.BORDER | SWT.READ_ONLY
                    );
                }
            }
            // With subscription info, the dates shown are the last renew date and expiration date
            // taken from the subscription, not from the license itself.
            if (subscription != null) {
                UIUtils.createLabelText(infoGroup, LMUIMessages.dialog_area_label_text_renew_time,
                    LMUIConstants.DATE_FORMAT.format(subscription.getLastRenewDate()), SWT.BORDER | SWT.READ_ONLY
                );

                UIUtils.createLabelText(infoGroup, LMUIMessages.dialog_area_label_text_expire_time,
                    LMUIConstants.DATE_FORMAT.format(subscription.getExpirationDate()), SWT.BORDER | SWT.READ_ONLY
                );
            } else {
                // Without a subscription the dates come from the license: issue time, start time
                // shown under the renew label, and end time. For example, a non-subscription
                // license with a null end time gets the perpetual text as its end row.
                UIUtils.createLabelText(infoGroup, LMUIMessages.dialog_area_label_text_issue_time,
                    LMUIConstants.DATE_FORMAT.format(licInfo.getLicenseIssueTime()), SWT.BORDER | SWT.READ_ONLY
                );
                UIUtils.createLabelText(infoGroup, LMUIMessages.dialog_area_label_text_renew_time,
                    LMUIConstants.DATE_FORMAT.format(licInfo.getLicenseStartTime()), SWT.BORDER | SWT.READ_ONLY
                );
                UIUtils.createLabelText(infoGroup, LMUIMessages.dialog_area_label_text_end_time,
                    licInfo.getLicenseEndTime() == null ? LMUIMessages.dialog_area_label_text_perpetual : LMUIConstants.DATE_FORMAT.format(licInfo.getLicenseEndTime()), SWT.BORDER | SWT.READ_ONLY
                );
            }
        }

        return parent;
    }

    /**
     * Returns viewLicense when set; otherwise it queries the manager with the client id and a
     * NullProgressMonitor, so no progress is reported. A lookup failure leaves the result null and
     * stores the exception in validateException.
     */
    private LMLicense getProductLicense() {
        LMLicense licInfo = this.viewLicense;
        if (licInfo == null) {
            // Find a valid license for the product
            try {
                licInfo = licenseManager.getValidProductLicense(new NullProgressMonitor(), LicenseUIUtils.getClientId(), product, true);
            } catch (LMValidateException e) {
                validateException = e;
            }
        }
        return licInfo;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent)
    {
        ((GridData)parent.getLayoutData()).grabExcessHorizontalSpace = true;

        // The License Manager button appears only when no license was passed in, so a dialog
        // opened for a row of the management table does not offer to open another management
        // dialog.
        if (this.viewLicense == null) {
            Button lmButton = createButton(parent, MANAGER_BUTTON_ID, LMUIMessages.dialog_area_button_license_manager,
                false);
            ((GridData) lmButton.getLayoutData()).horizontalAlignment = SWT.BEGINNING;
            ((GridData) lmButton.getLayoutData()).grabExcessHorizontalSpace = true;

        }

        createButton(parent, EXPORT_BUTTON_ID, LMUIMessages.dialog_area_button_export, false);

        Button okButton = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
            true);
        ((GridData) okButton.getLayoutData()).horizontalAlignment = SWT.END;
    }

    @Override
    protected void buttonPressed(int buttonId)
    {
        switch (buttonId) {
            case MANAGER_BUTTON_ID:
                // Closes this dialog with the OK code first and then opens the management dialog
                // on the same manager and product.
                super.buttonPressed(IDialogConstants.OK_ID);
                LicenseManagementDialog licenseManagementDialog = new LicenseManagementDialog(
                    getShell(), licenseManager, product);
                licenseManagementDialog.open();
                break;
            case EXPORT_BUTTON_ID:
                // Export calls getProductLicense again, so without a viewLicense the manager is
                // queried a second time rather than reusing the license shown.
                LicenseExportDialog exportDialog = new LicenseExportDialog(getShell(), getProductLicense());
                exportDialog.open();
                break;
            default:
                // Everything else, including OK, goes to the standard Dialog handling.
                super.buttonPressed(buttonId);
        }
    }

}
