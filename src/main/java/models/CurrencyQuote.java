/*
 * The code and name are fixed and only the value can change, so a list of quotes can be kept and
 * only its values rewritten when new rates arrive.
 */
package models;

/**
 * A currency's value against the base currency, with its code and name.
 */
public class CurrencyQuote {
    private final String code;
    private final String longName;
    private String value;

    public CurrencyQuote(String code, String longName, String value) {
        this.code = code;
        this.longName = longName;
        this.value = value;
    }

    public String getCode() {
        return code;
    }

    public String getLongName() {
        return longName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
