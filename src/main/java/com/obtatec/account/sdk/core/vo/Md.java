package com.obtatec.account.sdk.core.vo;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/** The "md" object of the user properties: free keys and values, serialized as they are set. */
public class Md implements Serializable {
    private static final long serialVersionUID = 1L;
    private Map<String, Object> values = new LinkedHashMap<String, Object>();

    public Md() {
    }

    @JsonAnyGetter
    public Map<String, Object> getValues() {
        return values;
    }

    @JsonAnySetter
    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }
}
