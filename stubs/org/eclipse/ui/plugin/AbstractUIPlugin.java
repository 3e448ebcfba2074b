package org.eclipse.ui.plugin;

import java.io.File;
import java.io.IOException;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.osgi.framework.BundleContext;

/**
 * Stands in for the workbench's UI plug-in base class: the preference store is kept in a file in
 * the host's workspace folder, loaded at start and saved at stop.
 */
public abstract class AbstractUIPlugin {
    private PreferenceStore preferenceStore;

    public void start(BundleContext context) throws Exception {
        File folder = DBWorkbench.getPlatform().getWorkspace().getFolder();
        folder.mkdirs();
        preferenceStore = new PreferenceStore(new File(folder, getClass().getName() + ".prefs").getPath());
        try {
            preferenceStore.load();
        } catch (IOException e) {
            // No preferences saved yet
        }
    }

    public void stop(BundleContext context) throws Exception {
        preferenceStore.save();
    }

    public IPreferenceStore getPreferenceStore() {
        return preferenceStore;
    }
}
