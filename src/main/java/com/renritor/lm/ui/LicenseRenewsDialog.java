/*
 * Shows a resizable info dialog that offers to renew a license, with a "do not show again"
 * checkbox, a renew button and a cancel button. Pressing either button saves the checkbox state
 * under a preference key built from the product version id. isSuppressedFor reads that same key,
 * so callers can skip opening the dialog.
 */
package com.renritor.lm.ui;

import com.renritor.lm.internal.ui.LMUIActivator;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IconAndMessageDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.lm.LMLicense;

/**
 * Show renew popup
 */
public class LicenseRenewsDialog extends IconAndMessageDialog {

    /**
     * Custom button id that the button bar passes back to buttonPressed.
     */
    private static final int RENEW_BUTTON_ID = 13;

    private String title;
    private String productVersionId;
    private LMLicense license;
    private Button suppressCheckbox;

    public LicenseRenewsDialog(Shell parentShell, String title, String message, String productVersionId, LMLicense license) {
        super(parentShell);
        this.title = title;
        // Inherited field that createMessageArea reads to build the message label.
        this.message = message;
        this.productVersionId = productVersionId;
        this.license = license;
    }

    protected boolean isResizable() {
        return true;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        getShell().setText(title);
        Composite composite = (Composite) super.createDialogArea(parent);

        // Two columns put the icon and the message label side by side.
        Composite msgPlaceholder = UIUtils.createPlaceholder(composite, 2, 5);
        super.createMessageArea(msgPlaceholder);

        return parent;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        ((GridLayout) parent.getLayout()).numColumns++;
        suppressCheckbox = UIUtils.createCheckbox(parent,
            "Do not show again",
            "Do not show this popup again",
            false, 1);
        suppressCheckbox.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
        // Marked as default, so pressing Enter triggers renew.
        createButton(parent, RENEW_BUTTON_ID, "Renew the license", true);
        createButton(parent, IDialogConstants.CANCEL_ID, "No, thank you", false);
    }

    protected Image getImage() {
        return getInfoImage();
    }

    @Override
    protected void buttonPressed(int buttonId) {
        // Read the checkbox before the dialog may be closed below
        LMUIActivator.getDefault().getPreferenceStore().setValue("suppressRenewAlert." + productVersionId, suppressCheckbox.getSelection());
        switch (buttonId) {
            case RENEW_BUTTON_ID:
                UIUtils.openWebBrowser("https://www.vendor.example/buy");
                // Passing OK sets the OK return code and closes the dialog after the browser
                // opens.
                super.buttonPressed(IDialogConstants.OK_ID);
                break;
        }
        super.buttonPressed(buttonId);
    }

    public static boolean isSuppressedFor(String productVersion) {
        // Returns false when the key was never stored.
        return LMUIActivator.getDefault().getPreferenceStore().getBoolean("suppressRenewAlert." + productVersion);
    }

}
