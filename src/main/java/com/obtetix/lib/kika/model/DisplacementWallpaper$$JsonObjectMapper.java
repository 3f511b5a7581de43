/*
 * Reads and writes DisplacementWallpaper objects as JSON, using the Jackson streaming API for
 * LoganSquare. parse walks the fields of one JSON object and hands each value to parseField, which
 * copies the recognised keys into the instance. serialize writes the same fields back under the
 * same keys.
 */
package com.obtetix.lib.kika.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class DisplacementWallpaper$$JsonObjectMapper extends JsonMapper<DisplacementWallpaper> {

	@Override
	public DisplacementWallpaper parse(JsonParser jsonParser) throws IOException {
		DisplacementWallpaper instance = new DisplacementWallpaper();
		// A fresh parser has no current token, so it is advanced once. When the parser is already
		// positioned, for example inside an array handled by a list mapper, the current token is
		// used as it stands.
		if (jsonParser.getCurrentToken() == null) {
			jsonParser.nextToken();
		}
		// Any value other than an object, such as a JSON null or a scalar, is skipped and yields
		// null instead of an instance.
		if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
			jsonParser.skipChildren();
			return null;
		}
		while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jsonParser.getCurrentName();
			jsonParser.nextToken();
			parseField(instance, fieldName, jsonParser);
			// After parseField reads a value, skipChildren moves past any object or array value it
			// did not consume, such as a nested value under an unknown key, so the loop next lands
			// on a field name.
			jsonParser.skipChildren();
		}
		return instance;
	}

	/**
	 * Unrecognised keys fall through and leave the instance untouched. The int fields read a value
	 * that cannot be converted to a number as 0.
	 */
	@Override
	public void parseField(DisplacementWallpaper instance, String fieldName, JsonParser jsonParser) throws IOException {
		if ("author".equals(fieldName)) {
			instance.author = jsonParser.getValueAsString(null);
		} else if ("content".equals(fieldName)) {
			instance.content = jsonParser.getValueAsString(null);
		} else if ("download_count".equals(fieldName)) {
			instance.download_count = jsonParser.getValueAsInt();
		} else if ("id".equals(fieldName)) {
			instance.id = jsonParser.getValueAsString(null);
		} else if ("like_count".equals(fieldName)) {
			instance.like_count = jsonParser.getValueAsInt();
		} else if ("lock_type".equals(fieldName)) {
			instance.lock_type = jsonParser.getValueAsInt();
		} else if ("name".equals(fieldName)) {
			instance.name = jsonParser.getValueAsString(null);
		} else if ("preview".equals(fieldName)) {
			instance.preview = jsonParser.getValueAsString(null);
		} else if ("thumb".equals(fieldName)) {
			instance.thumb = jsonParser.getValueAsString(null);
		}
	}

	@Override
	public void serialize(DisplacementWallpaper object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
		if (writeStartAndEnd) {
			jsonGenerator.writeStartObject();
		}
		// String fields are left out when null, while the three int fields are always written, so
		// a count that was missing on input is written back as 0.
		if (object.author != null) {
		jsonGenerator.writeStringField("author", object.author);
		}
		if (object.content != null) {
		jsonGenerator.writeStringField("content", object.content);
		}
		jsonGenerator.writeNumberField("download_count", object.download_count);
		if (object.id != null) {
		jsonGenerator.writeStringField("id", object.id);
		}
		jsonGenerator.writeNumberField("like_count", object.like_count);
		jsonGenerator.writeNumberField("lock_type", object.lock_type);
		if (object.name != null) {
		jsonGenerator.writeStringField("name", object.name);
		}
		if (object.preview != null) {
		jsonGenerator.writeStringField("preview", object.preview);
		}
		if (object.thumb != null) {
		jsonGenerator.writeStringField("thumb", object.thumb);
		}
		if (writeStartAndEnd) {
			jsonGenerator.writeEndObject();
		}
	}
}
