/*
 * Sends one POST built from a BaseHttpParVo. The body is serialized after prepareBodyPar and
 * before prepareHeaderPar, so changes the header step makes do not reach the body. prepareEnd runs
 * next, then the thread sleeps for getSleepTime milliseconds before HttpRequest sends the request.
 */
package com.obtatec.account.sdk.core.utils;

import com.obtatec.account.sdk.core.HttpRequest;
import com.obtatec.account.sdk.core.vo.httpParVo.BaseHttpParVo;

import java.util.Map;

public class RequestUtil {
    public static Map<String, String> postRequest(BaseHttpParVo httpParVo) {
        httpParVo.prepareBodyPar();
        String body = JackonUtil.serialize(httpParVo);
        httpParVo.prepareHeaderPar();
        Map<String, String> header = httpParVo.getHeadPar();
        httpParVo.prepareEnd();
        try {
            // An interrupt ends the delay early and is dropped, and the request is still sent.
            Thread.sleep(httpParVo.getSleepTime());
        } catch (InterruptedException e) {
        }
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setHttpParVo(httpParVo);
        return httpRequest.sendPostRequeset(httpParVo.getUrl(), "utf-8",
                body, header,
                new String[]{"Date", "Content-Type"}, httpParVo.getFileData());
    }
}
