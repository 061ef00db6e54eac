/*
 * Maps each key to a list of values. A key's list is created on its first put, and the key is
 * dropped once removals empty its list. A running count of all values sits beside the map, so size
 * needs no walk over the lists. getValues, values, entrySet and keySet return the map's live
 * collections, so edits through them change the contents but not that count.
 */
package camera.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MultiValueMap<K, V> {
	private int listCapacity;
	private HashMap<K, List<V>> map;
	/**
	 * Only put, putSingle, removeValue, removeValueFromAll and clear update this. Changes made through
	 * getValues, values or entrySet do not.
	 */
	private volatile int totalSize;

	public MultiValueMap(int expectedMaxMapSize, int expectedMaxListSize) {
		this.listCapacity = expectedMaxListSize;
		this.map = new HashMap<K, List<V>>(expectedMaxMapSize);
	}

	public void clear() {
		map.clear();
		totalSize = 0;
	}

	public boolean containsKey(K key) {
		return map.containsKey(key);
	}

	public Set<Map.Entry<K, List<V>>> entrySet() {
		return map.entrySet();
	}

	public List<V> getValues(K key) {
		return map.get(key);
	}

	public Set<K> keySet() {
		return map.keySet();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		// Capacity, contents and count must all match, so equal contents built with different list
		// sizes compare unequal.
		MultiValueMap other = (MultiValueMap) obj;
		if (listCapacity != other.listCapacity)
			return false;
		if (map == null) {
			if (other.map != null)
				return false;
		} else if (!map.equals(other.map))
			return false;
		if (totalSize != other.totalSize)
			return false;
		return true;
	}

	public void put(K key, V value) {
		List<V> values = map.get(key);
		if (values == null) {
			// listCapacity only presizes the list; the list can grow past it.
			values = new ArrayList<V>(listCapacity);
			map.put(key, values);
		}
		values.add(value);
		totalSize++;
	}

	/**
	 * Drops one equal occurrence from each list. It also removes any key whose list is empty, even
	 * if that list held no match.
	 */
	public void removeValueFromAll(V value) {
		// an iterator is used so that emptied lists can be removed while iterating
		Iterator<Map.Entry<K, List<V>>> iterator = map.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<K, List<V>> entry = iterator.next();
			List<V> values = entry.getValue();
			if (values != null) {
				if (values.remove(value)) {
					totalSize--;
				}
				if (values.size() == 0) {
					iterator.remove();
				}
			}
		}
	}

	/**
	 * Removes only the first equal value under key. An unknown key leaves everything unchanged.
	 */
	public void removeValue(K key, V value) {
		List<V> values = map.get(key);
		if (values != null) {
			if (values.remove(value)) {
				totalSize--;
			}
			if (values.size() == 0) {
				map.remove(key);
			}
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + listCapacity;
		result = prime * result + ((map == null) ? 0 : map.hashCode());
		result = prime * result + totalSize;
		return result;
	}

	/**
	 * Replaces any existing list for key with a one-element list. totalSize is adjusted to match.
	 */
	public void putSingle(K key, V value) {	
		List<V> values = new ArrayList<V>(listCapacity);
		values.add(value);
		List<V> old = map.put(key, values);
		// Replacing a three-value list changes the count by 1 - 3 = -2; a new key adds 1.
		totalSize += 1 - (old == null ? 0 : old.size());
	}

	public int size() {
		return totalSize;
	}

	public Collection<List<V>> values() {
		return map.values();
	}

	@Override
	public String toString() {
		return map.toString();
	}
}
