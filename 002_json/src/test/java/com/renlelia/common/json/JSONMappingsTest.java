/*
 * Tests the reflective JSON mapping. JSONMappings and MapperFactory build a JSONMapper for a class
 * or a generic type. The mapper's createJSON and createObject turn objects into org.json values
 * and back. Most cases serialize to text and parse it again, so values come back as the parser's
 * types and not as the originals. The registry keeps mappers, overrides and implementation classes
 * between calls, which is why reset runs before each test and why some tests check that the same
 * mapper instance is returned.
 */
package com.renlelia.common.json;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class JSONMappingsTest {

	/**
	 * A plain enum for fields, for a map's values and for a set's elements.
	 */
	enum Color { RED, GREEN }

	/**
	 * SMALL overrides toString to return "s". The round trip still writes "SMALL" and reads back
	 * the same constant, so enums are mapped by name and not by toString.
	 */
	enum Size {
		SMALL {
			@Override
			public String toString() {
				return "s";
			}
		}
	}

	/**
	 * Its field is inherited by Sample, and the written JSON must include it.
	 */
	static class Base {
		int baseValue;
	}

	/**
	 * A generic holder whose field type V only becomes String through the Box<String> field in
	 * Sample.
	 */
	static class Box<V> {
		V value;
	}

	static class Nested {
		private String name;
	}

	static class Sample extends Base {
		private boolean flag;
		private byte b;
		private short s;
		private char c;
		private int i;
		private long l;
		private float f;
		private double d;
		private Integer boxed;
		private Boolean boxedFlag;
		private String text;
		private String none;
		private Date when;
		private Date never;
		private Color color;
		private Size size;
		private List<String> list;
		private Map<String, Integer> map;
		private String[] names;
		private int[] nums;
		private char[] letters;
		private Nested nested;
		private Box<String> box;
		/**
		 * sample() sets this field to "not written", yet the read-back object still holds
		 * "default". A field left out of the JSON keeps the value the constructor gave it.
		 */
		@JSONTransient
		private String skipped = "default";
		private transient String alsoSkipped;

		/**
		 * The only constructor is private, so the mapper must create instances without a public
		 * constructor.
		 */
		private Sample() {
		}
	}

	static Sample sample() {
		Sample s = new Sample();
		s.baseValue = 42;
		s.flag = true;
		s.b = -3;
		s.s = 1234;
		s.c = 'x';
		s.i = 7;
		// 2^40 = 1099511627776 does not fit in an int, so this checks that a long keeps its full
		// value through the text.
		s.l = 1L << 40;
		s.f = 0.5f;
		s.d = 2.25;
		s.boxed = 9;
		s.boxedFlag = Boolean.FALSE;
		s.text = "a \"quoted\" text";
		s.when = new Date(1234567);
		s.color = Color.GREEN;
		s.size = Size.SMALL;
		s.list = Arrays.asList("one", "two");
		s.map = new HashMap<>();
		s.map.put("k", 5);
		s.names = new String[] { "x", "y" };
		s.nums = new int[] { 1, 2, 3 };
		s.letters = new char[] { 'h', 'i' };
		s.nested = new Nested();
		s.nested.name = "inner";
		s.box = new Box<>();
		s.box.value = "boxed";
		s.skipped = "not written";
		s.alsoSkipped = "not written";
		return s;
	}

	/**
	 * A class that holds its own type directly and in a list. The timeout makes a mapper build
	 * that never ends fail after 10 seconds instead of hanging.
	 */
	static class Link {
		String name;
		Link next;
		List<Link> children;
	}

	@Test(timeout = 10000)
	public void mapsAClassThatHoldsItsOwnType() {
		Link root = new Link();
		root.next = new Link();
		root.next.name = "next";
		// One child with every field null.
		root.children = Arrays.asList(new Link());
		for (JSONMapper<Link> mapper : fromBothEntryPoints(Link.class)) {
			Link back = mapper.createObject(new JSONObject(mapper.createJSON(root).toString()));
			assertEquals("next", back.next.name);
			// The inner Link had no next, and it must come back as null.
			assertNull(back.next.next);
			assertEquals(1, back.children.size());
		}
	}

	/**
	 * Value's fields are typed T. SubValue inherits them, and Values binds T to String in one
	 * field and to Integer in the other, so each binding needs its own resolved mapper.
	 */
	static class Value<T> {
		T value;
		List<T> values;
	}

	static class SubValue<T> extends Value<T> {
	}

	static class Values {
		SubValue<String> text;
		SubValue<Integer> number;
	}

	@Test(timeout = 10000)
	public void resolvesTypeVariablesThroughSuperclassesForEachBinding() {
		Values values = new Values();
		values.text = new SubValue<>();
		values.text.value = "a";
		values.text.values = Arrays.asList("b");
		values.number = new SubValue<>();
		values.number.value = 1;
		values.number.values = Arrays.asList(2);
		// Both entry points must resolve T through the superclass separately for each field.
		for (JSONMapper<Values> mapper : fromBothEntryPoints(Values.class)) {
			Values back = mapper.createObject(new JSONObject(mapper.createJSON(values).toString()));
			assertEquals("a", back.text.value);
			assertEquals(Arrays.asList("b"), back.text.values);
			assertEquals(Integer.valueOf(1), back.number.value);
			assertEquals(Arrays.asList(2), back.number.values);
		}
	}

	/**
	 * Four threads share one Date mapper. Thread t starts at t * 100000000000 ms and maps 2000
	 * dates spaced 1001 ms apart; thread 3, for instance, starts at 300000000000. Any mismatch or
	 * exception is counted, and the test needs zero.
	 */
	@Test
	public void mapsDatesFromSeveralThreadsAtOnce() throws InterruptedException {
		final JSONMapper<Date> mapper = JSONMappings.getJSONMapper(Date.class);
		final AtomicInteger wrong = new AtomicInteger();
		Thread[] threads = new Thread[4];
		for (int t = 0; t < threads.length; t++) {
			final long start = t * 100000000000L;
			threads[t] = new Thread() {
				@Override
				public void run() {
					for (int i = 0; i < 2000; i++) {
						Date date = new Date(start + i * 1001L);
						try {
							if (!date.equals(mapper.createObject(mapper.createJSON(date)))) {
								wrong.incrementAndGet();
							}
						} catch (RuntimeException e) {
							wrong.incrementAndGet();
						}
					}
				}
			};
			threads[t].start();
		}
		for (Thread thread : threads) {
			thread.join();
		}
		assertEquals(0, wrong.get());
	}

	/**
	 * Checks the JSON's shape first, then reads it back from freshly parsed text. Finally it
	 * writes the read-back object again and expects JSON equal to the first.
	 */
	static void assertSampleRoundTrip(JSONMapper<Sample> mapper) {
		Sample original = sample();
		JSONObject json = (JSONObject) mapper.createJSON(original);
		assertTrue(json.has("baseValue"));
		// Written by enum name, not by the toString override.
		assertEquals("SMALL", json.get("size"));
		assertTrue(!json.has("skipped") && !json.has("alsoSkipped") && !json.has("none"));

		Sample back = mapper.createObject(new JSONObject(json.toString()));
		assertEquals(42, back.baseValue);
		assertEquals(1234, back.s);
		assertEquals('x', back.c);
		assertEquals(1L << 40, back.l);
		assertEquals(Integer.valueOf(9), back.boxed);
		assertNull(back.none);
		assertNull(back.never);
		assertEquals(original.when, back.when);
		assertSame(Size.SMALL, back.size);
		assertEquals(original.map, back.map);
		assertArrayEquals(original.nums, back.nums);
		assertArrayEquals(original.letters, back.letters);
		assertEquals("inner", back.nested.name);
		assertEquals("boxed", back.box.value);
		assertEquals("default", back.skipped);
		assertTrue(JSONHelper.equal(json, mapper.createJSON(back)));
	}

	/**
	 * Clears overrides and registered implementations so that no test sees another's registry
	 * state.
	 */
	@Before
	public void reset() {
		JSONMappings.reset();
	}

	/**
	 * Returns the mapper from JSONMappings and the one MapperFactory gives after its own reset, so
	 * a test can check both paths.
	 */
	@SuppressWarnings("unchecked")
	private static <T> JSONMapper<T>[] fromBothEntryPoints(Class<T> clazz) {
		JSONMapper<T> first = JSONMappings.getJSONMapper(clazz);
		MapperFactory.reset();
		return new JSONMapper[] { first, MapperFactory.getJSONMapper(clazz) };
	}

	@Test
	public void mapsEveryFieldKindToTextAndBack() {
		assertSampleRoundTrip(JSONMappings.getJSONMapper(Sample.class));
	}

	@Test
	public void mapperFactoryMapsTheSameWayThroughTheSameRegistry() {
		MapperFactory.reset();
		JSONMapper<Sample> mapper = MapperFactory.getJSONMapper(Sample.class);
		assertSampleRoundTrip(mapper);
		// MapperFactory and JSONMappings share a registry, so the mapper built by one is the same
		// instance the other returns.
		assertSame(mapper, JSONMappings.getJSONMapper(Sample.class));
	}

	/**
	 * Wrapper types plus arrays, lists and maps holding them. whole has no fractional part, so the
	 * text may carry it as a plain integer, yet it must still come back as Double 3.0.
	 */
	static class Boxed {
		Long l = 5L;
		Double d = 2.5;
		Double whole = 3.0;
		Float f = 1.5f;
		Short s = 4;
		Byte by = 3;
		Character c = 'q';
		/**
		 * Null elements in arrays and lists must survive the round trip.
		 */
		String[] a = { "x", null };
		List<Long> longs = Arrays.asList(6L, null);
		Map<String, Double> doubles = Collections.singletonMap("k", 0.1);
	}

	@Test
	public void readsBoxedValuesAndNullElementsBackFromText() {
		JSONMapper<Boxed> mapper = JSONMappings.getJSONMapper(Boxed.class);
		Boxed back = mapper.createObject(new JSONObject(mapper.createJSON(new Boxed()).toString()));
		// List equality compares boxed objects, and Long.equals(Integer) is false. Each field must
		// therefore come back as its exact wrapper type, not just the same number.
		assertEquals(Arrays.asList(5L, 2.5, 3.0, 1.5f, (short) 4, (byte) 3, 'q'),
				Arrays.asList(back.l, back.d, back.whole, back.f, back.s, back.by, back.c));
		assertArrayEquals(new String[] { "x", null }, back.a);
		assertEquals(Arrays.asList(6L, null), back.longs);
		assertEquals(Collections.singletonMap("k", 0.1), back.doubles);
	}

	@JSONBean
	public static class Bean {
		private Date when;
		private Color color;
		private List<String> tags;
		private char grade;
		private String noSetter = "fixed";
		private Bean parent;

		public Date getWhen() { return when; }
		public void setWhen(Date when) { this.when = when; }
		public Color getColor() { return color; }
		public void setColor(Color color) { this.color = color; }
		public List<String> getTags() { return tags; }
		public void setTags(List<String> tags) { this.tags = tags; }
		public char getGrade() { return grade; }
		public void setGrade(char grade) { this.grade = grade; }
		public String getNoSetter() { return noSetter; }
		public Bean getParent() { return parent; }
		public void setParent(Bean parent) { this.parent = parent; }
	}

	@Test
	public void mapsBeanPropertiesThroughTheirMappers() {
		Bean bean = new Bean();
		bean.setWhen(new Date(0));
		bean.setColor(Color.RED);
		bean.setTags(Arrays.asList("a", "b"));
		bean.setGrade('A');
		bean.setParent(new Bean());
		bean.getParent().setGrade('B');
		JSONMapper<Bean> mapper = JSONMappings.getJSONMapper(Bean.class);
		JSONObject json = (JSONObject) mapper.createJSON(bean);
		// The enum property is written by name.
		assertEquals("RED", json.get("color"));
		assertTrue(!json.has("noSetter"));

		Bean back = mapper.createObject(new JSONObject(json.toString()));
		assertEquals(new Date(0), back.getWhen());
		assertSame(Color.RED, back.getColor());
		assertEquals(bean.getTags(), back.getTags());
		assertEquals('A', back.getGrade());
		assertEquals('B', back.getParent().getGrade());
	}

	@JSONRaw
	public static class Point {
		final int x;
		final int y;

		Point(int x, int y) {
			this.x = x;
			this.y = y;
		}

		@ToJSON
		public String asText() {
			return x + "," + y;
		}

		@FromJSON
		public static Point parse(String text) {
			String[] parts = text.split(",");
			return new Point(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
		}
	}

	@JSONRaw
	public static class Tag {
		final String name;

		public Tag(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	static class Shape {
		Point corner;
		Tag tag;
	}

	@Test
	public void mapsRawClassesByAnnotatedMethodsOrConstructor() {
		Shape shape = new Shape();
		shape.corner = new Point(3, 4);
		shape.tag = new Tag("red");
		JSONMapper<Shape> mapper = JSONMappings.getJSONMapper(Shape.class);
		JSONObject json = (JSONObject) mapper.createJSON(shape);
		// Both raw classes appear as plain strings, not as nested objects.
		assertEquals("{\"corner\":\"3,4\",\"tag\":\"red\"}", json.toString());

		Shape back = mapper.createObject(new JSONObject(json.toString()));
		assertEquals(4, back.corner.y);
		assertEquals("red", back.tag.name);
	}

	/**
	 * Writes a Word in upper case and reads it back in lower case, so the test can tell that this
	 * mapper was used.
	 */
	public static class UpperMapper extends com.renlelia.common.json.mapper.SimpleMapper<Word> {
		public UpperMapper() {
			super(Word.class);
		}

		@Override
		public Object createJSON(Word obj) {
			return obj.text.toUpperCase();
		}

		@Override
		public Word createObject(Object json) {
			return new Word(((String) json).toLowerCase());
		}
	}

	/**
	 * A factory form of the same mapper. It ignores the class and type variables it is given.
	 */
	public static class WordMapperFactory implements JSONMapperFactory<Word> {
		@Override
		public JSONMapper<Word> createInstance(Class<Word> clazz, Map<String, java.lang.reflect.Type> typeVars) {
			return new UpperMapper();
		}
	}

	/**
	 * The class-level annotation names a mapper class directly.
	 */
	@JSONSerializable(UpperMapper.class)
	public static class Word {
		final String text;

		Word(String text) {
			this.text = text;
		}
	}

	static class Sentence {
		Word first;
		/**
		 * On a field, the annotation names a factory instead of a mapper.
		 */
		@JSONSerializable(WordMapperFactory.class)
		Word second;
	}

	@Test
	public void mapsSerializableClassesThroughTheNamedMapperOrFactory() {
		Sentence sentence = new Sentence();
		sentence.first = new Word("hello");
		sentence.second = new Word("world");
		JSONMapper<Sentence> mapper = JSONMappings.getJSONMapper(Sentence.class);
		JSONObject json = (JSONObject) mapper.createJSON(sentence);
		assertEquals("HELLO", json.get("first"));
		assertEquals("WORLD", json.get("second"));
		// Reading "WORLD" through the factory's mapper gives lower case back.
		assertEquals("world", mapper.createObject(json).second.text);
	}

	@Test
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void givesCollectionAndMapMappers() {
		// Asks for a mapper of List<Date> by giving the element type directly.
		JSONMapper<List> listMapper = JSONMappings.getJSONCollectionMapper(List.class, Date.class);
		JSONArray dates = (JSONArray) listMapper.createJSON(Collections.singletonList(new Date(5)));
		assertEquals(Collections.singletonList(new Date(5)), listMapper.createObject(dates));

		JSONMapper<Map> mapMapper = JSONMappings.getJSONMapMapper(String.class, Color.class);
		JSONObject colors = new JSONObject("{\"c\":\"RED\"}");
		Map<String, Color> map = mapMapper.createObject(colors);
		assertSame(Color.RED, map.get("c"));
		assertTrue(JSONHelper.equal(colors, mapMapper.createJSON(map)));
		// Asking again for the same collection type returns the same mapper instance.
		assertSame(listMapper, JSONMappings.getJSONCollectionMapper(List.class, Date.class));

		// Binds Set's type variable E to Color by name, which yields a mapper for a set of colors.
		JSONMapper<Set> setMapper = JSONMappings.getJSONMapper(Set.class,
				Collections.<String, java.lang.reflect.Type>singletonMap("E", Color.class));
		assertEquals(Collections.singleton(Color.RED), setMapper.createObject(new JSONArray("[\"RED\"]")));
	}

	/**
	 * A raw List with no element type cannot be mapped.
	 */
	static class RawList {
		@SuppressWarnings("rawtypes")
		List list;
	}

	/**
	 * An interface-typed Queue cannot be mapped until an implementation is registered for it.
	 */
	static class WithQueue {
		Queue<String> queue;
	}

	/**
	 * A map whose keys are Integer, not String, is rejected.
	 */
	static class IntKeys {
		Map<Integer, String> map;
	}

	@Test
	public void rejectsWhatCannotBeMapped() {
		// RawList is asked for again after it failed, through MapperFactory too: a class that
		// failed leaves no mapper behind.
		Class<?>[] classes = { RawList.class, RawList.class, RawList.class, WithQueue.class, IntKeys.class };
		for (int i = 0; i < classes.length; i++) {
			try {
				if (i == 1) {
					MapperFactory.getJSONMapper(classes[i]);
				} else {
					JSONMappings.getJSONMapper(classes[i]);
				}
				fail("mapped " + classes[i]);
			} catch (NonMappableException e) {
				// expected
			}
		}
		// After Queue is registered with ArrayDeque, WithQueue maps even though it failed earlier.
		// The failure was not kept.
		JSONMappings.addImplementation(Queue.class, ArrayDeque.class);
		assertSame(ArrayDeque.class, JSONMappings.getImplementation(Queue.class));
		WithQueue q = new WithQueue();
		q.queue = new ArrayDeque<>(Arrays.asList("a", "b"));
		JSONMapper<WithQueue> mapper = JSONMappings.getJSONMapper(WithQueue.class);
		// The element order of the queue survives the round trip.
		assertEquals("[a, b]", mapper.createObject(mapper.createJSON(q)).queue.toString());
	}

	@Test
	public void setMapperOverridesTheBuiltInMapperUntilReset() {
		// The override only replaces createJSON, writing a Nested as its bare name.
		JSONMappings.setMapper(Nested.class, new com.renlelia.common.json.mapper.SimpleMapper<Nested>(Nested.class) {
			@Override
			public Object createJSON(Nested obj) {
				return obj.name;
			}
		});
		Nested nested = new Nested();
		nested.name = "n";
		assertEquals("n", JSONMappings.getJSONMapper(Nested.class).createJSON(nested));
		JSONMappings.reset();
		// reset drops the override, and Nested is mapped as an object again.
		assertTrue(JSONMappings.getJSONMapper(Nested.class).createJSON(nested) instanceof JSONObject);
	}
}
