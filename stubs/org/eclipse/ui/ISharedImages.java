package org.eclipse.ui;

import org.eclipse.swt.graphics.Image;

/**
 * Stands in for the workbench's shared images, which need a running workbench.
 */
public interface ISharedImages {
    String IMG_TOOL_COPY = "IMG_TOOL_COPY";
    String IMG_TOOL_PASTE = "IMG_TOOL_PASTE";
    String IMG_OBJ_FILE = "IMG_OBJ_FILE";

    Image getImage(String symbolicName);
}
