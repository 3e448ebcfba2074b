package org.jkiss.dbeaver.ui.dialogs;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Stands in for the host application's file dialogs: SWT file dialogs that return the chosen
 * file, or null when cancelled.
 */
public class DialogUtils {
    public static File openFile(Shell parentShell, String[] extensions) {
        FileDialog fileDialog = new FileDialog(parentShell, SWT.OPEN);
        fileDialog.setFilterExtensions(extensions);
        return toFile(fileDialog.open());
    }

    public static File selectFileForSave(Shell parentShell, String title) {
        FileDialog fileDialog = new FileDialog(parentShell, SWT.SAVE);
        fileDialog.setText(title);
        fileDialog.setOverwrite(true);
        return toFile(fileDialog.open());
    }

    private static File toFile(String path) {
        return path == null ? null : new File(path);
    }
}
