/*
 * Shared base for the dialog tests. The static block runs once per JVM: it makes a temporary
 * workspace, points the lm.workspace property at it, takes the default display and starts the UI
 * activator, so all tests share one display and one preference store. Each test instance gets its
 * own shell, and before each test a new licence folder and manager are made and handed to
 * LMAppUtils, so stored licences do not carry over between tests. The static helpers find widgets
 * by type, read what a shell shows, and press buttons while closing or answering the dialogs a
 * press opens.
 */
package com.renritor.lm.ui;

import com.renritor.lm.app.LMAppUtils;
import com.renritor.lm.internal.ui.LMUIActivator;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.gtk.GDK;
import org.eclipse.swt.internal.gtk3.GTK3;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jkiss.lm.LMLicense;
import org.jkiss.lm.LMLicenseManager;
import org.jkiss.lm.LMProduct;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Joins the plug-in as the example does, over a fresh licence folder for each test, and drives
 * the dialogs' widgets.
 */
abstract class DialogTestSupport {
    static final Display display;
    static final File workspace;

    static {
        try {
            workspace = Files.createTempDirectory("lm-workspace").toFile();
            System.setProperty("lm.workspace", workspace.getPath());
            display = Display.getDefault();
            new LMUIActivator().start(null);
        } catch (Exception e) {
            // A failed setup becomes an initializer error, so subclasses fail to initialise
            // instead of running without a display or activator.
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * A new shell per test, as JUnit creates a fresh instance for each test method by default;
     * disposeShell disposes it afterwards.
     */
    final Shell shell = new Shell(display);
    final LMProduct product = new LMProduct("acme", "Acme", "1.0");
    File licenseFolder;
    LMLicenseManager licenseManager;

    @BeforeEach
    void joinPlugin() throws Exception {
        // Created inside the shared workspace under a new name each time, so a test can assert on
        // the exact file list of its own folder.
        licenseFolder = Files.createTempDirectory(workspace.toPath(), "licenses").toFile();
        licenseManager = new LMLicenseManager(licenseFolder);
        LMAppUtils.initialize(licenseManager, product);
    }

    @AfterEach
    void disposeShell() {
        shell.dispose();
    }

    /**
     * Licence text in the stand-in's format: a product licence issued 2026-01-01, with the given
     * key=value pairs added or replaced.
     */
    static String licenseText(String... pairs) {
        // The defaults go in first, so a pair with the key "product" or "issued" replaces its
        // default instead of adding a second line.
        Map<String, String> properties = new LinkedHashMap<>(Map.of("product", "acme", "issued", "2026-01-01"));
        for (String pair : pairs) {
            // Splits at the first '=', so "note=a=b" gives key "note" and value "a=b"; a pair
            // without '=' makes substring throw.
            properties.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        StringBuilder text = new StringBuilder();
        properties.forEach((key, value) -> text.append(key).append('=').append(value).append('\n'));
        // The MIME encoder breaks the Base64 output into lines of at most 76 characters, so longer
        // licences come out as several lines.
        return Base64.getMimeEncoder().encodeToString(text.toString().getBytes(StandardCharsets.UTF_8));
    }

    LMLicense store(String... pairs) throws Exception {
        return licenseManager.importProductLicense(licenseText(pairs));
    }

    static <T extends Control> List<T> find(Composite parent, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Depth-first: a matching child is added before the matches inside it, in the order
        // getChildren returns them.
        for (Control child : parent.getChildren()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Composite) {
                found.addAll(find((Composite) child, type));
            }
        }
        return found;
    }

    /**
     * Everything the shell shows as text: its labels, links and text boxes, one a line.
     */
    static String shownText(Shell shell) {
        // Grouped by widget type after the shell title rather than in screen order, so callers
        // check the title with startsWith and the rest with contains.
        StringBuilder shown = new StringBuilder(shell.getText());
        find(shell, Label.class).forEach(label -> shown.append('\n').append(label.getText()));
        find(shell, Link.class).forEach(link -> shown.append('\n').append(link.getText()));
        find(shell, Text.class).forEach(text -> shown.append('\n').append(text.getText()));
        return shown.toString();
    }

    static Button button(Shell shell, String label) {
        // Exact, case-sensitive match on the label; null when no button matches, which press then
        // turns into a NullPointerException.
        return find(shell, Button.class).stream().filter(b -> b.getText().equals(label)).findFirst().orElse(null);
    }

    static void press(Shell shell, String label) {
        // Runs the selection listeners synchronously with a bare event; it does not toggle a check
        // box, so callers set such a selection themselves.
        button(shell, label).notifyListeners(SWT.Selection, new Event());
    }

    /**
     * Presses the button and closes each JFace dialog that it opens, returning what each showed.
     */
    static List<String> pressClosingDialogs(Shell shell, String label) {
        List<String> shown = new ArrayList<>();
        // Shells open before the press are recorded, so the timer closes only shells the press
        // opened.
        Set<Shell> before = Set.of(display.getShells());
        boolean[] done = {false};
        // A dialog opened by the press runs its own event loop inside press, which is what lets
        // this timer fire every 100 ms and close it; progress dialogs are skipped so a running
        // job's dialog closes itself.
        display.timerExec(100, new Runnable() {
            @Override
            public void run() {
                if (done[0]) {
                    return;
                }
                for (Shell opened : display.getShells()) {
                    if (!before.contains(opened) && opened.isVisible() && !(opened.getData() instanceof ProgressMonitorDialog)) {
                        shown.add(shownText(opened));
                        opened.close();
                    }
                }
                display.timerExec(100, this);
            }
        });
        press(shell, label);
        // press returns only after the dialogs it opened are closed; the flag stops the timer from
        // rescheduling on its next run.
        done[0] = true;
        return shown;
    }

    /**
     * Presses the button and answers the native message box that it opens with keys, posted as
     * the user would type them. Xvfb runs no window manager to focus the box, so it is focused
     * here as one would.
     */
    static void pressAnsweringBox(Shell shell, String label, int... keys) {
        // Gives keyboard focus to the GDK window of the widget holding the current GTK grab, the
        // open box; this ties the helper to GTK 3.
        Runnable focus = () -> GDK.gdk_window_focus(GTK3.gtk_widget_get_window(GTK3.gtk_grab_get_current()), 0);
        Runnable typeKeys = () -> {
            for (int key : keys) {
                for (int type : new int[]{SWT.KeyDown, SWT.KeyUp}) {
                    Event event = new Event();
                    event.type = type;
                    event.keyCode = key;
                    display.post(event);
                }
            }
        };
        // Focus after one second and keys half a second later, giving the box time to open inside
        // press; each key is posted as a KeyDown then a KeyUp.
        display.timerExec(1000, focus);
        display.timerExec(1500, typeKeys);
        press(shell, label);
        // A negative delay cancels a timer that has not run yet, so a box that closed early leaves
        // no focus or keys to fire during a later test.
        display.timerExec(-1, focus);
        display.timerExec(-1, typeKeys);
    }
}
