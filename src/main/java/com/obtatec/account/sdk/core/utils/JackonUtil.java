package com.obtatec.account.sdk.core.utils;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON of the request and reply beans, by jackson-databind: @JsonIgnore holds, null properties are
 * left out, and reply keys a bean does not name are ignored.
 */
public class JackonUtil {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    static {
        MAPPER.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /** A bean Jackson cannot write is a programming error, so it is thrown unchecked. */
    public static String serialize(Object object) {
        try {
            return MAPPER.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("serialize " + object.getClass().getName(), e);
        }
    }

    public static <T> T readValue(String content, Class<T> clazz) throws Exception {
        return MAPPER.readValue(content, clazz);
    }
}
