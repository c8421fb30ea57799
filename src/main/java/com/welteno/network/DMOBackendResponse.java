/*
 * Holds the parameter map of one backend response and returns that same map, not a copy.
 */
package com.welteno.network;

import java.util.HashMap;

public class DMOBackendResponse {
    private final HashMap<String, Object> params;

    public DMOBackendResponse(HashMap<String, Object> params) {
        this.params = params;
    }

    public HashMap<String, Object> _params() {
        return params;
    }
}
