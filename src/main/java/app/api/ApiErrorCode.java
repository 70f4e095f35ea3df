/*
 * Maps a fixed set of API error cases to the string codes the server sends, with each constant
 * holding exactly one code.
 */
package app.api;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ApiErrorCode {
    PHONE_NUMBER_IN_USE("phone_number_already_in_use"),
    VERSION_OUTDATED("version_outdated_error"),
    TERMS_NOT_ACCEPTED("terms_not_accepted"),
    CURRENT_TERMS_NOT_ACCEPTED("user_did_not_accept_current_terms"),
    CANCELLATION_VOUCHER_NOT_FOUND("cancellation_voucher_not_found"),
    CANNOT_CREATE_RIDE_DUE_TO_FAILED_PAYMENTS("cannot_create_rides_due_to_failed_payments"),
    USER_EMAIL_MISSING("user_email_missing");

    /**
     * Kotlin EnumEntries view over values(), which lists the constants in declaration order.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * The raw wire string, which is distinct for each constant.
     */
    private final String code;

    ApiErrorCode(String code) {
        this.code = code;
    }

    public final String getCode() {
        return code;
    }
}
