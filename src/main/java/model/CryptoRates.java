/*
 * The Google HTTP client parses this from JSON keys named like the fields, such as "bitcoinCash".
 * The values are boxed Doubles, so a coin missing from the response reads as null rather than 0,
 * and callers must check before unboxing.
 */
package model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * Crypto currency prices in US dollars.
 */
public final class CryptoRates extends GenericJson {
    @Key
    private Double bitcoin;

    @Key
    private Double bitcoinCash;

    @Key
    private Double ethereum;

    @Key
    private Double litecoin;

    public Double getBitcoin() {
        return bitcoin;
    }

    public Double getBitcoinCash() {
        return bitcoinCash;
    }

    public Double getEthereum() {
        return ethereum;
    }

    public Double getLitecoin() {
        return litecoin;
    }

    @Override
    public CryptoRates set(String fieldName, Object value) {
        return (CryptoRates) super.set(fieldName, value);
    }
}
