/*
 * JSON model for exchange rates read through the Google API client's GenericJson. Each @Key field
 * is bound to the JSON key with its own name. The getters return those values as raw strings, so
 * callers must parse them into numbers.
 */
package app.rates2;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.Key;

/**
 * JSON model holding one rate per currency code and the date of the rates.
 */
public final class ExchangeRates extends GenericJson
{
	/**
	 * A rate key missing from the input leaves its field null, and its getter then returns null.
	 */
	@Key private String usd;
	@Key private String gbp;
	@Key private String zar;
	@Key private String cyn;
	@Key private String sar;
	@Key private String yen;
	@Key private String chf;
	@Key private String eur;
	@Key private String cfa;
	@Key private String waua;
	@Key private DateTime date;
	@Override
	public ExchangeRates clone()
	{
		return (ExchangeRates) super.clone();
	}

	@Override
	public ExchangeRates set(String key, Object value)
	{
		return (ExchangeRates) super.set(key, value);
	}


	// <editor-fold defaultstate="collapsed" desc="Getters">
	public String getEurRate()
	{
		return eur;
	}

	public String getCfaRate()
	{
		return cfa;
	}

	/**
	 * Returns the value bound to the JSON key "waua".
	 */
	public String getWestAfricanRate()
	{
		return waua;
	}

	public String getUsdRate()
	{
		return usd;
	}

	public String getGbpRate()
	{
		return gbp;
	}

	public String getZarRate()
	{
		return zar;
	}

	public String getCynRate()
	{
		return cyn;
	}

	public String getSarRate()
	{
		return sar;
	}

	public String getYenRate()
	{
		return yen;
	}

	public String getChfRate()
	{
		return chf;
	}
// </editor-fold>
}
