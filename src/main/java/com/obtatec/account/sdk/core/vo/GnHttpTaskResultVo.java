package com.obtatec.account.sdk.core.vo;

import org.json.JSONObject;

/**
 * The outcome of one handler run: command id, result code ("r" of the bundle, 0 when none),
 * the caller's source and the parsed response (may be null).
 */
public class GnHttpTaskResultVo {

    private int taskId;

    private int r;

    private String source;

    private JSONObject responseJSONObject;

    public GnHttpTaskResultVo(int taskId, int r, String source, JSONObject responseJSONObject) {
        this.taskId = taskId;
        this.r = r;
        this.source = source;
        this.responseJSONObject = responseJSONObject;
    }

    public int getTaskId() {
        return taskId;
    }

    public int getR() {
        return r;
    }

    public String getSource() {
        return source;
    }

    public JSONObject getResponseJSONObject() {
        return responseJSONObject;
    }

    /**
     * The response itself is left out: it can hold a password or pass key.
     */
    @Override
    public String toString() {
        return "GnHttpTaskResultVo [taskId=" + taskId + ", r=" + r + ", source=" + source
                + ", hasResponse=" + (responseJSONObject != null) + "]";
    }
}
