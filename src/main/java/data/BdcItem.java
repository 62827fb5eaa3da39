/*
 * The Google HTTP client's JSON support parses this from JSON, filling each @Key field from the
 * key of the same name and keeping unknown keys in the GenericJson map. set is overridden only so
 * that chained calls keep the BdcItem type.
 */
package data;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * A bureau de change: its name, location, address and phone number.
 */
public final class BdcItem extends GenericJson {
    @Key
    private String name;

    @Key
    private String location;

    @Key
    private String address;

    @Key
    private String phone;

    public String getName() {
        return name;
    }

    public String getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    @Override
    public BdcItem set(String fieldName, Object value) {
        return (BdcItem) super.set(fieldName, value);
    }
}
