/*
 * Holds a RegisterByPassVo and sends it to AccountService through the inherited execute; it only
 * stores and returns that object.
 */
package com.obtatec.account.register.manualregiste.business.command;

import com.obtatec.account.register.manualregiste.vo.commandvo.BaseCommandVo;
import com.obtatec.account.register.manualregiste.vo.commandvo.RegisterByPassVo;

public class RegisterByPassCommand extends BaseCommand {

    private RegisterByPassVo vo;
    
    @Override
    protected BaseCommandVo getVo() {
        return vo;
    }
    
    public RegisterByPassCommand(RegisterByPassVo vo) {
        this.vo = vo;
    }

}
