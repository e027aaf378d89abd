/*
 * Holds one country's name, dialing number and sort key, and derives simpleCountryNumber once in
 * the constructor from the number.
 */
package com.obtatec.account.country;

import java.io.Serializable;

public class CountryModel implements Serializable {
    private static final long serialVersionUID = -7293141395581915553L;

    /** 国家名称 */
    public String countryName;

    /** 国家代码 */
    public String countryNumber;

    /** 简拼 */
    public String countrySortKey;

    /**
     * The number with hyphens and whitespace removed, so "+1 - 234" becomes "+1234"; it stays null
     * when the number is null, and it is not updated if countryNumber is later reassigned.
     */
    public String simpleCountryNumber;

    public CountryModel(final String countryName, final String countryNumber, final String countrySortKey) {
        this.countryName = countryName;
        this.countryNumber = countryNumber;
        this.countrySortKey = countrySortKey;
        if (countryNumber != null) {
            simpleCountryNumber = countryNumber.replaceAll("\\-|\\s", "");
        }
    }
}
