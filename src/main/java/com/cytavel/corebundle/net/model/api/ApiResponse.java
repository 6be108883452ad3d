package com.cytavel.corebundle.net.model.api;

import com.cheyaoshi.cknetworking.api.BaseApiResponse;

/** A legacy API reply: code, msg and the data (a map, list or value until typed by the command). */
public class ApiResponse extends BaseApiResponse {
}
