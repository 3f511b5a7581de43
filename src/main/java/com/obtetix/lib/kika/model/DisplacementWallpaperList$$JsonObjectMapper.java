/*
 * Reads and writes a DisplacementWallpaperList, which is a version number plus a list of
 * DisplacementWallpaper objects, as JSON. Each array element is handed to the
 * DisplacementWallpaper mapper, which is fetched once from LoganSquare, so nested parsing and
 * writing follow that mapper's rules.
 */
package com.obtetix.lib.kika.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

public final class DisplacementWallpaperList$$JsonObjectMapper extends JsonMapper<DisplacementWallpaperList> {
	private static final JsonMapper<DisplacementWallpaper> COM_MONTI_LIB_KIKA_MODEL_DISPLACEMENTWALLPAPER__JSONOBJECTMAPPER = LoganSquare.mapperFor(DisplacementWallpaper.class);

	@Override
	public DisplacementWallpaperList parse(JsonParser jsonParser) throws IOException {
		DisplacementWallpaperList instance = new DisplacementWallpaperList();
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
			jsonParser.skipChildren();
		}
		return instance;
	}

	@Override
	public void parseField(DisplacementWallpaperList instance, String fieldName, JsonParser jsonParser) throws IOException {
		if ("displacement_wallpapers".equals(fieldName)) {
			// A non-array value, such as JSON null, sets the list to null rather than empty, while
			// an empty array gives an empty list.
			if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
				ArrayList<DisplacementWallpaper> collection1 = new ArrayList<DisplacementWallpaper>();
				// Each element is parsed with the parser already on its first token. An element
				// that is not an object comes back null and is still added, so [{}, null] gives
				// two entries with the second one null.
				while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
					DisplacementWallpaper mapped1 = COM_MONTI_LIB_KIKA_MODEL_DISPLACEMENTWALLPAPER__JSONOBJECTMAPPER.parse(jsonParser);
					collection1.add(mapped1);
				}
				instance.displacementWallapperList = collection1;
			} else {
				instance.displacementWallapperList = null;
			}
		} else if ("version".equals(fieldName)) {
			instance.version = jsonParser.getValueAsLong();
		}
	}

	@Override
	public void serialize(DisplacementWallpaperList object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
		if (writeStartAndEnd) {
			jsonGenerator.writeStartObject();
		}
		java.util.List<DisplacementWallpaper> lslocal = object.displacementWallapperList;
		if (lslocal != null) {
			jsonGenerator.writeFieldName("displacement_wallpapers");
			jsonGenerator.writeStartArray();
			for (DisplacementWallpaper lslocalElement : lslocal) {
				// Null elements are left out when writing, so a list holding [a, null] is written
				// as a one-element array.
				if (lslocalElement != null) {
					COM_MONTI_LIB_KIKA_MODEL_DISPLACEMENTWALLPAPER__JSONOBJECTMAPPER.serialize(lslocalElement, jsonGenerator, true);
				}
			}
			jsonGenerator.writeEndArray();
		}
		// version is always written, even when the list is null and its key is left out.
		jsonGenerator.writeNumberField("version", object.version);
		if (writeStartAndEnd) {
			jsonGenerator.writeEndObject();
		}
	}
}
