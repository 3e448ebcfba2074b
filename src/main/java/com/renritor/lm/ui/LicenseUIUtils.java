/*
 * Static helpers that turn license data into display text, using message strings, and take the
 * client id from the workspace id.
 */
package com.renritor.lm.ui;

import com.renritor.lm.internal.ui.LMUIMessages;

import org.eclipse.osgi.util.NLS;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.jkiss.lm.LMLicense;
import org.jkiss.lm.LMLicenseType;
import org.jkiss.utils.CommonUtils;

public class LicenseUIUtils {

    public static String getClientId() {
        return DBWorkbench.getPlatform().getWorkspace().getWorkspaceId();
    }

    public static String getLicenseUserNumber(LMLicense productLicense) {
        String userNumber;
        // ULTIMATE licenses, and those whose flags have the 256 bit set, show the unlimited text
        // before the user count is checked; a count of 0 or 1 shows the single-user text.
        if (productLicense.getLicenseType() == LMLicenseType.ULTIMATE || CommonUtils.isBitSet(productLicense.getFlags(), 256L)) {
            userNumber = LMUIMessages.dialog_area_type_unlimited;
        } else if (productLicense.getUsersNumber() <= 1) {
            userNumber = LMUIMessages.dialog_area_label_text_single_user;
        } else {
            userNumber = NLS.bind(LMUIMessages.dialog_area_label_text_multiuser, productLicense.getUsersNumber());
        }
        return userNumber;
    }

    public static String getLicenseSupportPeriod(LMLicense productLicense) {
        String periodStr;
        // With no end time the period is shown in years, so 3 becomes "3" followed by the years
        // text; otherwise the formatted end date follows the until text.
        if (productLicense.getLicenseEndTime() == null) {
            if (productLicense.getYearsNumber() == 1) {
                periodStr = LMUIMessages.dialog_area_label_text_one_year;
            } else {
                periodStr = productLicense.getYearsNumber() + LMUIMessages.dialog_area_label_text_years;
            }
        } else {
            periodStr = LMUIMessages.dialog_area_label_text_until + LMUIConstants.DATE_FORMAT.format(productLicense.getLicenseEndTime());
        }
        return periodStr;
    }
}
