/*
 * Keeps the running instance in a static field between start and stop, so getDefault returns null
 * before start and after stop, and wraps the plug-in's preference store for getPreferences.
 */
package com.renritor.lm.internal.ui;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.jkiss.dbeaver.model.preferences.DBPPreferenceStore;
import org.osgi.framework.BundleContext;

/**
 * The plug-in's activator. Its preference store holds the renew popup's suppression flags and the
 * trial form's fields.
 */
public class LMUIActivator extends AbstractUIPlugin {

    private static LMUIActivator plugin;

    private DBPPreferenceStore preferences;

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        preferences = new DBPPreferenceStore(getPreferenceStore());
        // Published only after the wrapper is built, so a caller that finds the instance through
        // getDefault also gets its preferences.
        plugin = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        plugin = null;
        super.stop(context);
    }

    public static LMUIActivator getDefault() {
        return plugin;
    }

    public DBPPreferenceStore getPreferences() {
        return preferences;
    }
}
