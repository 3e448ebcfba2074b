package org.eclipse.ui;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Stands in for the running workbench, which the host application provides. Its art is not here,
 * so every shared image is one blank placeholder.
 */
public class PlatformUI {
    private static final PlatformUI WORKBENCH = new PlatformUI();
    private Image placeholder;

    public static PlatformUI getWorkbench() {
        return WORKBENCH;
    }

    public ISharedImages getSharedImages() {
        return symbolicName -> {
            if (placeholder == null || placeholder.isDisposed()) {
                placeholder = new Image(Display.getCurrent(), 16, 16);
            }
            return placeholder;
        };
    }
}
