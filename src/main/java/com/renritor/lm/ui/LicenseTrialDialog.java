/*
 * Shows a resizable form that collects an e-mail, first and last name and an optional company,
 * prefilled from the plugin preference store, and requests a trial license when Generate is
 * pressed. Generate goes through buttonPressed to generateLicense, which validates the three
 * required fields, saves all four values to preferences, then calls
 * LMPublicAPI.generateTrialLicense inside run. While the request executes in a forked modal
 * context, run shows the progress part and disables the button bar, then restores both. The dialog
 * closes only when the returned status is OK.
 */
package com.renritor.lm.ui;

import com.renritor.lm.internal.ui.LMUIActivator;
import com.renritor.lm.internal.ui.LMUIMessages;
import com.renritor.lm.validate.LMPublicAPI;

import java.lang.reflect.InvocationTargetException;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.ControlEnableState;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.jface.wizard.ProgressMonitorPart;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.preferences.DBPPreferenceStore;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.lm.LMLicenseManager;
import org.jkiss.lm.LMProduct;
import org.jkiss.utils.CommonUtils;

public class LicenseTrialDialog extends Dialog {

    private final LMLicenseManager licenseManager;
    private final LMProduct product;

    private Text emailText;
    private Text firstNameText;
    private Text lastNameText;
    private Text companyText;

    private ProgressMonitorPart monitorPart;

    public LicenseTrialDialog(Shell parentShell, LMLicenseManager licenseManager, LMProduct product) {
        super(parentShell);
        this.licenseManager = licenseManager;
        this.product = product;
    }

    @Override
    protected boolean isResizable() {
        return true;
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {
        DBPPreferenceStore prefStore = LMUIActivator.getDefault().getPreferences();

        getShell().setText("Trial License");

        Composite composite = (Composite) super.createDialogArea(parent);

        Group infoGroup = UIUtils.createControlGroup(composite, "User Information", 2, GridData.FILL_BOTH, 0);

        // Each field starts with the value saved by the last Generate attempt that passed
        // validation, even if that request then failed.
        emailText = UIUtils.createLabelText(infoGroup, "E-Mail (*)", CommonUtils.toString(prefStore.getString(LMUIConstants.TRIAL_EMAIL)));
        firstNameText = UIUtils.createLabelText(infoGroup, "First Name (*)", CommonUtils.toString(prefStore.getString(LMUIConstants.TRIAL_FIRST_NAME)));
        lastNameText = UIUtils.createLabelText(infoGroup, "Last Name (*)", CommonUtils.toString(prefStore.getString(LMUIConstants.TRIAL_LAST_NAME)));
        companyText = UIUtils.createLabelText(infoGroup, "Company", CommonUtils.toString(prefStore.getString(LMUIConstants.TRIAL_COMPANY)));

        UIUtils.createLabel(composite, "In order to generate trial license you have to have internet access.");
        UIUtils.createLink(composite, "You also can obtain trial license on the <a>web site</a>", new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                UIUtils.launchProgram(LMUIConstants.TRIAL_WEB_LINK);
            }
        });

        // A user cancel marks the monitor canceled and also calls cancelCurrentOperation.
        monitorPart = new ProgressMonitorPart(composite, null, true) {
            @Override
            public void setCanceled(boolean b) {
                super.setCanceled(b);
                if (b) {
                    cancelCurrentOperation();
                }
            }
        };
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.grabExcessHorizontalSpace = true;
        gd.horizontalIndent = 20;
        gd.verticalIndent = 0;
        monitorPart.setLayoutData(gd);
        // Hidden until run shows it for the length of a request.
        monitorPart.setVisible(false);

        return parent;
    }

    /**
     * ModalContext runs the runnable on a separate thread while keeping the SWT event loop alive,
     * so the progress part repaints; exceptions from the runnable surface as
     * InvocationTargetException.
     */
    private void run(IRunnableWithProgress runnable) throws InvocationTargetException, InterruptedException {
        if (monitorPart != null) {
            monitorPart.setVisible(true);
            monitorPart.layout();
            monitorPart.attachToCancelComponent(null);
        }

        // Disabling the button bar stops Generate from starting a second request, and the finally
        // block re-enables it even when the request throws.
        ControlEnableState buttonsEnableState = ControlEnableState.disable(getButtonBar());
        try {
            ModalContext.run(runnable, true, monitorPart, getShell().getDisplay());
        }
        finally {
            buttonsEnableState.restore();

            if (monitorPart != null) {
                monitorPart.done();
                monitorPart.setVisible(false);
            }
        }
    }

    private void cancelCurrentOperation() {

    }

    protected void createButtonsForButtonBar(Composite parent)
    {
        createButton(parent, IDialogConstants.OK_ID, "Generate", true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    @Override
    protected void buttonPressed(int id) {
        // Returning before super keeps the dialog open after a failed generation; Cancel falls
        // through and closes it.
        if (id == IDialogConstants.OK_ID) {
            if (!generateLicense()) {
                return;
            }
        }
        super.buttonPressed(id);
    }

    private boolean generateLicense() {
        try {
            DBPPreferenceStore prefStore = LMUIActivator.getDefault().getPreferences();

            String email = validateFieldPresence("E-Mail", ".+@.+\\..+", emailText);
            // The pattern must match the whole value, so a name containing a space, such as Ann
            // Marie, is rejected.
            String firstName = validateFieldPresence("First Name", "\\w+", firstNameText);
            String lastName = validateFieldPresence("Last Name", "\\w+", lastNameText);
            String company = companyText.getText();

            prefStore.setValue(LMUIConstants.TRIAL_EMAIL, email);
            prefStore.setValue(LMUIConstants.TRIAL_FIRST_NAME, firstName);
            prefStore.setValue(LMUIConstants.TRIAL_LAST_NAME, lastName);
            prefStore.setValue(LMUIConstants.TRIAL_COMPANY, company);

            // A one-slot array lets the lambda, which runs on another thread, pass its status
            // back; run returns only after the lambda finishes.
            IStatus[] result = new IStatus[1];

            run(monitor -> result[0] = LMPublicAPI.generateTrialLicense(
                monitor,
                licenseManager,
                LicenseUIUtils.getClientId(),
                product,
                email,
                firstName,
                lastName,
                company));

            IStatus trial = result[0];

            if (!trial.isOK()) {
                DBWorkbench.getPlatformUI().showError(
                    LMUIMessages.dialog_trial_license_error_request_title,
                    LMUIMessages.dialog_trial_license_error_request_message,
                    trial);
            }
            return trial.isOK();
        } catch (Exception e) {
            // Any failure, from validation or from the request itself, is shown with its message
            // and keeps the dialog open.
            DBWorkbench.getPlatformUI().showMessageBox(
                "Invalid trial form data",
                "Invalid form data:\n" + e.getMessage(),
                true);
            return false;
        }
    }

    /**
     * Returns the text as typed, without trimming. On an empty or non-matching value it moves
     * focus to that field before throwing, so the user lands where the correction is needed.
     */
    private String validateFieldPresence(String fieldName, String pattern, Text text) throws DBException {
        String fieldValue = text.getText();
        if (fieldValue.isEmpty()) {
            text.setFocus();
            throw new DBException("You must enter " + fieldName);
        }
        if (!Pattern.compile(pattern).matcher(fieldValue).matches()) {
            text.setFocus();
            throw new DBException("Invalid field value: " + fieldName);
        }
        return fieldValue;
    }
}
