package com.cytavel.corebundle.utils;

import com.cheyaoshi.cknetworking.api.BaseApiResponse;

/** Whether an API reply counts as a success (checked replies need code 0). */
public final class ApiChecker {
    /** The gateway's code for a missing or expired login token. */
    public static final int CODE_TOKEN_INVALID = 103;

    private ApiChecker() {
    }

    /** Code 0, and data present unless a reply without data is allowed. */
    public static boolean isSuccess(BaseApiResponse response, boolean allowNullData) {
        return response != null && response.getCode() == 0 && (allowNullData || response.getData() != null);
    }

    public static boolean isTokenInvalid(BaseApiResponse response) {
        return response != null && response.getCode() == CODE_TOKEN_INVALID;
    }

    public static boolean check(BaseApiResponse response, boolean checkEnabled) {
        if (response == null) return false;
        return !checkEnabled || response.getCode() == 0;
    }
}
