/*
 * Holds a city string and a codepastol string, with one getter and one setter for each and no
 * other logic.
 */
package com.obtatec.account.country;

public class CountryInfo {
    private String city;
    private String codepastol;

    public String getCity() {
        return city;
    }

    public void setCity(final String city) {
        this.city = city;
    }

    public String getCodepastol() {
        return codepastol;
    }

    public void setCodepastol(final String codepastol) {
        this.codepastol = codepastol;
    }
}
