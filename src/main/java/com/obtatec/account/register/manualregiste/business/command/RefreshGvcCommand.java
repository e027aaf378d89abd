/*
 * Holds a RefreshGvcVo and sends it to AccountService through the inherited execute; it only
 * stores and returns the object.
 */
package com.obtatec.account.register.manualregiste.business.command;

import com.obtatec.account.register.manualregiste.vo.commandvo.BaseCommandVo;
import com.obtatec.account.register.manualregiste.vo.commandvo.RefreshGvcVo;

public class RefreshGvcCommand extends BaseCommand {

    private RefreshGvcVo vo;

    @Override
    protected BaseCommandVo getVo() {
        return vo;
    }

    public RefreshGvcCommand(RefreshGvcVo vo) {
        this.vo = vo;
    }

}
