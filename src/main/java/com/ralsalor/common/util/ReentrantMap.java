package com.ralsalor.common.util;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A HashMap where each key must be removed as many times as it was put before it actually leaves
 * the map. Views are read-only so the counts cannot be bypassed.
 */
public class ReentrantMap<K,V> extends HashMap<K, V>{
	private static final long serialVersionUID = 1L;
	/** Holds count of reentrant calls for a key */
	private final Map<K, Integer> counters = new HashMap<K, Integer>();

	
	@Override
	public V put(K key, V value) {
		 // Every put raises the key's count, including puts that replace an existing value. For
		 // example, two puts followed by one remove keep the entry.
		 Integer cntK = counters.get(key);

         if (cntK == null) {
                 cntK = 1;
         } else {
                 cntK++;
         }
         counters.put(key, cntK);
         
		return super.put(key,value);
	}
	
	@Override
    public V remove(Object key) {
		V retVal = null;
		Integer cntK = counters.get(key);

        if (cntK == null) {
        	// Key is not counted => return the current value without removing it
        	retVal = get(key);
        } else if  (cntK == 1) {
        	// This is the last removal. remove from map and remove counter
            counters.remove(key);
        	retVal = super.remove(key);
        
        } else {
        	// just dec value
            cntK--;
            // The cast is unchecked, but a count exists only for keys that came in through put, so
            // the key is of type K here.
            counters.put((K)key, cntK);
        	// don't remove key from map so can return value
            retVal = super.get(key);
        }
    	return retVal;
    }

	@Override
    public void clear() {
		// Counts are cleared together with the entries so a later put starts again at 1.
		counters.clear();
		super.clear();
    }

	@Override
	public Set<K> keySet() {
		// return unmodifiable set.
		return Collections.unmodifiableSet(super.keySet());
	}

	@Override
	public Set<java.util.Map.Entry<K, V>> entrySet() {
		// return unmodifiable collection
		return Collections.unmodifiableSet(super.entrySet());
	}

	@Override
	public Collection<V> values() {
		// return unmodifiable collection
		return Collections.unmodifiableCollection(super.values());
	}
	
	
	
}
