/*
 * Checks that JSONHelper compares JSON trees by content, converts between JSON and string arrays
 * or maps, parses readers and byte streams in a named charset, and wraps plain Java object graphs
 * as JSON.
 */
package com.renlelia.common.json;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class JSONHelperTest {

	@Test
	public void comparesNestedObjectsAndArraysByContent() {
		JSONObject a = new JSONObject("{\"x\":[1,{\"y\":\"z\"}],\"n\":null}");
		// Key order does not matter, and nested arrays and objects are compared by content.
		assertTrue(JSONHelper.equal(a, new JSONObject("{\"n\":null,\"x\":[1,{\"y\":\"z\"}]}")));
		// A difference deep in the nested object makes the trees unequal.
		assertFalse(JSONHelper.equal(a, new JSONObject("{\"x\":[1,{\"y\":\"w\"}],\"n\":null}")));
		// A key holding null is not the same as a missing key.
		assertFalse(JSONHelper.equal(a, new JSONObject("{\"x\":[1,{\"y\":\"z\"}]}")));
		// Array order matters.
		assertFalse(JSONHelper.equal(new JSONArray("[1,2]"), new JSONArray("[2,1]")));
		// An object and an array are never equal, even when both are empty.
		assertFalse(JSONHelper.equal(new JSONObject(), new JSONArray()));
	}

	@Test
	public void convertsStringsAndMaps() throws Exception {
		String[] strings = { "a", "b" };
		assertArrayEquals(strings, JSONHelper.toStringArray(JSONHelper.toJSON(strings)));
		// A null input gives an empty array, not null.
		assertEquals(0, JSONHelper.toStringArray(null).length);

		Map<String, String> map = JSONHelper.toStringMap(new JSONObject("{\"k\":\"v\"}"));
		assertEquals(Collections.singletonMap("k", "v"), map);
	}

	@Test
	public void parsesReadersAndEncodedStreams() throws Exception {
		assertEquals("ä", JSONHelper.toJSON(new StringReader("{\"s\":\"ä\"}")).get("s"));
		byte[] utf16 = "{\"s\":\"ä\"}".getBytes("UTF-16");
		// The same text encoded as UTF-16 must decode through the charset named in the call.
		assertEquals("ä", JSONHelper.toJSON(new ByteArrayInputStream(utf16), "UTF-16").get("s"));
	}

	@Test
	public void wrapsObjectGraphs() {
		// A Map becomes a JSONObject, and the List inside it becomes a JSONArray holding the
		// number and the string.
		Object json = JSONHelper.toJSON(Collections.singletonMap("list", Arrays.asList(1, "two")));
		assertTrue(JSONHelper.equal((JSONObject) json, new JSONObject("{\"list\":[1,\"two\"]}")));
		// A null object wraps to null.
		assertEquals(null, JSONHelper.toJSON((Object) null));
	}
}
