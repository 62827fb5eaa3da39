package app.rates2;

import json.JsonData;
import mapping.DateTime;
import mapping.JsonKey;

/**
 * JSON model holding one rate per currency code and the date of the rates.
 */
public final class ExchangeRates extends JsonData
{
	/**
	 * Rates are kept as the raw JSON strings; no parsing happens here, so callers convert them and
	 * handle any missing value.
	 */
	@JsonKey private String usd;
	@JsonKey private String gbp;
	@JsonKey private String zar;
	@JsonKey private String cyn;
	@JsonKey private String sar;
	@JsonKey private String yen;
	@JsonKey private String chf;
	@JsonKey private String eur;
	@JsonKey private String cfa;
	@JsonKey private String waua;
	@JsonKey private DateTime date;
	@Override
	public ExchangeRates clone()
	{
		return (ExchangeRates) super.clone();
	}

	/**
	 * Narrows the return type so chained calls keep the ExchangeRates type; the cast relies on the
	 * parent returning this same object.
	 */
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
