/*
 * An immutable chooser entry: the code, the name and an int flag icon are set once in the
 * constructor and only read afterwards.
 */
package models;

/**
 * A currency in the chooser: its code, its name and its flag.
 */
public class CurrencyItem {
    private final String symbol;
    private final String name;
    private final int icon;

    public CurrencyItem(String symbol, String name, int icon) {
        this.symbol = symbol;
        this.name = name;
        this.icon = icon;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }
}
