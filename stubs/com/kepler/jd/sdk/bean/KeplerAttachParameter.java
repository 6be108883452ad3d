/* Stand-in for the JD Kepler SDK, not served: extra parameters of a JD page. */
package com.kepler.jd.sdk.bean;

import java.util.HashMap;
import java.util.Map;

public class KeplerAttachParameter {
    private final Map<String, String> params = new HashMap<>();

    public void putKeplerAttachParameter(String key, String value) { params.put(key, value); }

    public Map<String, String> getParams() { return params; }
}
