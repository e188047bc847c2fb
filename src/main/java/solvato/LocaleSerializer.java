/*
 * Jackson serializer that writes a Locale as a string of language and country joined by an
 * underscore, for example en_US or en_ when no country is set; a null locale passes null to
 * writeString.
 */
package solvato;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.util.Locale;

public final class LocaleSerializer extends JsonSerializer<Locale>
{
	@Override
	public final void serialize(Locale value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonProcessingException
	{
		jgen.writeString(value == null ? null : value.getLanguage() + "_" + value.getCountry());
	}
}
