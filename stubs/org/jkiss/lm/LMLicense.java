package org.jkiss.lm;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * Stands in for the licence-manager library's licence. Its encoded form is the stand-in's own:
 * UTF-8 key=value lines (id, product, version, type, format, owner, company, email, issued, start,
 * end, users, years, flags, subscription; dates as yyyy-MM-dd, no end means perpetual). The
 * vendor's signature can't be checked here, so no licence is ever valid.
 */
public class LMLicense {
    private final byte[] encoded;
    private final Properties properties = new Properties();
    private final Date issueTime;
    private final Date startTime;
    private final Date endTime;

    /**
     * Rejects, as LMException, text without id, product or issued, with a date that yyyy-MM-dd
     * can't parse, or with a type or format that names no constant; start falls back to issued.
     * Case matters: type=trial fails, and only TRIAL parses.
     */
    public LMLicense(byte[] encoded) throws LMException {
        this.encoded = encoded;
        try {
            properties.load(new InputStreamReader(new ByteArrayInputStream(encoded), StandardCharsets.UTF_8));
            String issued = required("issued");
            issueTime = parseDate(issued);
            startTime = parseDate(properties.getProperty("start", issued));
            String end = properties.getProperty("end");
            endTime = end == null ? null : parseDate(end);
            required("id");
            required("product");
            getLicenseType();
            getFormat();
        } catch (IOException | ParseException | IllegalArgumentException e) {
            throw new LMException("License text holds no valid license: " + e.getMessage(), e);
        }
    }

    private String required(String key) throws LMException {
        String value = properties.getProperty(key);
        if (value == null) {
            throw new LMException("License text holds no license: '" + key + "' is missing");
        }
        return value;
    }

    private static Date parseDate(String text) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd").parse(text);
    }

    private long getNumber(String key) {
        return Long.parseLong(properties.getProperty(key, "0"));
    }

    public byte[] getEncoded() {
        return encoded;
    }

    public String getLicenseId() {
        return properties.getProperty("id");
    }

    String getProductId() {
        return properties.getProperty("product");
    }

    public String getProductVersion() {
        return properties.getProperty("version", "");
    }

    public LMLicenseType getLicenseType() {
        return LMLicenseType.valueOf(properties.getProperty("type", LMLicenseType.COMMERCIAL.name()));
    }

    public String getLicenseTypeFull() {
        return getLicenseType().getDisplayName() + (isSubscription() ? " subscription" : "");
    }

    public LMLicenseFormat getFormat() {
        return LMLicenseFormat.valueOf(properties.getProperty("format", LMLicenseFormat.STANDARD.name()));
    }

    public String getOwnerFull() {
        String company = properties.getProperty("company");
        return properties.getProperty("owner", "") + (company == null ? "" : " (" + company + ")");
    }

    public String getOwnerEmail() {
        return properties.getProperty("email");
    }

    public Date getLicenseIssueTime() {
        return issueTime;
    }

    public Date getLicenseStartTime() {
        return startTime;
    }

    public Date getLicenseEndTime() {
        return endTime;
    }

    public long getUsersNumber() {
        return getNumber("users");
    }

    public long getYearsNumber() {
        return getNumber("years");
    }

    public long getFlags() {
        return getNumber("flags");
    }

    public boolean isSubscription() {
        return Boolean.parseBoolean(properties.getProperty("subscription"));
    }

    /**
     * Only the licence server fills the remote status, and the stand-in asks none.
     */
    public LMStatusDetails getRemoteStatus() {
        return null;
    }

    /**
     * An end date parses as midnight at the start of that day in the default time zone, so the
     * licence counts as expired throughout its end date; no end means it never expires.
     */
    boolean isExpired() {
        return endTime != null && endTime.before(new Date());
    }

    public LMStatusDetails getLicenseStatus(LMProduct product) {
        if (!product.getId().equals(getProductId())) {
            return new LMStatusDetails(false, "License is not valid",
                "License '" + getLicenseId() + "' is for another product than '" + product.getName() + "'.");
        }
        if (isExpired()) {
            return new LMStatusDetails(false, "License has expired",
                "License '" + getLicenseId() + "' expired on " + LMUtils.HR_DATE_FORMAT.format(endTime) + ".");
        }
        return new LMStatusDetails(false, "License is not valid",
            "License '" + getLicenseId() + "' can't be verified: the vendor's signature can't be checked here.");
    }
}
