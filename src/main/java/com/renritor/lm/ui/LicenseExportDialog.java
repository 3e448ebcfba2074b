/*
 * Shows a license's encoded bytes as wrapped Base64 text in a resizable dialog, and lets the user
 * copy that text to the clipboard or save it to a file. The text is built once when the dialog
 * area is created, from the license passed to the constructor. Both buttons read the current
 * contents of the text widget, so any edits the user makes are what gets copied or saved.
 */
package com.renritor.lm.ui;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;

import org.eclipse.swt.SWT;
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
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.dbeaver.ui.dialogs.BaseDialog;
import org.jkiss.dbeaver.ui.dialogs.DialogUtils;
import org.jkiss.lm.LMLicense;
import org.jkiss.utils.Base64;
import org.jkiss.utils.IOUtils;

public class LicenseExportDialog extends BaseDialog {
    private final LMLicense licence;
    private Text licenseText;

    public LicenseExportDialog(Shell parentShell, LMLicense licence) {
        super(parentShell, "Export License", null);
        this.licence = licence;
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
        infoLabel.setText("Copy/paste license text or save it from file");

        Group licenseGroup = UIUtils.createControlGroup(composite, "License text", 1, GridData.FILL_BOTH, 0);
        licenseText = new Text(licenseGroup, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
        GridData gd = new GridData(GridData.FILL_BOTH);
        // Size hints are multiples of the line height, so the box stays about 6 lines tall and 30
        // line-heights wide whatever the font size.
        gd.heightHint = licenseText.getLineHeight() * 6;
        gd.widthHint = licenseText.getLineHeight() * 30;
        licenseText.setLayoutData(gd);
        // Encodes the license bytes to Base64, then breaks the result into lines of at most 76
        // characters. For example, 200 bytes give 268 characters, which become lines of 76, 76, 76
        // and 40.
        String exportText = Base64.splitLines(Base64.encode(licence.getEncoded()), 76);
        licenseText.setText(exportText);

        // A two-column placeholder puts the Copy and Save buttons side by side under the text box.
        Composite buttonsBar = UIUtils.createPlaceholder(licenseGroup, 2, 5);
        UIUtils.createPushButton(buttonsBar, "Copy", PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_TOOL_COPY))
            .addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                copyLicenseToClipboard();
            }
        });
        UIUtils.createPushButton(buttonsBar, "Save", PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FILE))
            .addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    saveLicenseToFile();
                }
            });

        return parent;
    }

    private void saveLicenseToFile() {
        // The text is captured before the save dialog opens. A null file means the user cancelled,
        // and nothing is written.
        String licenseText = this.licenseText.getText();
        File file = DialogUtils.selectFileForSave(getShell(), "License file");
        if (file != null) {
            // Try-with-resources closes the writer even when copying fails. Base64 output is plain
            // ASCII, so FileWriter's default charset does not change the saved characters.
            try (FileWriter os = new FileWriter(file)) {
                IOUtils.copyText(new StringReader(licenseText), os);
            } catch (IOException e) {
                DBWorkbench.getPlatformUI().showError("Save license", "Error saving license to file", e);
            }
        }
    }

    private void copyLicenseToClipboard() {
        // Display.getCurrent returns the display only on the UI thread. That holds here because
        // the call comes from a button listener.
        UIUtils.setClipboardContents(Display.getCurrent(), TextTransfer.getInstance(), licenseText.getText());
    }

}
