/*
 * JSON model read through the Google API client's GenericJson. It binds thirty-one string fields
 * and one DateTime to JSON keys named like the fields, value1 to value31 and date. Getters return
 * each string field as read. set and clone are overridden with narrowed return types so they yield
 * FieldValues directly.
 */
package app.rates2;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.Key;

/**
 * JSON model holding thirty-one string values and a date.
 */
public final class FieldValues extends GenericJson
{
	@Key private String value1;
	@Key private String value2;
	@Key private String value3;
	@Key private String value4;
	@Key private String value5;
	@Key private String value6;
	@Key private String value7;
	@Key private String value8;
	@Key private String value9;
	@Key private String value10;
	@Key private String value11;
	@Key private String value12;
	@Key private String value13;
	@Key private String value14;
	@Key private String value15;
	@Key private String value16;
	@Key private String value17;
	@Key private String value18;
	@Key private String value19;
	@Key private String value20;
	@Key private String value21;
	@Key private String value22;
	@Key private String value23;
	@Key private String value24;
	@Key private String value25;
	@Key private String value26;
	@Key private String value27;
	@Key private String value28;
	@Key private String value29;
	@Key private String value30;
	@Key private String value31;
	/**
	 * Parsed from the JSON "date" key into a DateTime and written back under that key when the
	 * object is serialized.
	 */
	@Key private DateTime date;

	@Override
	public FieldValues set(String key, Object value)
	{
		return (FieldValues) super.set(key, value);
	}

	/**
	 * The cast holds because GenericJson.clone returns an object of the runtime class, here
	 * FieldValues.
	 */
	@Override
	public FieldValues clone()
	{
		return (FieldValues) super.clone();
	}

	/**
	 * @return the 'value1' field
	 */
	public String getValue1()
	{
		return value1;
	}

	/**
	 * @return the 'value2' field
	 */
	public String getValue2()
	{
		return value2;
	}

	/**
	 * @return the 'value3' field
	 */
	public String getValue3()
	{
		return value3;
	}

	/**
	 * @return the 'value4' field
	 */
	public String getValue4()
	{
		return value4;
	}

	/**
	 * Like every getter here, returns null when the parsed JSON had no matching key, here
	 * "value5".
	 */
	public String getValue5()
	{
		return value5;
	}

	public String getValue6()
	{
		return value6;
	}

	public String getValue7()
	{
		return value7;
	}

	public String getValue8()
	{
		return value8;
	}

	public String getValue9()
	{
		return value9;
	}

	/**
	 * @return the 'value10' field
	 */
	public String getValue10()
	{
		return value10;
	}

	/**
	 * @return the 'value11' field
	 */
	public String getValue11()
	{
		return value11;
	}

	/**
	 * @return the 'value12' field
	 */
	public String getValue12()
	{
		return value12;
	}

	/**
	 * @return the 'value13' field
	 */
	public String getValue13()
	{
		return value13;
	}

	/**
	 * @return the 'value14' field
	 */
	public String getValue14()
	{
		return value14;
	}

	/**
	 * @return the 'value15' field
	 */
	public String getValue15()
	{
		return value15;
	}

	/**
	 * @return the 'value16' field
	 */
	public String getValue16()
	{
		return value16;
	}

	/**
	 * @return the 'value17' field
	 */
	public String getValue17()
	{
		return value17;
	}

	/**
	 * @return the 'value18' field
	 */
	public String getValue18()
	{
		return value18;
	}

	/**
	 * @return the 'value19' field
	 */
	public String getValue19()
	{
		return value19;
	}

	/**
	 * The getters from here to getValue31 follow the same pattern: a plain read of the matching
	 * field with no parsing or default value.
	 */
	public String getValue20()
	{
		return value20;
	}

	public String getValue21()
	{
		return value21;
	}

	public String getValue22()
	{
		return value22;
	}

	public String getValue23()
	{
		return value23;
	}

	public String getValue24()
	{
		return value24;
	}

	public String getValue25()
	{
		return value25;
	}

	public String getValue26()
	{
		return value26;
	}

	public String getValue27()
	{
		return value27;
	}

	public String getValue28()
	{
		return value28;
	}

	public String getValue29()
	{
		return value29;
	}

	public String getValue30()
	{
		return value30;
	}

	/**
	 * For input {"value1":"a"}, this and every other getter except getValue1 return null.
	 */
	public String getValue31()
	{
		return value31;
	}
}
