/*
 * Extends CountryModel with the letter used to group and index the list and a token object for
 * search matching.
 */
package com.obtatec.account.country;

public class CountrySortModel extends CountryModel {
    private static final long serialVersionUID = 2827208587277597387L;
    /** 搜索区配用Token */
    public CountrySortToken sortToken = new CountrySortToken();

    /** 显示数据拼音的首字母 */
    public String sortLetters;

    /**
     * Uses an empty sort key, so sortLetters and the token must come from the caller.
     */
    public CountrySortModel(final String name, final String code) {
        super(name, code, "");
    }

    public CountrySortModel(final String name, final String code, final String countrySortKey) {
        super(name, code, countrySortKey);
    }
}
