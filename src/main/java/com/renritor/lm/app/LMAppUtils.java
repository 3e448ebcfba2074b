package com.renritor.lm.app;

import org.jkiss.lm.LMService;
import org.jkiss.lm.LMProduct;

/**
 * The application's licence service and active product, handed in once by the application at
 * start.
 */
public class LMAppUtils {

    private static LMService licenseService;
    private static LMProduct activeProduct;

    public static void initialize(LMService service, LMProduct product) {
        licenseService = service;
        activeProduct = product;
    }

    public static LMService getLicenseService() {
        return licenseService;
    }

    public static LMProduct getActiveProduct() {
        return activeProduct;
    }
}
