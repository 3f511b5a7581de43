/*
 * Converts LauncherCategoryThemeList, which holds only a launcher_list of LauncherCategoryTheme
 * entries, to and from JSON under the key launcherList. Parsing or writing each array element is
 * handed to the LauncherCategoryTheme mapper, fetched once from LoganSquare, so that mapper
 * decides the element format.
 */
package com.obtetix.lib.kika.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

public final class LauncherCategoryThemeList$$JsonObjectMapper extends JsonMapper<LauncherCategoryThemeList> {
	private static final JsonMapper<LauncherCategoryTheme> COM_MONTI_LIB_KIKA_MODEL_LAUNCHERCATEGORYTHEME__JSONOBJECTMAPPER = LoganSquare.mapperFor(LauncherCategoryTheme.class);

	@Override
	public LauncherCategoryThemeList parse(JsonParser jsonParser) throws IOException {
		LauncherCategoryThemeList instance = new LauncherCategoryThemeList();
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
	public void parseField(LauncherCategoryThemeList instance, String fieldName, JsonParser jsonParser) throws IOException {
		// Only the launcherList key is read. Any other key is ignored here, and parse then skips
		// its value.
		if ("launcherList".equals(fieldName)) {
			// A JSON null or any other non-array value leaves launcher_list null, while [] gives
			// an empty list.
			if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
				ArrayList<LauncherCategoryTheme> collection1 = new ArrayList<LauncherCategoryTheme>();
				// Elements that are not objects parse to null and are still kept in the list.
				while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
					LauncherCategoryTheme mapped1 = COM_MONTI_LIB_KIKA_MODEL_LAUNCHERCATEGORYTHEME__JSONOBJECTMAPPER.parse(jsonParser);
					collection1.add(mapped1);
				}
				instance.launcher_list = collection1;
			} else {
				instance.launcher_list = null;
			}
		}
	}

	@Override
	public void serialize(LauncherCategoryThemeList object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
		if (writeStartAndEnd) {
			jsonGenerator.writeStartObject();
		}
		java.util.List<LauncherCategoryTheme> lslocal = object.launcher_list;
		// When launcher_list is null the launcherList key is not written at all, so a wrapper with
		// a null list serializes to {}.
		if (lslocal != null) {
			jsonGenerator.writeFieldName("launcherList");
			jsonGenerator.writeStartArray();
			for (LauncherCategoryTheme lslocalElement : lslocal) {
				// Null entries are skipped, so the written array can be shorter than the list.
				if (lslocalElement != null) {
					COM_MONTI_LIB_KIKA_MODEL_LAUNCHERCATEGORYTHEME__JSONOBJECTMAPPER.serialize(lslocalElement, jsonGenerator, true);
				}
			}
			jsonGenerator.writeEndArray();
		}
		if (writeStartAndEnd) {
			jsonGenerator.writeEndObject();
		}
	}
}
