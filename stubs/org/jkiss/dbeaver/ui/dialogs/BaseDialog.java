package org.jkiss.dbeaver.ui.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Stands in for the host application's base dialog: a JFace dialog with a title and an image.
 */
public class BaseDialog extends Dialog {
    private final String title;
    private final Image image;

    public BaseDialog(Shell parentShell, String title, Image image) {
        super(parentShell);
        this.title = title;
        this.image = image;
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(title);
        if (image != null) {
            shell.setImage(image);
        }
    }

    @Override
    protected Composite createDialogArea(Composite parent) {
        return (Composite) super.createDialogArea(parent);
    }
}
