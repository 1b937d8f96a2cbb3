package com.belrotro.lsim.simulation.core;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The attributes of an element, a token or the model, kept in the order they were added and
 * looked up by their exact name.
 */
public class Attributes implements Cloneable {

	/**
	 * The list keeps the order of addition and the map indexes the same objects by name; every
	 * change must update both.
	 */
	private ArrayList list;
	private HashMap byName;

	public Attributes() {
		this.list = new ArrayList();
		this.byName = new HashMap();
	}

	/**
	 * Adds an attribute; one already held under the same name is replaced in place.
	 */
	public void add(Attribute attribute) {
		// put returns the attribute it displaced, which tells replacement from addition.
		Attribute old = (Attribute) this.byName.put(attribute.getName(), attribute);
		// The replacement takes the old attribute's position, so the order seen through get(int)
		// is kept.
		if (old != null)
			this.list.set(this.list.indexOf(old), attribute);
		else
			this.list.add(attribute);
	}

	/**
	 * Removes an attribute.
	 */
	public void remove(Attribute attribute) {
		// The map entry goes only when this very object was listed; another attribute with the
		// same name leaves both untouched.
		if (this.list.remove(attribute))
			this.byName.remove(attribute.getName());
	}

	/**
	 * Returns the attribute with the given name, or null.
	 */
	public Attribute get(String name) {
		return (Attribute) this.byName.get(name);
	}

	/**
	 * Returns the attribute at the given position.
	 */
	public Attribute get(int index) {
		return (Attribute) this.list.get(index);
	}

	/**
	 * Returns the number of attributes.
	 */
	public int size() {
		return this.list.size();
	}

	/**
	 * Copies the values of the given attributes into this collection: an attribute of the same
	 * name takes the value, others are added as copies.
	 */
	public void merge(Attributes attributes) {
		for (int i = 0; i < attributes.size(); i++) {
			Attribute source = attributes.get(i);
			Attribute target = get(source.getName());
			if (target != null) {
				// The existing attribute keeps its own type and converts the incoming value.
				target.setValue(source);
			} else {
				try {
					// A copy is added so the two collections never share an attribute object.
					add((Attribute) source.clone());
				} catch (CloneNotSupportedException e) {
					throw new RuntimeException(e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * Returns a copy holding copies of the attributes, so later changes to either side do not
	 * show in the other.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		Attributes result = (Attributes) super.clone();
		// super.clone would share the list and map with the original, so fresh ones are filled
		// here.
		result.list = new ArrayList();
		result.byName = new HashMap();
		for (int i = 0; i < size(); i++)
			result.add((Attribute) get(i).clone());
		return result;
	}
}
