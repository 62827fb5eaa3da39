/*
 * An immutable holder for the official rates of ten currencies, all strings, in a fixed
 * constructor order: usd, eur, gbp, chf, jpy, xof, waua, sar, cny, zar. Every parameter is a
 * String, so two swapped arguments still compile and callers must keep this order. Gson writes and
 * reads it by field name, so renaming a field changes the stored JSON.
 */
package models;

/**
 * The official (CBN) rates of ten currencies, as the backend gives them.
 */
public class CbnRateList {
    private final String usd;
    private final String eur;
    private final String gbp;
    private final String chf;
    private final String jpy;
    private final String xof;
    private final String waua;
    private final String sar;
    private final String cny;
    private final String zar;

    public CbnRateList(String usd, String eur, String gbp, String chf, String jpy, String xof, String waua,
            String sar, String cny, String zar) {
        this.usd = usd;
        this.eur = eur;
        this.gbp = gbp;
        this.chf = chf;
        this.jpy = jpy;
        this.xof = xof;
        this.waua = waua;
        this.sar = sar;
        this.cny = cny;
        this.zar = zar;
    }

    public String getUsd() {
        return usd;
    }

    public String getEur() {
        return eur;
    }

    public String getGbp() {
        return gbp;
    }

    public String getChf() {
        return chf;
    }

    public String getJpy() {
        return jpy;
    }

    public String getXof() {
        return xof;
    }

    public String getWaua() {
        return waua;
    }

    public String getSar() {
        return sar;
    }

    public String getCny() {
        return cny;
    }

    public String getZar() {
        return zar;
    }
}
