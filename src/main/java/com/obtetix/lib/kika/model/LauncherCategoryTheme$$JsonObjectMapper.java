/*
 * Maps LauncherCategoryTheme objects to and from JSON objects using Jackson streaming. parse loops
 * over the object's fields and calls parseField for each name, and serialize emits each field
 * under its JSON key. The JSON key text is tied to the pkgName field in both directions, matching
 * the JsonField annotation on that field. Every other key matches its field name.
 */
package com.obtetix.lib.kika.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class LauncherCategoryTheme$$JsonObjectMapper extends JsonMapper<LauncherCategoryTheme> {

	@Override
	public LauncherCategoryTheme parse(JsonParser jsonParser) throws IOException {
		LauncherCategoryTheme instance = new LauncherCategoryTheme();
		// Advances only when no token is current, so the method works both on a fresh parser and
		// partway through a stream, inside the theme list's array.
		if (jsonParser.getCurrentToken() == null) {
			jsonParser.nextToken();
		}
		if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
			jsonParser.skipChildren();
			return null;
		}
		while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jsonParser.getCurrentName();
			jsonParser.nextToken();
			parseField(instance, fieldName, jsonParser);
			// Skips the rest of any nested value that parseField did not read, which keeps the
			// loop aligned on field names.
			jsonParser.skipChildren();
		}
		return instance;
	}

	@Override
	public void parseField(LauncherCategoryTheme instance, String fieldName, JsonParser jsonParser) throws IOException {
		if ("author".equals(fieldName)) {
			instance.author = jsonParser.getValueAsString(null);
		} else if ("country".equals(fieldName)) {
			instance.country = jsonParser.getValueAsString(null);
		} else if ("id".equals(fieldName)) {
			// id and priority are read as ints, and a value that cannot be converted, such as a
			// non-numeric string, becomes 0.
			instance.id = jsonParser.getValueAsInt();
		} else if ("img".equals(fieldName)) {
			instance.img = jsonParser.getValueAsString(null);
		} else if ("imgBanner".equals(fieldName)) {
			instance.imgBanner = jsonParser.getValueAsString(null);
		} else if ("imgGif".equals(fieldName)) {
			instance.imgGif = jsonParser.getValueAsString(null);
		} else if ("imgPreview".equals(fieldName)) {
			instance.imgPreview = jsonParser.getValueAsString(null);
		} else if ("imgPreviewGif".equals(fieldName)) {
			instance.imgPreviewGif = jsonParser.getValueAsString(null);
		} else if ("key".equals(fieldName)) {
			instance.key = jsonParser.getValueAsString(null);
		} else if ("name".equals(fieldName)) {
			instance.name = jsonParser.getValueAsString(null);
		} else if ("text".equals(fieldName)) {
			// The JSON key is text, but the value is stored in pkgName. Renaming either side
			// without the other stops the value from round-tripping.
			instance.pkgName = jsonParser.getValueAsString(null);
		} else if ("priority".equals(fieldName)) {
			instance.priority = jsonParser.getValueAsInt();
		} else if ("resPkg".equals(fieldName)) {
			instance.resPkg = jsonParser.getValueAsString(null);
		} else if ("resPkg2".equals(fieldName)) {
			instance.resPkg2 = jsonParser.getValueAsString(null);
		}
	}

	@Override
	public void serialize(LauncherCategoryTheme object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
		if (writeStartAndEnd) {
			jsonGenerator.writeStartObject();
		}
		if (object.author != null) {
		jsonGenerator.writeStringField("author", object.author);
		}
		if (object.country != null) {
		jsonGenerator.writeStringField("country", object.country);
		}
		// id and priority are written whatever their value, while each string field is skipped
		// when null. A string that was absent therefore stays absent when the output is parsed
		// again.
		jsonGenerator.writeNumberField("id", object.id);
		if (object.img != null) {
		jsonGenerator.writeStringField("img", object.img);
		}
		if (object.imgBanner != null) {
		jsonGenerator.writeStringField("imgBanner", object.imgBanner);
		}
		if (object.imgGif != null) {
		jsonGenerator.writeStringField("imgGif", object.imgGif);
		}
		if (object.imgPreview != null) {
		jsonGenerator.writeStringField("imgPreview", object.imgPreview);
		}
		if (object.imgPreviewGif != null) {
		jsonGenerator.writeStringField("imgPreviewGif", object.imgPreviewGif);
		}
		if (object.key != null) {
		jsonGenerator.writeStringField("key", object.key);
		}
		if (object.name != null) {
		jsonGenerator.writeStringField("name", object.name);
		}
		if (object.pkgName != null) {
		jsonGenerator.writeStringField("text", object.pkgName);
		}
		jsonGenerator.writeNumberField("priority", object.priority);
		if (object.resPkg != null) {
		jsonGenerator.writeStringField("resPkg", object.resPkg);
		}
		if (object.resPkg2 != null) {
		jsonGenerator.writeStringField("resPkg2", object.resPkg2);
		}
		if (writeStartAndEnd) {
			jsonGenerator.writeEndObject();
		}
	}
}
