/*
 * Holds constants shared by the license UI: a trial link, the date format used to display license
 * times, and keys that name trial-request form values.
 */
package com.renritor.lm.ui;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class LMUIConstants {
    public static final String TRIAL_WEB_LINK = "https://vendor.example/trial"; //$NON-NLS-1$
    /**
     * Pattern gives a four-digit year, two-digit month and day, and a 24-hour clock. One instance
     * is shared, so use it only from the UI thread.
     */
    static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    static final String TRIAL_EMAIL = "trialEmail"; //$NON-NLS-1$
    static final String TRIAL_FIRST_NAME = "trialFirstName"; //$NON-NLS-1$
    static final String TRIAL_LAST_NAME = "trialLastName"; //$NON-NLS-1$
    static final String TRIAL_COMPANY = "trialCompany"; //$NON-NLS-1$
    public static final String NEWSLETTERS_INTERESTED = "newslettersInterested"; //$NON-NLS-1$
}
