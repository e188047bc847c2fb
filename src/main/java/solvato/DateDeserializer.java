/*
 * Jackson deserializer that reads the current token's text as a date of the form
 * yyyy-MM-dd'T'HH:mm:ss in the default time zone, parsing with a clone of the shared static
 * format.
 */
package solvato;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateDeserializer extends JsonDeserializer<Date>
{
	/**
	 * This format is shared with DateSerializer. SimpleDateFormat is not thread-safe, so each
	 * use works on a clone.
	 */
	public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

	private static Date parseDate(final JsonParser jp) throws IOException, JsonProcessingException
	{
		String dateStr = jp.getText();

		try
		{
			return ((SimpleDateFormat) dateFormat.clone()).parse(dateStr);
		}
		catch (ParseException e)
		{
			// Text that does not match the pattern surfaces as an unchecked RuntimeException
			// wrapping the ParseException, not as a Jackson error; trailing text after a match is
			// ignored.
			throw new RuntimeException(e);
		}
	}

	@Override
	public final Date deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException
	{
		return parseDate(jp);
	}
}
