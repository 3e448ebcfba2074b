/*
 * Runs the licence dialogs without a full workbench. main builds the SWT display and shell, starts
 * the UI activator, registers a licence manager and product with LMAppUtils, then picks one of
 * three flows from the first argument. checkLicense loops between validation and the
 * missing-licence dialog, and openRenewPopup builds the renew popup's title and message from the
 * newest licence. The activator is stopped and the display disposed only after the chosen flow
 * returns, since each dialog's open blocks until it closes.
 */
package com.renritor.lm.example;

import com.renritor.lm.app.LMAppUtils;
import com.renritor.lm.internal.ui.LMUIActivator;
import com.renritor.lm.internal.ui.LMUIMessages;
import com.renritor.lm.ui.LicenseImportDialog;
import com.renritor.lm.ui.LicenseInfoDialog;
import com.renritor.lm.ui.LicenseManagementDialog;
import com.renritor.lm.ui.LicenseMissingDialog;
import com.renritor.lm.ui.LicenseRenewsDialog;
import com.renritor.lm.ui.LicenseTrialDialog;
import com.renritor.lm.ui.LicenseUIUtils;

import java.io.File;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.jkiss.lm.LMLicense;
import org.jkiss.lm.LMLicenseManager;
import org.jkiss.lm.LMProduct;
import org.jkiss.lm.LMUtils;
import org.jkiss.lm.LMValidateException;

/**
 * Plays the host application: starts the plug-in, hands it the licence manager and the product,
 * and opens the dialogs as the host does. No argument runs the start-up licence check, "info"
 * opens the licence information and "renew" the renew popup.
 */
public class LicenseHostExample {

    public static void main(String[] args) throws Exception {
        Display display = new Display();
        Shell shell = new Shell(display);
        LMUIActivator activator = new LMUIActivator();
        // Started before any dialog opens, because the renew popup's suppression flags and the
        // trial form's fields live in the activator's preference store.
        activator.start(null);

        LMLicenseManager licenseManager = new LMLicenseManager(new File(DBWorkbench.getPlatform().getWorkspace().getFolder(), "licenses"));
        LMProduct product = new LMProduct("acme", "Acme", "1.0");
        LMAppUtils.initialize(licenseManager, product);

        // Only the first argument is read; no argument, or any value other than "info" or "renew",
        // runs the start-up check.
        String mode = args.length == 0 ? "" : args[0];
        switch (mode) {
            case "info" -> new LicenseInfoDialog(shell, licenseManager, product).open();
            case "renew" -> openRenewPopup(shell, licenseManager, product);
            default -> checkLicense(shell, licenseManager, product);
        }

        activator.stop(null);
        display.dispose();
    }

    /**
     * The start-up check: while no licence is valid, the missing-licence dialog's return code says
     * what to open next, until Exit.
     */
    private static void checkLicense(Shell shell, LMLicenseManager licenseManager, LMProduct product) {
        while (true) {
            try {
                // Returns normally only when a valid licence exists, which ends the loop;
                // otherwise the thrown LMValidateException carries the reason the dialog shows.
                licenseManager.getValidProductLicense(new NullProgressMonitor(), LicenseUIUtils.getClientId(), product, true);
                return;
            } catch (LMValidateException e) {
                // After the import, trial or licence manager dialog closes, the loop validates
                // again, so this dialog comes back until a licence validates or the user leaves.
                switch (new LicenseMissingDialog(shell, licenseManager, product, e).open()) {
                    case LicenseMissingDialog.IMPORT_BUTTON_ID -> new LicenseImportDialog(shell).open();
                    case LicenseMissingDialog.TRIAL_BUTTON_ID -> new LicenseTrialDialog(shell, licenseManager, product).open();
                    case LicenseMissingDialog.LM_BUTTON_ID -> new LicenseManagementDialog(shell, licenseManager, product).open();
                    // Exit, or any other return code, ends the check even though no licence
                    // validated.
                    default -> {
                        return;
                    }
                }
            }
        }
    }

    private static void openRenewPopup(Shell shell, LMLicenseManager licenseManager, LMProduct product) {
        // Key of the suppression flag: product id "p" and version "2" give "p-2".
        String productVersionId = product.getId() + "-" + product.getVersion();
        if (LicenseRenewsDialog.isSuppressedFor(productVersionId)) {
            System.out.println("The renew popup is suppressed for " + productVersionId);
            return;
        }
        // The newest stored licence comes with the refusal, as none is valid
        LMLicense newest;
        try {
            newest = licenseManager.getValidProductLicense(new NullProgressMonitor(), LicenseUIUtils.getClientId(), product, true);
        } catch (LMValidateException e) {
            newest = e.getLicense();
        }
        String title = LMUIMessages.dialog_renew_license_extend_license_title;
        String message = LMUIMessages.dialog_renew_license_license_expiration_message;
        String endDate = null;
        // No licence, or one without an end time, gets the end-of-support message and leaves
        // endDate null; otherwise the formatted end date is used, with the subscription title and
        // text when the licence is a subscription.
        if (newest == null || newest.getLicenseEndTime() == null) {
            message = LMUIMessages.dialog_renew_license_license_end_of_support_message;
        } else {
            endDate = LMUtils.HR_DATE_FORMAT.format(newest.getLicenseEndTime());
            if (newest.isSubscription()) {
                title = LMUIMessages.dialog_renew_license_extend_subscription_title;
                message = LMUIMessages.dialog_renew_license_subscription_expiration_message;
            }
        }
        // Binds the product name and version, joined by a space, to the first placeholder and the
        // end date, null in the end-of-support case, to the second.
        message = NLS.bind(message, product.getName() + " " + product.getVersion(), endDate);
        new LicenseRenewsDialog(shell, title, message, productVersionId, newest).open();
    }
}
