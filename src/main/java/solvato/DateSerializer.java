/*
 * Jackson serializer that writes a Date as a JSON string through a clone of DateDeserializer's
 * shared format, so the output has no time zone or milliseconds and reads back with
 * DateDeserializer.
 */
package solvato;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateSerializer extends JsonSerializer<Date>
{
	@Override
	public final void serialize(Date value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonProcessingException
	{
		Date date = value;
		jgen.writeString(((SimpleDateFormat) DateDeserializer.dateFormat.clone()).format(date));
	}
}
