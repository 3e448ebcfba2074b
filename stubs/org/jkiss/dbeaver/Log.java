package org.jkiss.dbeaver;

/**
 * Stands in for the host application's log: writes each message, and a throwable's stack trace,
 * to standard error.
 */
public class Log {
    private final String name;

    private Log(String name) {
        this.name = name;
    }

    public static Log getLog(Class<?> forClass) {
        return new Log(forClass.getName());
    }

    public void error(Object message) {
        write("ERROR", message);
    }

    public void debug(Object message) {
        write("DEBUG", message);
    }

    private void write(String level, Object message) {
        System.err.println(level + " " + name + ": " + message);
        if (message instanceof Throwable) {
            ((Throwable) message).printStackTrace();
        }
    }
}
