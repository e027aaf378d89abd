/*
 * Holds the RegisterBySmsCodeVo with the number, code and session, and sends it to AccountService
 * through the inherited execute.
 */
package com.obtatec.account.register.manualregiste.business.command;

import com.obtatec.account.register.manualregiste.vo.commandvo.BaseCommandVo;
import com.obtatec.account.register.manualregiste.vo.commandvo.RegisterBySmsCodeVo;

public class RegisterBySmsCodeCommand extends BaseCommand{

    private RegisterBySmsCodeVo vo;
    
    @Override
    protected BaseCommandVo getVo() {
        return vo;
    }

    public RegisterBySmsCodeCommand(RegisterBySmsCodeVo vo) {
        this.vo = vo;
    }

}
