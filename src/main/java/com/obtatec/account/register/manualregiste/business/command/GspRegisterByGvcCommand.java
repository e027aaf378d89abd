/*
 * Holds a RegisterByGvcVo and sends it to AccountService through the inherited execute; it only
 * stores and returns that object.
 */
package com.obtatec.account.register.manualregiste.business.command;

import com.obtatec.account.register.manualregiste.vo.commandvo.BaseCommandVo;
import com.obtatec.account.register.manualregiste.vo.commandvo.RegisterByGvcVo;

public class GspRegisterByGvcCommand extends BaseCommand {

    private RegisterByGvcVo vo;
     
    @Override
    protected BaseCommandVo getVo() {
        return vo;
    }
 
     public GspRegisterByGvcCommand(RegisterByGvcVo vo) {
         this.vo = vo;
     }
}
