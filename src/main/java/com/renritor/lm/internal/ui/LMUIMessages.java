/*
 * Declares the localized texts of the license dialogs as public static String fields, which the
 * Eclipse NLS mechanism fills from a properties bundle when the class is first loaded. Binding
 * works by reflection: each field name must equal a key in the bundle, so renaming a field without
 * renaming its key breaks that lookup. Once the static initializer has run, dialogs read the
 * fields directly. No instance is ever needed.
 */
package com.renritor.lm.internal.ui;

import org.eclipse.osgi.util.NLS;

public class LMUIMessages extends NLS {
    /**
     * Base name of the properties resource, resolved on the classpath. NLS also looks for locale
     * variants of it, such as a file ending in _de.properties for German. Moving the properties
     * file or changing this value unbinds every field below.
     */
    private static final String BUNDLE_NAME = "com.renritor.lm.internal.ui.LMUIResources"; //$NON-NLS-1$

    /**
     * Texts for the license-management dialog area. Each field name doubles as its bundle key.
     * When a field has no matching key, NLS fills it with a placeholder message rather than
     * leaving it null.
     */
    public static String dialog_area_button_delete;
    public static String dialog_area_button_export;
    public static String dialog_area_button_import;
    public static String dialog_area_button_license_manager;
    public static String dialog_area_column_text_perpetual;
    public static String dialog_area_control_group_licenses;
    public static String dialog_area_control_group_license;
    public static String dialog_area_label_text_active_product;
    public static String dialog_area_label_text_end_time;
    public static String dialog_area_label_text_expire_time;
    public static String dialog_area_label_text_issue_time;
    public static String dialog_area_label_text_license_email;
    public static String dialog_area_label_text_license_id;
    public static String dialog_area_label_text_license_to;
    public static String dialog_area_label_text_license_type;
    public static String dialog_area_label_text_multiuser;
    public static String dialog_area_label_text_one_year;
    public static String dialog_area_label_text_perpetual;
    public static String dialog_area_label_text_product;
    public static String dialog_area_label_text_renew_time;
    public static String dialog_area_label_text_single_user;
    public static String dialog_area_label_text_start_time;
    public static String dialog_area_label_text_support_period;
    public static String dialog_area_label_text_until;
    public static String dialog_area_label_text_users;
    public static String dialog_area_label_text_version;
    public static String dialog_area_label_text_years;
    public static String dialog_area_table_column_email;
    public static String dialog_area_table_column_end_time;
    public static String dialog_area_table_column_issue_date;
    public static String dialog_area_table_column_issue_date_tip;
    public static String dialog_area_table_column_state;
    public static String dialog_area_table_column_subject;
    public static String dialog_area_table_column_type;
    public static String dialog_area_table_column_version;
    public static String dialog_area_title_text_license_information;
    public static String dialog_area_title_text_license_management;
    public static String dialog_area_type_unlimited;

    /**
     * Texts for the trial-request form: its field labels, validation errors and request errors.
     */
    public static String dialog_trial_license_title;
    public static String dialog_trial_license_info;
    public static String dialog_trial_license_info_email;
    public static String dialog_trial_license_info_first_name;
    public static String dialog_trial_license_info_last_name;
    public static String dialog_trial_license_info_company_name;
    public static String dialog_trial_license_subscribe_to_newsletters;
    public static String dialog_trial_license_hint;
    public static String dialog_trial_license_error_form_title;
    public static String dialog_trial_license_error_form_message;
    public static String dialog_trial_license_error_form_empty_value;
    public static String dialog_trial_license_error_form_invalid_value;
    public static String dialog_trial_license_error_request_message;
    public static String dialog_trial_license_error_request_title;
    public static String dialog_trial_license_button_request;


    /**
     * Texts for prompts about extending a license or subscription and about expiry or end of
     * support.
     */
    public static String dialog_renew_license_extend_license_title;
    public static String dialog_renew_license_extend_subscription_title;
    public static String dialog_renew_license_subscription_expiration_message;
    public static String dialog_renew_license_license_expiration_message;
    public static String dialog_renew_license_license_end_of_support_message;

    /**
     * Texts for notices that a license was accepted, that a trial was requested, and for internal
     * license errors.
     */
    public static String DBeaverEnterpriseUI_e_lm_internal_message;
    public static String DBeaverEnterpriseUI_e_lm_internal_title;
    public static String DBeaverEnterpriseUI_license_accepted_message;
    public static String DBeaverEnterpriseUI_license_accepted_title;
    public static String DBeaverEnterpriseUI_license_info_message;
    public static String DBeaverEnterpriseUI_license_info_title;
    public static String DBeaverEnterpriseUI_trial_requested_message;
    public static String DBeaverEnterpriseUI_trial_requested_title;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, LMUIMessages.class);
    }

    /**
     * The private constructor keeps the class a pure holder of static fields.
     */
    private LMUIMessages() {
    }
}
