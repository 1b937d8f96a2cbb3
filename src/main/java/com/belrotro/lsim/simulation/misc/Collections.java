package com.belrotro.lsim.simulation.misc;

import java.util.Iterator;
import java.util.List;

/**
 * Searches in collections with a predicate.
 */
public class Collections
{
	/**
	 * Finds the first item of a list that matches a key.
	 * @param list the list to search
	 * @param key the search key, passed to the predicate as its second argument
	 * @param predicate compares each item with the key
	 * @return the first matching item, or null if none matches
	 */
	public static Object find(List list, Object key, BinaryPredicate predicate)
	{
		// Linear scan in list order, so with several matches the earliest wins. A matching null
		// item also returns null.
		for (Iterator i = list.iterator(); i.hasNext();)
		{
			Object item = i.next();
			if (predicate.compare(item, key))
			{
				return item;
			}
		}
		return null;
	}
}
