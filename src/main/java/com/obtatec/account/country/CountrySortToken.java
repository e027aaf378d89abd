/*
 * Holds three spelling forms used in search matching, each starting as an empty string, never
 * null.
 */
package com.obtatec.account.country;

import java.io.Serializable;

/**
 * 简拼，全拼，仅包声母
 */

public class CountrySortToken implements Serializable {
    private static final long serialVersionUID = -8221565881585294083L;
    /** 简拼 */
    public String simpleSpell = "";
    /** 全拼 */
    public String wholeSpell = "";
    /** 中文 */
    public String chName = "";

    public CountrySortToken() {
    }
}
