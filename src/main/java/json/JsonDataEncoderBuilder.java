package json;

import com.google.firebase.encoders.DataEncoder;
import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;
import com.google.firebase.encoders.config.Configurator;
import com.google.firebase.encoders.config.EncoderConfig;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import app.json.writer.ValueWriter;

/**
 * Класс, создающий {@link DataEncoder}. Созданный кодировщик использует все {@link ObjectEncoder}
 * и {@link ValueEncoder}s, которые вы регистрируете, передавая их в {@link ObjectEncoderContext}.
 *
 * @see ObjectEncoderContext
 */
public final class JsonDataEncoderBuilder implements EncoderConfig<JsonDataEncoderBuilder> {

  /**
   * Any object with no registered encoder falls through to here, so encoding it fails with an
   * EncodingException naming its class.
   */
  private static final ObjectEncoder<Object> defaultFallbackEncoder = (o, writer) -> throwUnknownType(o, writer);

  private static final ValueEncoder<String> stringEncoder = (s, ctx) -> encodeString(s, ctx);

  private static final ValueEncoder<Boolean> booleanEncoder = (b, ctx) -> encodeBoolean(b, ctx);

  private static final DateEncoder dateEncoder = new DateEncoder();

  /**
   * A class sits in at most one of these two maps, because each register method removes it from
   * the other map.
   */
  private final Map<Class<?>, ObjectEncoder<?>> objectEncoders;
  private final Map<Class<?>, ValueEncoder<?>> valueEncoders;
  private ObjectEncoder<Object> fallbackEncoder;
  private boolean ignoreNullValues;

  private static void throwUnknownType(Object o, ValueWriter writer) throws IOException {
    throw new EncodingException("Couldn't find encoder for type " + o.getClass().getCanonicalName());
  }

  private static void encodeString(String value, ValueEncoderContext ctx) throws IOException {
    ctx.add(value);
  }

  private static void encodeBoolean(Boolean value, ValueEncoderContext ctx) throws IOException {
    ctx.add(value);
  }

  public JsonDataEncoderBuilder() {
	objectEncoders = new HashMap<Class<?>, ObjectEncoder<?>>();
	valueEncoders = new HashMap<Class<?>, ValueEncoder<?>>();
    fallbackEncoder = defaultFallbackEncoder;
    ignoreNullValues = false;

    // Регистрируем кодировщики по умолчанию.
    registerValueEncoder(String.class, stringEncoder);
    // The defaults go through the public register method, so a later registerEncoder or
    // registerValueEncoder call for String, Boolean or Date replaces them.
    registerValueEncoder(Boolean.class, booleanEncoder);
    registerValueEncoder(Date.class, dateEncoder);
  }

  /**
   * Создает {@link DataEncoder} для всех зарегистрированных {@link ObjectEncoder}s и {@link ValueEncoder}.
   */
  public DataEncoder build() {
    return new DataEncoder () {
      @Override
      public void encode(Object obj, Writer writer) throws IOException {
                // The builder's fields are read on every call, so builder changes made after
                // build() still reach encoders that build() already returned.
                ObjectEncoderContext ctx = new ObjectEncoderContext(writer, objectEncoders, valueEncoders,
                    fallbackEncoder, ignoreNullValues);
                ctx.encode(obj, false);
                ctx.close();
      }
      @Override
      public String encodeToString(Object obj) {
        StringWriter output = new StringWriter();
        try {
          // An IOException is dropped here, and the returned string then holds whatever was
          // written before the failure.
          encode(obj, output);
        } catch (IOException e) {
          // Ignore exception
        }
                return output.toString();
      }
    };
  }

  /** Lets the passed in {@link Configurator} register its encoders with this builder. */
  public JsonDataEncoderBuilder configure(Configurator configurator) {
    configurator.configure(this);
    return this;
  }

  /**
   * Задает флаг ignoreNullValues, который передается контексту кодирования.
   * @param ignoreNullValues новое значение флага.
   */
  public JsonDataEncoderBuilder setIgnoreNullValues(boolean ignoreNullValues) {
      this.ignoreNullValues = ignoreNullValues;
      return this;
  }

  /**
   * Регистрирует {@link ObjectEncoder} с этим экземпляром {@link JsonDataEncoderBuilder}. Если ранее был зарегистрирован
   * {@link ValueEncoder} для класса , он будет удален.
   * @param clazz Тип класса, для которого зарегистрирован объект {@link ObjectEncoder} .
   * @param objectEncoder Кодировщик.
   */
  @Override
  public <T> JsonDataEncoderBuilder registerEncoder(Class<T> clazz, ObjectEncoder<? super T> objectEncoder) {
	  objectEncoders.put(clazz, objectEncoder);
	  valueEncoders.remove(clazz);
	  return this;
  }

  /**
   * Регистрирует {@link ValueEncoder}, к данному экземпляру {@link JsonDataEncoderBuilder}. Если ранее был зарегистрирован
   * {@link ObjectEncoder} для класса. он будет удален.
   * @param clazz Тип класса, к которому зарегистрирован {link ValueEncoder} .
   * @param valueEncoder Кодировщик.
   */
  public <T> JsonDataEncoderBuilder registerValueEncoder(Class<T> clazz, ValueEncoder<? super T> valueEncoder) {
	  valueEncoders.put(clazz, valueEncoder);
	  objectEncoders.remove(clazz);
      return this;
  }

  /**
   * Кодирует {@link Date} строкой в формате ISO 8601 в часовом поясе UTC.
   */
  private static final class DateEncoder implements ValueEncoder {
          /**
           * The time zone is fixed to UTC so the literal 'Z' suffix is correct, and Locale.US
           * keeps the digits ASCII. For example, new Date(0) encodes as
           * "1970-01-01T00:00:00.000Z".
           */
          private static final DateFormat isoFormat;
          static {
              isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
              isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
          }

      /**
       * This raw encoder is registered only for Date.class, so the cast to Date holds for every
       * value routed here.
       */
      @Override
      public void encode(Object o, ValueEncoderContext valueEncoderContext) throws IOException {
                      encodeDate((Date)o, valueEncoderContext);
      }
          public void encodeDate(Date d, ValueEncoderContext ctx) throws IOException {
              ctx.add(isoFormat.format(d));
          }
  }

}
