/*
 * Picks the request object for a numeric task ID and hands it the command value object, so the
 * request is built from that command's data. IDs 9 and 55 to 58 each get their own request class,
 * and any other ID returns null, so callers must check the result before using it.
 */
package com.obtatec.account.register.manualregiste.factory;

import com.obtatec.account.register.manualregiste.business.httprequest.BaseRequest;
import com.obtatec.account.register.manualregiste.business.httprequest.GetSmsForRegisterRequest;
import com.obtatec.account.register.manualregiste.business.httprequest.RefreshGvcRequest;
import com.obtatec.account.register.manualregiste.business.httprequest.RegisterByGvcRequest;
import com.obtatec.account.register.manualregiste.business.httprequest.RegisterByPassRequest;
import com.obtatec.account.register.manualregiste.business.httprequest.RegisterBySmsCodeRequest;
import com.obtatec.account.register.manualregiste.vo.commandvo.BaseCommandVo;

public class GSPHttpRequestFactory {
    /**
     * The same five IDs map to the matching task classes in GSPHttpTaskFactory, and RefreshGvcVo
     * reports 9, so a refresh command yields a RefreshGvcRequest here.
     */
    public static BaseRequest getBaseRequest(int taskID,BaseCommandVo baseCommandVo) {
        BaseRequest httpRequest = null;
        switch (taskID) {
        case 9:
            httpRequest = new RefreshGvcRequest(baseCommandVo);
            break;
        case 56:
            httpRequest = new GetSmsForRegisterRequest(baseCommandVo);
            break;
        case 57:
            httpRequest = new RegisterBySmsCodeRequest(baseCommandVo);
            break;
        case 58:
            httpRequest = new RegisterByPassRequest(baseCommandVo);
            break;
        case 55:
            httpRequest = new RegisterByGvcRequest(baseCommandVo);
            break;
        default:
            break;
        }
        return httpRequest;
    }
}
