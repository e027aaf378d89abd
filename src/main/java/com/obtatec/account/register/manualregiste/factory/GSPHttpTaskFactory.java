/*
 * Creates a new task instance for a numeric task ID, using the same five IDs as
 * GSPHttpRequestFactory so that a request and its task can be looked up with one value. Each call
 * returns a fresh object.
 */
package com.obtatec.account.register.manualregiste.factory;

import com.obtatec.account.register.manualregiste.business.httptask.BaseHttpTask;
import com.obtatec.account.register.manualregiste.business.httptask.GetSmsForRegisterTask;
import com.obtatec.account.register.manualregiste.business.httptask.RefreshGvcTask;
import com.obtatec.account.register.manualregiste.business.httptask.RegisterByGvcTask;
import com.obtatec.account.register.manualregiste.business.httptask.RegisterByPassTask;
import com.obtatec.account.register.manualregiste.business.httptask.RegisterBySmsCodeTask;

public class GSPHttpTaskFactory {
    public static BaseHttpTask getHttpTask(int taskID) {
        BaseHttpTask httpTask = null;
        switch (taskID) {
        case 9:
            httpTask = new RefreshGvcTask();
            break;
        case 56:
            httpTask = new GetSmsForRegisterTask();
            break;
        case 57:
            httpTask = new RegisterBySmsCodeTask();
            break;
        case 58:
            httpTask = new RegisterByPassTask();
            break;
        case 55:
            httpTask = new RegisterByGvcTask();
            break;
        // Unlisted IDs fall through to null, which the caller has to handle; for example, ID 10
        // returns null.
        default:
            break;
        }
        return httpTask;
    }
}
