/*
 * Lets the user paste or load license text. On Import it normalizes the text, checks that it
 * decodes, imports it through the license service, and then validates it: online for
 * subscriptions, and locally against the active product otherwise. buttonPressed intercepts the OK
 * button and keeps the dialog open whenever the import reports failure. A license that fails
 * validation after import is deleted from the service again, so it does not stay installed.
 */
package com.renritor.lm.ui;

import com.renritor.lm.app.LMAppUtils;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.dbeaver.ui.dialogs.BaseDialog;
import org.jkiss.dbeaver.ui.dialogs.DialogUtils;
import org.jkiss.dbeaver.utils.GeneralUtils;
import org.jkiss.lm.LMException;
import org.jkiss.lm.LMLicense;
import org.jkiss.lm.LMService;
import org.jkiss.lm.LMStatusDetails;
import org.jkiss.lm.LMUtils;
import org.jkiss.lm.LMValidateException;
import org.jkiss.utils.IOUtils;

public class LicenseImportDialog extends BaseDialog {

    private static final Log log = Log.getLog(LicenseImportDialog.class);

    private Text licenseText;

    public LicenseImportDialog(Shell parentShell) {
        super(parentShell, "Import License", null);
    }

    @Override
    protected boolean isResizable() {
        return true;
    }

    @Override
    protected Composite createDialogArea(Composite parent) {
        Composite composite = super.createDialogArea(parent);
        Label infoLabel = new Label(composite, SWT.NONE);
        infoLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        infoLabel.setText("Copy/paste license text or load it from file");

        Group licenseGroup = UIUtils.createControlGroup(composite, "License", 1, GridData.FILL_BOTH, 0);
        licenseText = new Text(licenseGroup, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
        GridData gd = new GridData(GridData.FILL_BOTH);
        // The text box starts about 6 lines tall and 30 line-heights wide, scaled to the font.
        gd.heightHint = licenseText.getLineHeight() * 6;
        gd.widthHint = licenseText.getLineHeight() * 30;
        licenseText.setLayoutData(gd);

        Composite buttonsBar = UIUtils.createPlaceholder(licenseGroup, 2, 5);
        UIUtils.createPushButton(buttonsBar, "Paste", PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_TOOL_PASTE))
            .addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                copyLicenseFromClipboard();
            }
        });
        UIUtils.createPushButton(buttonsBar, "Load", PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FILE))
            .addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    loadLicenseFromFile();
                }
            });

        return parent;
    }

    private void loadLicenseFromFile() {
        // The "*" filter comes first, so every file is listed by default, with .txt and .lic as
        // alternatives.
        File file = DialogUtils.openFile(getShell(), new String[]{"*", "*.txt", "*.lic"});
        if (file != null) {
            try {
                // Reads the whole file as UTF-8 and replaces the text box contents only on a
                // non-null result. On an I/O error the error is shown and the existing text is
                // left unchanged.
                String fileContents = IOUtils.toString(file, GeneralUtils.UTF8_ENCODING);
                if (fileContents != null) {
                    licenseText.setText(fileContents);
                }
            } catch (IOException e) {
                DBWorkbench.getPlatformUI().showError("Load license", "Error loading license from file", e);
            }
        }
    }

    private void copyLicenseFromClipboard() {
        Clipboard clipboard = new Clipboard(Display.getCurrent());
        Object textContents = clipboard.getContents(TextTransfer.getInstance());
        // When the clipboard holds no text, getContents yields no String, so the text box keeps
        // its current contents.
        if (textContents instanceof String) {
            licenseText.setText(textContents.toString());
        }
    }

    /**
     * Returns true once a license has been imported, and false when the dialog should stay open.
     * Each failure path shows its own error before returning.
     */
    private boolean importLicenseFromText() {
        LMService licenseService = LMAppUtils.getLicenseService();
        String licenseEncoded = licenseText.getText().trim();
        // Text that starts with one of two known header prefixes is cut at its first "--", so the
        // header line is dropped. For example, "License Key\n--ABC==" becomes "--ABC==".
        if (licenseEncoded.startsWith("DBeaver") || licenseEncoded.startsWith("License Key")) {
            int divPos = licenseEncoded.indexOf("--");
            if (divPos != -1) {
                licenseEncoded = licenseEncoded.substring(divPos);
            }
        }
        boolean strangeLicense = false;
        // Single-line text keeps only what follows the first "//", trimmed; for example, "id //
        // --XYZ==" becomes "--XYZ==". Without a "//", the text is kept as is but marked strange,
        // so a decode failure shows the longer explanatory message.
        if (!licenseEncoded.contains("\n")) {
            int divPos = licenseEncoded.indexOf("//");
            if (divPos != -1) {
                licenseEncoded = licenseEncoded.substring(divPos + "//".length()).trim();
            } else {
                strangeLicense = true;
            }
        }

        // Checked after the cuts above, since text such as "id //" trims down to nothing.
        if (licenseEncoded.isEmpty()) {
            DBWorkbench.getPlatformUI().showError("Empty license", "You have to fill (copy) license text");
            return false;
        }

        // At least try to check if this is a correct encoded license (or false phrase)
        try {
            // Parses only to catch malformed text early; the result is discarded, and the real
            // import follows below.
            LMUtils.readEncryptedString(new StringReader(licenseEncoded));
        } catch (IOException e) {
            if (strangeLicense) {
                DBWorkbench.getPlatformUI().showError(
                    "Incorrect license text",
                    "License text is incorrect.\n" +
                        "License text usually consists of several lines, it starts with -- characters and ends with ==.\n" +
                        "Please recheck the license text. You can get correct license text on your profile page on the website."
                );
            } else {
                DBWorkbench.getPlatformUI().showError("Decode license", "Error decoding license text", e);
            }
            return false;
        }

        final LMLicense license;
        try {
            // From here on the license is stored in the service, so any later validation failure
            // has to delete it again.
            license = licenseService.importProductLicense(licenseEncoded);
        } catch (LMException e) {
            log.error(e);
            DBWorkbench.getPlatformUI().showError("Can't load license", "Error importing license text", e);
            return false;
        }
        // Subscriptions are checked against the server inside a progress dialog. All other
        // licenses are checked locally.
        if (license.isSubscription()) {
            // Subscription requires online check
            try {
                try {
                    // The runnable may throw only InvocationTargetException, so LMException is
                    // wrapped in it. The inner catch then unwraps it, and the outer handler sees
                    // the original exception, such as LMValidateException.
                    UIUtils.runInProgressDialog(monitor -> {
                        try {
                            monitor.beginTask("Validate subscription", 1);
                            monitor.subTask("Check license '" + license.getLicenseId() + "' status on server");
                            licenseService.validateLicense(license);
                            monitor.done();
                        } catch (LMException e) {
                            throw new InvocationTargetException(e);
                        }
                    });
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            } catch (Throwable e) {
                // Any failure, including a cancelled or interrupted progress dialog, removes the
                // license that was just imported. A failure to delete is only logged.
                log.error(e);
                try {
                    licenseService.deleteLicense(license);
                } catch (LMException ex) {
                    // Ignore
                    log.debug(ex);
                }
                if (e instanceof LMValidateException) {
                    LMValidateException validateException = (LMValidateException) e;
                    LMStatusDetails remoteStatus = validateException.getLicense().getRemoteStatus();
                    String title, message;
                    // Status text sent by the server takes precedence over the locally built
                    // messages.
                    if (remoteStatus != null) {
                        title = remoteStatus.getMessage();
                        message = remoteStatus.getDetails();
                    } else {
                        title = "Subscription validation error";
                        switch (validateException.getStatus()) {
                            case INVALID -> message = "Invalid subscription";
                            case EXPIRED -> message = "Subscription has been expired";
                            case CANCELED -> message = "Subscription has been canceled";
                            default -> message = "Error validating subscription";
                        }
                        // For example, status EXPIRED for license ABC gives "License 'ABC'
                        // validation failed:" followed by "Subscription has been expired" on the
                        // next line.
                        message = "License '" + license.getLicenseId() + "' validation failed:\n" + message;
                    }
                    DBWorkbench.getPlatformUI().showError(title, message);
                    return false;

                } else {
                    // Unlike the validation branch, this branch does not return false, so control
                    // reaches return true and the dialog closes.
                    DBWorkbench.getPlatformUI().showError("Error validating license", "Internal error while validating license", e);
                }
            }
        } else {
            // The license is checked locally against the active product. When the status is
            // invalid, its message is shown and the license is deleted before returning false.
            LMStatusDetails licenseStatus = license.getLicenseStatus(LMAppUtils.getActiveProduct());
            if (!licenseStatus.isValid()) {
                DBWorkbench.getPlatformUI().showError(licenseStatus.getMessage(), licenseStatus.getDetails());
                try {
                    licenseService.deleteLicense(license);
                } catch (LMException e) {
                    // Ignore
                    log.debug(e);
                }
                return false;
            }
        }
        return true;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // The OK button is relabeled Import and made the default, so pressing Enter starts the
        // import.
        createButton(parent, IDialogConstants.OK_ID, "Import", true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    @Override
    protected void buttonPressed(int buttonId) {
        // Only OK runs the import. When the import fails, the method returns before calling super,
        // so the dialog stays open for the user to correct the text. Cancel goes straight to
        // super.
        if (buttonId == IDialogConstants.OK_ID) {
            if (!importLicenseFromText()) {
                return;
            }
        }
        super.buttonPressed(buttonId);
    }

}
