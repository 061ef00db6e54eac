/*
 * Maps each key to a list of values. A list is created on the first add for a key and the key is
 * dropped once removals empty its list, while count tracks the total number of values across all
 * lists. listCapacity is the initial capacity of every new list. equals and hashCode both combine
 * listCapacity, the backing map and count.
 */
package media.util.multimap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MultiValueMap<K, V>
{
    private HashMap<K, List<V>> map;
    private int listCapacity;
    /**
     * Returned by size(); add, putSingle and the remove methods keep it in step, while changes
     * made through the returned views leave it unchanged.
     */
    private volatile int count;

    public MultiValueMap(int expectedMaxMapSize, int expectedMaxListSize)
    {
        listCapacity = expectedMaxListSize;
        map = new HashMap<K, List<V>>(expectedMaxMapSize);
    }

    public void clear()
    {
        map.clear();
        count = 0;
    }

    public boolean containsKey(K key)
    {
        return map.containsKey(key);
    }

    public Set<Map.Entry<K, List<V>>> entries()
    {
        return map.entrySet();
    }

    public List<V> valuesFor(K key)
    {
        // Returns null, not an empty list, for a key that holds no values.
        return map.get(key);
    }

    public Set<K> keys()
    {
        return map.keySet();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        MultiValueMap other = (MultiValueMap)obj;
        // Two maps with the same contents but a different list capacity are therefore not equal.
        if (listCapacity != other.listCapacity)
        {
            return false;
        }
        if (map == null)
        {
            if (other.map != null)
            {
                return false;
            }
        }
        else if (!map.equals(other.map))
        {
            return false;
        }
        if (count != other.count)
        {
            return false;
        }
        return true;
    }

    public void add(K key, V value)
    {
        List<V> list = map.get(key);
        if (list == null)
        {
            // Created only on the first value for a key, so every key in the map has a non-empty
            // list while only these methods change it.
            list = new ArrayList<V>(listCapacity);
            map.put(key, list);
        }
        list.add(value);
        count++;
    }

    public void removeValueFromAll(V value)
    {
        Iterator<Map.Entry<K, List<V>>> iterator = map.entrySet().iterator();
        while (iterator.hasNext())
        {
            Map.Entry<K, List<V>> entry = iterator.next();
            List<V> values = entry.getValue();
            if (values != null)
            {
                // List.remove drops only the first equal element, so a value stored twice under
                // one key loses one copy per call.
                if (values.remove(value))
                {
                    count--;
                }
                if (values.size() == 0)
                {
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // walking the entry set.
                    iterator.remove();
                }
            }
        }
    }

    public void removeValue(K key, V value)
    {
        List<V> values = map.get(key);
        if (values != null)
        {
            if (values.remove(value))
            {
                count--;
            }
            if (values.size() == 0)
            {
                // Keeps the rule that a key never maps to an empty list, so containsKey stays true
                // only while the key has values.
                map.remove(key);
            }
        }
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + listCapacity;
        result = prime * result + ((map == null) ? 0 : map.hashCode());
        result = prime * result + count;
        return result;
    }

    public void putSingle(K key, V value)
    {
        List<V> list = new ArrayList<V>(listCapacity);
        list.add(value);
        List<V> old = map.put(key, list);
        // Example: replacing a key that held 3 values gives count += 1 - 3, a net change of -2; a
        // new key gives +1.
        count += 1 - (old == null ? 0 : old.size());
    }

    public int size()
    {
        return count;
    }

    public Collection<List<V>> values()
    {
        return map.values();
    }

    @Override
    public String toString()
    {
        return map.toString();
    }
}
