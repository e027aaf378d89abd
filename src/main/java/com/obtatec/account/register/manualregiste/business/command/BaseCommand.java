/*
 * Packs a subclass's value object into an Intent and starts AccountService through the application
 * context, with the object, its task id and a manual-register flag as extras; subclasses only
 * supply getVo.
 */
package com.obtatec.account.register.manualregiste.business.command;

import android.content.Intent;

import com.obtatec.account.AccountService;
import com.obtatec.account.register.manualregiste.vo.commandvo.BaseCommandVo;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;

public  abstract class BaseCommand {
    
    public void execute() {
        Intent intent = new Intent(GNAccountSDKApplication.getInstance().getContext(), AccountService.class);
        intent.putExtra("info_vo", getVo());
        // getVo is read twice here, so it must return the same non-null object each time.
        intent.putExtra("task", getVo().gatTaskID());
        intent.putExtra("manual_register", true);
        GNAccountSDKApplication.getInstance().getContext().startService(intent);
    }
    
    protected abstract BaseCommandVo getVo();

}
