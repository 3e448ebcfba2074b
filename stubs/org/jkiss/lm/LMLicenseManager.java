package org.jkiss.lm;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Stands in for the licence-manager library's licence manager: keeps each imported licence's text
 * as a file in its folder and reads them back when made. Whatever would ask the vendor's licence
 * server is refused, and no licence is ever valid.
 */
public class LMLicenseManager implements LMService {
    private final File folder;
    private final Map<String, LMLicense> licenses = new LinkedHashMap<>();

    /**
     * Files that can't be read or decoded are reported on standard error and skipped. A folder
     * that doesn't exist yields no licences, and of two files with one id, the one that listFiles
     * gives last is kept.
     */
    public LMLicenseManager(File folder) {
        this.folder = folder;
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".lic"));
        if (files != null) {
            for (File file : files) {
                try {
                    LMLicense license = decode(Files.readString(file.toPath(), StandardCharsets.UTF_8));
                    licenses.put(license.getLicenseId(), license);
                } catch (IOException | LMException e) {
                    System.err.println("Can't read license file " + file + ": " + e.getMessage());
                }
            }
        }
    }

    private static LMLicense decode(String licenseText) throws LMException {
        try {
            return new LMLicense(LMUtils.readEncryptedString(new StringReader(licenseText)));
        } catch (IOException e) {
            throw new LMException("License text holds no license: " + e.getMessage(), e);
        }
    }

    private File getLicenseFile(LMLicense license) {
        return new File(folder, license.getLicenseId() + ".lic");
    }

    @Override
    public LMLicense importProductLicense(String licenseText) throws LMException {
        LMLicense license = decode(licenseText);
        try {
            folder.mkdirs();
            Files.writeString(getLicenseFile(license).toPath(), licenseText, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new LMException("Can't store license '" + license.getLicenseId() + "'", e);
        }
        licenses.put(license.getLicenseId(), license);
        return license;
    }

    public LMLicense[] getProductLicenses(LMProduct product) {
        return licenses.values().stream()
            .filter(license -> product.getId().equals(license.getProductId()))
            .toArray(LMLicense[]::new);
    }

    public String getLicenseValidationStatus(LMProduct product, LMLicense license) {
        return license.getLicenseStatus(product).getMessage();
    }

    /**
     * Never returns, because getLicenseStatus marks every licence invalid. It throws for the
     * newest licence by issue time, EXPIRED once its end has passed and INVALID otherwise;
     * monitor, clientId and checkRemote are ignored.
     */
    public LMLicense getValidProductLicense(IProgressMonitor monitor, String clientId, LMProduct product, boolean checkRemote) throws LMValidateException {
        LMLicense[] productLicenses = getProductLicenses(product);
        for (LMLicense license : productLicenses) {
            if (license.getLicenseStatus(product).isValid()) {
                return license;
            }
        }
        LMLicense newest = null;
        for (LMLicense license : productLicenses) {
            if (newest == null || license.getLicenseIssueTime().after(newest.getLicenseIssueTime())) {
                newest = license;
            }
        }
        if (newest == null) {
            throw new LMValidateException(null, LMValidateException.Status.INVALID, "No license found for '" + product.getName() + "'");
        }
        throw new LMValidateException(newest,
            newest.isExpired() ? LMValidateException.Status.EXPIRED : LMValidateException.Status.INVALID,
            newest.getLicenseStatus(product).getDetails());
    }

    public LMLicense findTrialLicense(IProgressMonitor monitor, String clientId, LMProduct product) throws LMValidateException {
        for (LMLicense license : getProductLicenses(product)) {
            if (license.getLicenseType() == LMLicenseType.TRIAL) {
                return license;
            }
        }
        return null;
    }

    /**
     * Only the licence server knows a subscription, and it refuses.
     */
    public LMSubscription getSubscriptionInfo(LMLicense license) {
        return null;
    }

    /**
     * The subscription check asks the licence server, which refuses.
     */
    @Override
    public void validateLicense(LMLicense license) throws LMException {
        throw new LMValidateException(license, LMValidateException.Status.INVALID,
            "The license server refused to validate license '" + license.getLicenseId() + "'");
    }

    @Override
    public void deleteLicense(LMLicense license) throws LMException {
        File file = getLicenseFile(license);
        if (file.exists() && !file.delete()) {
            throw new LMException("Can't delete license file " + file);
        }
        licenses.remove(license.getLicenseId());
    }

    public void deleteLicense(LMProduct product, LMLicense license) throws LMException {
        deleteLicense(license);
    }
}
