package org.jkiss.dbeaver.runtime;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Stands in for the host application's workbench: its workspace folder (the system property
 * lm.workspace, by default ~/.renritor-lm) and its error and message dialogs.
 */
public class DBWorkbench {
    private static final Platform PLATFORM = new Platform(new Workspace(
        new File(System.getProperty("lm.workspace", System.getProperty("user.home") + "/.renritor-lm"))));

    public static Platform getPlatform() {
        return PLATFORM;
    }

    /**
     * getPlatformUI returns the same object as getPlatform, so one class carries both the
     * workspace and the dialogs here; in DBeaver the platform and the platform UI are separate
     * interfaces, and the error and message dialogs belong to the UI one.
     */
    public static Platform getPlatformUI() {
        return PLATFORM;
    }

    public static class Platform {
        private final Workspace workspace;

        Platform(Workspace workspace) {
            this.workspace = workspace;
        }

        public Workspace getWorkspace() {
            return workspace;
        }

        public void showError(String title, String message) {
            MessageDialog.openError(getActiveShell(), title, message);
        }

        public void showError(String title, String message, Throwable error) {
            showError(title, message, new Status(IStatus.ERROR, "org.jkiss.dbeaver", String.valueOf(error.getMessage()), error));
        }

        public void showError(String title, String message, IStatus status) {
            ErrorDialog.openError(getActiveShell(), title, message, status);
        }

        public void showMessageBox(String title, String message, boolean error) {
            if (error) {
                MessageDialog.openError(getActiveShell(), title, message);
            } else {
                MessageDialog.openInformation(getActiveShell(), title, message);
            }
        }

        private static Shell getActiveShell() {
            return Display.getCurrent().getActiveShell();
        }
    }

    public static class Workspace {
        private final File folder;

        Workspace(File folder) {
            this.folder = folder;
        }

        public File getFolder() {
            return folder;
        }

        public String getWorkspaceId() {
            try {
                return UUID.nameUUIDFromBytes(folder.getCanonicalPath().getBytes(StandardCharsets.UTF_8)).toString();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
