/*
 * Serializes one object as a JSON HTTP request body, written through a generator from the given
 * factory in the content's charset, optionally nested as the only field of an enclosing object.
 * The factory and data are fixed at construction, the wrapper name is set by the chained setter,
 * and writeTo reads all three on each write.
 */
package app.json.body;

import java.io.IOException;
import java.io.OutputStream;

import com.google.api.client.http.AbstractHttpContent;

import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.JsonGenerator;

import com.google.api.client.util.Preconditions;

/**
 * Building JSON bodies for requests.
 *
 */
public class JsonBody extends AbstractHttpContent {

	private final JsonFactory factory;
	private final Object data;
	/**
	 * Stays null unless set, so by default the data is written bare.
	 */
	private String wrapperName;

	public JsonBody(JsonFactory factory, Object data) {
		super("application/json; charset=UTF-8");
		this.factory = Preconditions.checkNotNull(factory);
		this.data = Preconditions.checkNotNull(data);
	}

	/** Sets the wrapper name around the data or {@code null} for no wrapper. */
	public JsonBody setWrapperName(String wrapperName) {
		this.wrapperName = wrapperName;
		return this;
	}


	@Override
	public void writeTo(OutputStream out) throws IOException {
		JsonGenerator generator = factory.createJsonGenerator(out, getCharset());
		// With wrapperName "item", data {"a":1} is written as {"item":{"a":1}}; with null it is
		// written as {"a":1}.
		if (wrapperName != null) {
			generator.writeStartObject();
			generator.writeFieldName(wrapperName);
		}
		generator.serialize(data);
		if (wrapperName != null) {
			generator.writeEndObject();
		}
		// Buffered generator output is pushed to the stream; the generator is not closed here.
		generator.flush();
	}

}
