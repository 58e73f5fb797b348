/*
 * Converts between JSON text and Java objects through one shared Jackson ObjectMapper. It is
 * configured once, so JSON keys the target class lacks are ignored instead of failing the read.
 */
package com.soldedex.startv.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;

public class JsonUtil {

	/** Keys the bean does not know are skipped. */
	private static final ObjectMapper mapper = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	public static <T> T jsonToObject(String json, Class<T> type) throws IOException {
		return mapper.readValue(json, type);
	}

	/** A JSON array of objects of the type. */
	public static <T> List<T> jsonToListObject(String json, Class<T> type) throws IOException {
		// The collection type carries the element class, which List.class alone cannot because of
		// erasure; without it the elements would come back as maps.
		return mapper.readValue(json, mapper.getTypeFactory().constructCollectionType(List.class, type));
	}

	/** The object's properties as a JSON text. */
	public static String objectToJson(Object object) {
		try {
			return mapper.writeValueAsString(object);
		} catch (JsonProcessingException e) {
			// The checked Jackson exception is rethrown unchecked, so callers need no try block.
			throw new IllegalArgumentException(e);
		}
	}
}
