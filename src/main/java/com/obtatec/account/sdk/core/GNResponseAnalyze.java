package com.obtatec.account.sdk.core;

import com.obtatec.account.sdk.core.utils.HttpUtil;

import java.util.Map;

/**
 * Classifies the response map of HttpRequest: no content, content that is not JSON, an error
 * (the JSON has "r"), or a success.
 */
public class GNResponseAnalyze {

    public enum ResponseTpye {
        ResponseHasR, ResponseSuccess, responseIsEmpty, responseContentTypeIsWrong
    }

    private Map<String, String> response;

    public void setResponse(Map<String, String> response) {
        this.response = response;
    }

    public Map<String, String> getResponse() {
        return response;
    }

    public ResponseTpye analyze() {
        if (HttpUtil.responseIsEmpty(response)) {
            return ResponseTpye.responseIsEmpty;
        }
        String content = response.get("content");
        if (HttpUtil.ContentTypeIsWrong(content)) {
            return ResponseTpye.responseContentTypeIsWrong;
        }
        if (HttpUtil.HasR(content, "r")) {
            return ResponseTpye.ResponseHasR;
        }
        return ResponseTpye.ResponseSuccess;
    }
}
