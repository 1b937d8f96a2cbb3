/*
 * Keeps IInitializeItem objects in insertion order; the model notifies each one before and after
 * its elements initialize.
 */
package com.belrotro.lsim.simulation.core;

import java.util.ArrayList;

public class ModelInitializeItems {
	private ArrayList items;
	
	public ModelInitializeItems() {
		items = new ArrayList();
	}
	
	public void add(IInitializeItem initItem) {
		items.add(initItem);
	}

	public void remove(IInitializeItem initItem) {
		items.remove(initItem);
	}
	
	public int size() {
		return items.size();
	}
	
	/**
	 * Returns the backing list itself, not a copy.
	 */
	ArrayList getItems() {
		return items;
	}
}
