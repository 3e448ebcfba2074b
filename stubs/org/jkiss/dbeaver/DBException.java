package org.jkiss.dbeaver;

/**
 * Stands in for the host application's checked exception.
 */
public class DBException extends Exception {
    public DBException(String message) {
        super(message);
    }
}
