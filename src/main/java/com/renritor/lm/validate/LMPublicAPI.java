/*
 * Sends the trial request. generateTrialLicense form-encodes the client id, product and user
 * details, posts them to the address in the lm.trial.url system property or the built-in default,
 * and imports the reply body through the licence manager. Outcomes of the request and the import
 * come back as an IStatus rather than an exception, and the progress monitor is finished in each
 * of them.
 */
package com.renritor.lm.validate;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.jkiss.lm.LMException;
import org.jkiss.lm.LMLicenseManager;
import org.jkiss.lm.LMProduct;

/**
 * Client of the licence server's public requests. The trial address is the system property
 * lm.trial.url.
 */
public class LMPublicAPI {

    private static final String PLUGIN_ID = "com.renritor.lm";
    private static final String TRIAL_URL = "https://vendor.example/lm/trial"; //$NON-NLS-1$

    /**
     * Posts the trial form to the licence server. A 200 reply is licence text, which is imported;
     * any other reply, or a failure, comes back as an error status.
     */
    public static IStatus generateTrialLicense(IProgressMonitor monitor, LMLicenseManager licenseManager, String clientId, LMProduct product,
                                               String email, String firstName, String lastName, String company)
    {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("clientId", clientId);
        form.put("productId", product.getId());
        form.put("productVersion", product.getVersion());
        form.put("email", email);
        form.put("firstName", firstName);
        form.put("lastName", lastName);
        form.put("company", company);
        // Only values are URL-encoded as UTF-8, the keys being fixed names; an e-mail "a+b@x" is
        // sent as email=a%2Bb%40x. A null value makes URLEncoder.encode throw here, before the
        // try, so it leaves as an exception and not as a status.
        String body = form.entrySet().stream()
            .map(e -> e.getKey() + "=" + URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8))
            .collect(Collectors.joining("&"));

        monitor.beginTask("Request trial license", 2);
        try {
            // The property is read on every call, so it can be redirected at run time, as the
            // trial dialog test does with a local server.
            HttpRequest request = HttpRequest.newBuilder(URI.create(System.getProperty("lm.trial.url", TRIAL_URL)))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(body))
                .build();
            HttpResponse<String> response = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
            monitor.worked(1);
            // Only 200 counts as success; the status code and reply body go into the error
            // message, e.g. "License server refused (403): ..." for a refusal.
            if (response.statusCode() != 200) {
                return new Status(IStatus.ERROR, PLUGIN_ID, "License server refused (" + response.statusCode() + "): " + response.body());
            }
            monitor.subTask("Import trial license");
            // An import failure throws LMException, caught below as an error status; the first
            // unit of work is already counted by then.
            licenseManager.importProductLicense(response.body());
            monitor.worked(1);
            return Status.OK_STATUS;
        } catch (IOException | LMException e) {
            return new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag and reports cancellation rather than an error.
            Thread.currentThread().interrupt();
            return Status.CANCEL_STATUS;
        } finally {
            monitor.done();
        }
    }
}
