package org.jkiss.lm;

import java.util.Date;

/**
 * Stands in for the licence-manager library's subscription info, which only the licence server
 * fills.
 */
public class LMSubscription {
    private final Date lastRenewDate;
    private final Date expirationDate;

    public LMSubscription(Date lastRenewDate, Date expirationDate) {
        this.lastRenewDate = lastRenewDate;
        this.expirationDate = expirationDate;
    }

    public Date getLastRenewDate() {
        return lastRenewDate;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }
}
