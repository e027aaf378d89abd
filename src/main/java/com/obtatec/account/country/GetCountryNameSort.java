package com.obtatec.account.country;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Section letters and search over the country list. */
public class GetCountryNameSort {

    public GetCountryNameSort() {
    }

    /** The upper-case first letter of the key, or null when the key does not start with A-Z. */
    public String getSortLetterBySortKey(String sortKey) {
        if (sortKey == null || sortKey.trim().length() == 0) {
            return null;
        }
        String letter = sortKey.trim().substring(0, 1).toUpperCase(Locale.ENGLISH);
        if (letter.matches("[A-Z]")) {
            return letter;
        }
        return null;
    }

    /**
     * The countries whose name or sort key contains the (lower-case) text, or whose dial code
     * contains it when it is digits or starts with '+'.
     */
    public List<CountrySortModel> search(String text, List<CountrySortModel> list) {
        ArrayList<CountrySortModel> result = new ArrayList<CountrySortModel>();
        String query = text.toLowerCase(Locale.ENGLISH);
        boolean isNumber = query.matches("\\+?[0-9]+");
        for (CountrySortModel model : list) {
            if (isNumber) {
                String number = model.simpleCountryNumber != null ? model.simpleCountryNumber : model.countryNumber;
                if (number != null && number.replace("+", "").contains(query.replace("+", ""))) {
                    result.add(model);
                }
            } else if ((model.countryName != null && model.countryName.toLowerCase(Locale.ENGLISH).contains(query))
                    || (model.countrySortKey != null && model.countrySortKey.replace(" ", "").contains(query.replace(" ", "")))) {
                result.add(model);
            }
        }
        return result;
    }
}
