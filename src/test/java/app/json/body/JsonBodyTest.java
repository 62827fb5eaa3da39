/*
 * Checks how JsonBody serializes its data: nested under the wrapper name when one is set, bare
 * otherwise.
 */
package app.json.body;

import static org.junit.Assert.assertEquals;

import com.google.api.client.json.gson.GsonFactory;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Test;

public class JsonBodyTest {

    /**
     * Serializes through writeTo into memory and decodes the bytes as UTF-8, giving the exact JSON
     * text to compare.
     */
    private static String write(JsonBody body) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        body.writeTo(out);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    @Test
    public void writesTheDataInsideTheWrapperNameOrBare() throws Exception {
        Object data = Collections.singletonMap("rate", 1500);
        GsonFactory factory = GsonFactory.getDefaultInstance();

        // setWrapperName returns the body, which lets the call sit inline inside write.
        assertEquals("{\"items\":{\"rate\":1500}}", write(new JsonBody(factory, data).setWrapperName("items")));
        assertEquals("{\"rate\":1500}", write(new JsonBody(factory, data)));
    }
}
