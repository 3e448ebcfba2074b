package org.jkiss.lm;

/**
 * Stands in for the licence-manager library's licence service.
 */
public interface LMService {
    LMLicense importProductLicense(String licenseText) throws LMException;

    void validateLicense(LMLicense license) throws LMException;

    void deleteLicense(LMLicense license) throws LMException;
}
