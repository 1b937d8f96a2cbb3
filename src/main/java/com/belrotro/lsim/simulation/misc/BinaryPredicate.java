package com.belrotro.lsim.simulation.misc;

/**
 * Compares an item of a collection with a search key.
 *
 * @see Collections#find(java.util.List, Object, BinaryPredicate)
 */
public interface BinaryPredicate
{
	/**
	 * Tells whether the item matches the key.
	 * @param item the item of the collection
	 * @param key the search key
	 * @return true if the item matches the key
	 */
	boolean compare(Object item, Object key);
}
