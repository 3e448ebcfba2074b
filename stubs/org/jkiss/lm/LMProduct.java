package org.jkiss.lm;

/**
 * Stands in for the licence-manager library's product: the id that licences name, a name and a
 * version.
 */
public class LMProduct {
    private final String id;
    private final String name;
    private final String version;

    public LMProduct(String id, String name, String version) {
        this.id = id;
        this.name = name;
        this.version = version;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
