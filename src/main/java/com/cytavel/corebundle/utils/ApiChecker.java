package com.cytavel.corebundle.utils;

import com.cheyaoshi.cknetworking.api.BaseApiResponse;

/** Whether an API reply counts as a success (checked replies need code 0). */
public final class ApiChecker {
    private ApiChecker() {
    }

    public static boolean check(BaseApiResponse response, boolean checkEnabled) {
        if (response == null) return false;
        return !checkEnabled || response.getCode() == 0;
    }
}
