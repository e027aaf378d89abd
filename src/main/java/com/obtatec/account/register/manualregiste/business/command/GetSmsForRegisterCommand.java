/*
 * Holds a SendSmsForRegisterVo, which carries the number and session for an SMS code request, and
 * sends it to AccountService through the inherited execute.
 */
package com.obtatec.account.register.manualregiste.business.command;

import com.obtatec.account.register.manualregiste.vo.commandvo.BaseCommandVo;
import com.obtatec.account.register.manualregiste.vo.commandvo.SendSmsForRegisterVo;

public class GetSmsForRegisterCommand extends BaseCommand{

    private SendSmsForRegisterVo vo;
    
    @Override
    protected BaseCommandVo getVo() {
        return vo;
    }

    public GetSmsForRegisterCommand(SendSmsForRegisterVo sendSmsForRegisterVo) {
       vo = sendSmsForRegisterVo;
    }

}
