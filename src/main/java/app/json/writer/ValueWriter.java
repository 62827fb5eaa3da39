/*
 * Declares chained writes of named long, int, boolean or object values; each returns a writer and
 * may throw IOException.
 */
package app.json.writer;

import java.io.IOException;

public interface ValueWriter {

    ValueWriter writeLong( FieldName fieldName,long value )throws IOException;

    ValueWriter writeInt(FieldName fieldName,int value)throws IOException;

    ValueWriter writeBoolean(FieldName fieldName,boolean value)throws IOException;

    ValueWriter writeObject(FieldName fieldName,Object value)throws IOException;
}
