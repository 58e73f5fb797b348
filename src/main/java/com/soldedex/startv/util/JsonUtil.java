package com.soldedex.startv.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class JsonUtil {

	/** Keys the bean does not know are skipped. */
	private static final ObjectMapper mapper = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	public static <T> T jsonToObject(String json, Class<T> type) throws IOException {
		return mapper.readValue(json, type);
	}
}
