/*
 * Maps a pair of keys to a value by joining the two keys with a separator into one string key of a
 * HashMap. entrySet splits those strings back into pairs.
 */
package jp.co.obvotor.framework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class DoubleKeyMap<T> {

	private String separater;
	private HashMap<String, T> innerMap;

	public DoubleKeyMap(String separater) {
		this.separater = separater;
		innerMap = new HashMap<String, T>();
	}

	private String getKey(String key1, String key2) {
		return key1 + separater + key2;
	}

	/**
	 * Int keys become their decimal text, so with separator "_", put(3, 7, v) stores under "3_7",
	 * and put("3", "7", v) reaches the same entry.
	 */
	private String getKey(int key1, int key2) {
		return key1 + separater + key2;
	}

	public void put(String key1, String key2, T value) {
		innerMap.put(getKey(key1, key2), value);
	}

	public void put(int key1, int key2, T value) {
		innerMap.put(getKey(key1, key2), value);
	}

	/**
	 * Returns the removed value, or null when the pair is absent.
	 */
	public T remove(String key1, String key2) {
		return innerMap.remove(getKey(key1, key2));
	}

	public T remove(int key1, int key2) {
		return innerMap.remove(getKey(key1, key2));
	}

	public void clear() {
		innerMap.clear();
	}

	/**
	 * Builds a new list on each call, so later changes to the map are not reflected in it. Int
	 * keys come back as strings.
	 */
	public List<Entry<T>> entrySet() {
		List<Entry<T>> entryList = new ArrayList<DoubleKeyMap.Entry<T>>();
		for (Map.Entry<String, T> entry : innerMap.entrySet()) {
			// The separator is split on as plain text, keeping an empty second key. Only the first
			// two parts are kept, so a key containing the separator is cut short.
			String[] keys = entry.getKey().split(Pattern.quote(separater), -1);
			entryList.add(new Entry<T>(keys[0], keys[1], entry.getValue()));
		}
		return entryList;
	}

	public static class Entry<T> {
		private String key1;
		private String key2;
		private T value;

		public Entry(String key1, String key2, T value) {
			this.key1 = key1;
			this.key2 = key2;
			this.value = value;
		}

		public String getKey1() {
			return key1;
		}

		public void setKey1(String key1) {
			this.key1 = key1;
		}

		public String getKey2() {
			return key2;
		}

		public void setKey2(String key2) {
			this.key2 = key2;
		}

		public T getValue() {
			return value;
		}

		public void setValue(T value) {
			this.value = value;
		}
	}

}
