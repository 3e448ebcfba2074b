/*
 * Explains that no usable license exists and offers ways out, returning the user's choice to the
 * caller through the dialog return code. createDialogArea chooses one license from the manager's
 * list for the product, picks a title and message from it and from the validation error given to
 * the constructor, and shows the product, the chosen license and a purchase link. Import, License
 * Manager and, when no earlier trial exists, Trial close the dialog with their own id as return
 * code. Exit cancels.
 */
package com.renritor.lm.ui;

import java.util.Date;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IconAndMessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.lm.LMLicense;
import org.jkiss.lm.LMLicenseManager;
import org.jkiss.lm.LMLicenseType;
import org.jkiss.lm.LMProduct;
import org.jkiss.lm.LMStatusDetails;
import org.jkiss.lm.LMUtils;
import org.jkiss.lm.LMValidateException;
import org.jkiss.utils.CommonUtils;

/**
 * Dialog shown when no valid license is available
 */
public class LicenseMissingDialog extends IconAndMessageDialog {
    /**
     * These ids are also the return codes open() yields, so the caller can tell which action the
     * user picked.
     */
    public static final int IMPORT_BUTTON_ID = 1000;
    public static final int TRIAL_BUTTON_ID = 1001;
    public static final int LM_BUTTON_ID = 1002;

    private final LMLicenseManager licenseManager;
    private final LMProduct product;
    /**
     * The error passed in by the caller; when a license exists and this is non-null, its message
     * becomes the dialog text.
     */
    private final Throwable validationError;

    public LicenseMissingDialog(Shell parentShell, LMLicenseManager licenseManager, LMProduct product, Throwable validationError)
    {
        super(parentShell);
        this.licenseManager = licenseManager;
        this.product = product;
        this.validationError = validationError;
    }

    @Override
    protected boolean isResizable()
    {
        return true;
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {
        LMLicense[] licenses = licenseManager.getProductLicenses(product);
        // Search the most recent license (may be expired)
        LMLicense topLicense = null;
        Date topLicenseStartDate = null;
        // The first license is always taken; after that, a non-TRIAL license replaces the current
        // pick whatever its start time, and a TRIAL one replaces it only if it starts later. For
        // example, with licenses in the order [trial starting day 10, standard starting day 5],
        // the standard one ends up chosen.
        for (LMLicense license : licenses) {
            if (topLicenseStartDate == null || license.getLicenseType() != LMLicenseType.TRIAL ||
                license.getLicenseStartTime().compareTo(topLicenseStartDate) > 0)
            {
                topLicense = license;
                topLicenseStartDate = topLicense.getLicenseStartTime();
            }
        }

        String errorTitle;
        // The text is picked in this order: no license at all, then a supplied validation error,
        // then the chosen license's own status message and details for the product.
        if (topLicense == null) {
            errorTitle = "No license found";
            // message is the inherited IconAndMessageDialog field, and it must be set before
            // createMessageArea below reads it.
            message = "License for '" + product.getName() + "' not found" + ".\n" +
                "You need to import a valid license or obtain a new one.";
        } else if (validationError != null) {
            errorTitle = "License validation failed";
            message = CommonUtils.notEmpty(validationError.getMessage());
        } else {
            LMStatusDetails licenseStatus = topLicense.getLicenseStatus(product);
            errorTitle = licenseStatus.getMessage();
            message = licenseStatus.getDetails();
        }

        // The shell title is the error title chosen above.
        getShell().setText(errorTitle);

        Composite composite = (Composite) super.createDialogArea(parent);

        // A two-column placeholder so the icon and the message created by createMessageArea sit
        // side by side.
        Composite messagePlaceholder = UIUtils.createPlaceholder(composite, 2, 5);
        super.createMessageArea(messagePlaceholder);

        Group licGroup = UIUtils.createControlGroup(composite, "License", 2, GridData.FILL_BOTH, 0);
        {
            Text nameText = UIUtils.createLabelText(licGroup, "Product", product.getName() + " " + product.getVersion(), SWT.BORDER | SWT.READ_ONLY);
            nameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        }
        // The license row appears only when a license was found and shows its id, type display
        // name and start date.
        if (topLicense != null) {
            Text licText = UIUtils.createLabelText(licGroup, "License", topLicense.getLicenseId() + " - " + topLicense.getLicenseType().getDisplayName() + ", starts at " + LMUtils.HR_DATE_FORMAT.format(topLicense.getLicenseStartTime()), SWT.BORDER | SWT.READ_ONLY);
            licText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        }

        Link detailsLabel = new Link(licGroup, SWT.NONE);
        // The link text depends on whether any license exists; the listener below opens the same
        // fixed page for any link clicked.
        if (topLicense == null) {
            detailsLabel.setText(
                "If you have product license then you can import it by pressing the Import button.\n" +
                    "You can buy a license on Acme the <a href=\"buy\">web site</a> or you can use trial license."
            );
        } else {
            detailsLabel.setText("You can buy or renew license on the official <a href=\"buy\">web site</a>.\n");
        }
        detailsLabel.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                UIUtils.openWebBrowser("https://acme.example/trial");
            }
        });
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.horizontalSpan = 2;
        detailsLabel.setLayoutData(gd);
        return parent;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent)
    {
        Button lmButton = createButton(parent, LM_BUTTON_ID, "License Manager", true);
        lmButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        createButton(parent, IMPORT_BUTTON_ID, "Import License", true);
        createButton(parent, TRIAL_BUTTON_ID, "Trial", false);
        createButton(parent, IDialogConstants.CANCEL_ID, "Exit", false);
    }

    @Override
    protected Image getImage() {
        // Always uses the standard error icon next to the message.
        return getErrorImage();
    }

    @Override
    protected void buttonPressed(int buttonId)
    {
        switch (buttonId) {
            // Import and License Manager only close with their own id; the caller decides what to
            // do with it.
            case IMPORT_BUTTON_ID: {
                setReturnCode(IMPORT_BUTTON_ID);
                close();
                break;
            }
            case TRIAL_BUTTON_ID: {
                try {
                    // The trial button first asks the manager whether a trial license already
                    // exists for this client and product.
                    LMLicense trial = licenseManager.findTrialLicense(new NullProgressMonitor(), LicenseUIUtils.getClientId(), product);
                    // An existing trial blocks a new one: an error box is shown and the dialog
                    // stays open.
                    if (trial != null) {
                        MessageBox messageBox = new MessageBox(getShell(), SWT.ICON_ERROR);
                        messageBox.setText("Can't generate trial license");
                        messageBox.setMessage("You can't generate second trial license. Old one has expired");
                        messageBox.open();
                    } else {
                        setReturnCode(TRIAL_BUTTON_ID);
                        close();
                    }
                } catch (LMValidateException e) {
                    // A trial lookup failure is reported, and the dialog stays open.
                    DBWorkbench.getPlatformUI().showError("Error reading trial license", "Bad trial license", e);
                }
                break;
            }
            case LM_BUTTON_ID: {
                setReturnCode(LM_BUTTON_ID);
                close();
                break;
            }
            default:
                // The Exit button uses CANCEL_ID, so default handling cancels the dialog with the
                // cancel return code.
                super.buttonPressed(buttonId);
        }
    }

}
