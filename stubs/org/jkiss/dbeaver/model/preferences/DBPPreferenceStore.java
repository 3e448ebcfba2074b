package org.jkiss.dbeaver.model.preferences;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Stands in for the host application's preference store: reads and writes a plug-in's JFace
 * preference store.
 */
public class DBPPreferenceStore {
    private final IPreferenceStore store;

    public DBPPreferenceStore(IPreferenceStore store) {
        this.store = store;
    }

    public String getString(String name) {
        return store.getString(name);
    }

    public void setValue(String name, String value) {
        store.setValue(name, value);
    }
}
