package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.exceptions.SimulationException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

public class Elements
{
	/**
	 * Holds the objects notified when elements are added to or removed from this collection.
	 */
	private Vector listeners;

	/// Provides a list collection of all the elements in the model.
	private Vector elementList;

	/// Provides a map collection of all the elements in the model.
	private Map elementsByName;

	/// Defines a rule for the <see cref="Elements"/> filtering.
	public interface IFilterRule
	{
		/// Determines whether the specified element can be part of the filter result or not.
		boolean isAllowed(Element element);
	}

	// Explicitly prohibit external instantiation.
	protected Elements()
	{
		this.listeners = new Vector();
		this.elementList = new Vector();
		this.elementsByName = new HashMap();
	}

	private ResourceBundle getBundle()
	{
		return ResourceBundle.getBundle("com.belrotro.lsim.simulation.locale.CoreResource"); // NOTRANS
	}

	/**
	* Adds a new element to the collection.
	* This method ensures that all valid elements are indexed.
	* @param element The element to be added to the collection.
	* @exception NameAlreadyExistException There is an element with the same name in this collection.
	*/
	public void add(Element element) throws NameAlreadyExistException
	{
		// Names are keyed in lower case, so uniqueness is case-insensitive: "Task" and "task"
		// collide.
		Object key = element.getName().toLowerCase();
		if (this.elementsByName.containsKey(key))
		{
			final String message = MessageFormat.format(this.getBundle().getString("Elements_NameAlreadyExist_fmt"), element.getLoggableName()); // NOTRANS

			final NameAlreadyExistException nameEx = new NameAlreadyExistException(element, message);

			throw nameEx;
		}
		else
		{
			// The list keeps insertion order, while the map gives name lookup; both must be
			// updated together.
			this.elementList.add(element);
			this.elementsByName.put(key, element);
			// Runs after the element is already stored, so a circular reference error leaves the
			// element in both the list and the map.
			this.addRecursively(element, new ArrayList());
			this.fireElementAdded(element);
		}
	}

	/**
	* Traverses the specified element and all its children to detect circular references.
	*
	* @param element
	*          The element to be traversed.
	* @param added
	*          The collection of items on the current path.
	* @throws NameAlreadyExistException
	*           The element is already on the current path.
	*/
	private void addRecursively(final Element element, final ArrayList added) throws NameAlreadyExistException
  {
    // added holds only the current path, so a shared child reached by two branches is not
    // reported; only a real cycle is.
    if (added.contains(element))
    {
      final String message = MessageFormat.format(this.getBundle().getString("Element_Circular_Reference_Error_fmt"), element.getLoggableName());
      final NameAlreadyExistException nameEx = new NameAlreadyExistException(element, message);
      throw nameEx;
    }
    else
    {
      added.add(element);
    }

		if (element instanceof IElementContainer)
		{
			final IElementContainer container = (IElementContainer)element;

      if (container.getElements() != null)
			{
				for (int i = 0; i < container.getElements().size(); ++i)
				{
					final Element item = container.getElements().getAt(i);
					this.addRecursively(item, added);
					// Removing the child after its subtree turns the list back into the current
					// path for the next sibling.
					added.remove(item);
				}
			}
		}
	}

	/// Removes an element from the collection.
	public void remove(Element element)
	{
		Object key = element.getName().toLowerCase();

		// Removal does not recurse into children and raises no error if the element is absent.
		this.elementList.remove(element);
		this.elementsByName.remove(key);
		this.fireElementRemoved(element);
	}

	/// Gets the number of elements in the collection.
	public int size()
	{
		return this.elementList.size();
	}

	/// Returns the element located at the specified index
	public Element getAt(int index)
	{
		return (Element)this.elementList.elementAt(index);
	}

	public Object[] toArray()
	{
		return this.elementList.toArray();
	}

	/**
	* Searches for an element with the specified name.
	* <param name="fullyQualifiedName">The fully qualified name of the element to search for.</param>
	* <returns>The reference to the element with the specified name; otherwise, null.</returns>
	*/
	public Element find(String fullyQualifiedName)
	{
		Element result = null;

		if (fullyQualifiedName != null)
		{
			// Tokenize the fully qualified name
			String[] tokens = ElementNaming.split(fullyQualifiedName);

			// Names with several tokens are resolved level by level from a root element in this
			// collection; middle tokens must be containers.
			if (tokens.length > 1)
			{
				String rootName = tokens[0];
				IElementContainer container = (IElementContainer)this.elementsByName.get(rootName.toLowerCase());

				for (int i = 1; ((i < (tokens.length - 1)) && (container != null)); ++i)
				{
					// A token naming an element that is not a container fails this cast with a
					// ClassCastException.
					container = (IElementContainer) container.getElements().find(tokens[i]);
				}

				if (container != null)
				{
					result = container.getElements().find(tokens[tokens.length - 1]);
				}
			}
			else
			{
				// Lookup for an element with the given name.
				result = (Element) this.elementsByName.get(fullyQualifiedName.toLowerCase());
			}
		}

		return result;
	}

  /**
   * Returns a copy of the collection holding the same elements, so later changes to either do
   * not show in the other. No events are fired.
   */
  static Elements copyOf(Elements elements)
  {
    final Elements result = new Elements();
    result.elementList.addAll(elements.elementList);
    result.elementsByName.putAll(elements.elementsByName);
    return result;
  }

  /**
   * Copies the collection of elements and sorts the copy by creation order.
   * The sorting algorithm gives the priority to the resources and performers.
   * @param elements The collection of elements (unsorted) that is going to be sorted.
   * @return A new sorted collection using the default sorting.
   */
  static Elements sortByCreateOrder(Elements elements)
  {
    // Re-adding to a new collection fires no events on the source's listeners, but it does repeat
    // the cycle check for each element.
    final Elements result = new Elements();

    for (int i=0; i < elements.size(); ++i)
    {
      final Element element = elements.getAt(i);

      try
      {
        result.add(element);
      }
      catch (NameAlreadyExistException ex)
      {
        // A duplicate is logged and skipped, so the result can hold fewer elements than the
        // source.
        element.getModel().getLogger().traceException(element, ex, "Failed to sort the collection. {0}", new Object[] { ex.getMessage() });
      }
    }

    // Only the list is sorted; the name map does not depend on order.
    Collections.sort(result.elementList, new CompareByCreateOrder());

    return result;
  }

  /**
   * Sorts the collection of elements using the specified comparer.
   * @param comparer The reference to the comparer to use while sorting the elements.
   */
  void sort(Comparator comparer)
  {
    Collections.sort(this.elementList, comparer);
  }

	/// Resets the statistics of all the elements in this collection.
	public void resetStatistics()
	{
		for (int i = 0; i < this.elementList.size(); i++)
		{
			((Element)this.elementList.elementAt(i)).resetStatistics();
		}
	}

	/// Resets the behavior of all the elements in this collection.
	protected void reset()
	{
		for (int i = 0; i < this.elementList.size(); i++)
		{
			((Element)this.elementList.elementAt(i)).reset();
		}
	}

	/// Initializes the behavior of all the elements in this collection.
	protected void initialize() throws SimulationException
	{
		for (int i = 0; i < this.elementList.size(); i++)
		{
			((Element)this.elementList.elementAt(i)).initialize();
		}
	}

	/// Adds a listener for all the elements events.
	public void addElementsEventListener(IElementsEventListener listener)
	{
		this.listeners.add(listener);
	}

	/// Removes a listener from all the elements events.
	public void removeElementsEventListener(IElementsEventListener listener)
	{
		this.listeners.remove(listener);
	}

	/**
	* Fire an event indicating that an element was added to the collection.
	* @param element The element that was added to the collection.
	*/
	private void fireElementAdded(Element element)
	{
		// Iterate over a copy of the listeners.
		Object[] array = this.listeners.toArray();
		// Iterating over a snapshot lets a listener add or remove listeners during the
		// notification.
		for (int i = 0; i < array.length; ++i)
		{
			IElementsEventListener listener = (IElementsEventListener) array[i];
			listener.onElementAdd(element);
		}
	}

  /**
   * Fire an event indicating that an element was removed from the collection.
   * @param element The element that was removed from the collection.
   */
  private void fireElementRemoved(Element element)
	{
		// Iterate over a copy of the listeners.
		Object[] array = this.listeners.toArray();
		for (int i=0; i < array.length; ++i)
		{
			IElementsEventListener listener = (IElementsEventListener)array[i];
			listener.onElementRemove(element);
		}
	}

	/**
	* Filters this elements collection and finds all elements of the specified type which match the specified restriction.
	* @param isRecursive Whether the elements inside this collection should also be filtered.
	* @param elementType The type of elements to search in the collection.
	* @param rule The filter rule.
	* @return The filtered list with the elements that match the specified type and comply with the specified rule.
	*/
	public ArrayList filterFor(final Class elementType, boolean isRecursive, IFilterRule rule)
	{
		final ArrayList result = new ArrayList();
		for (int index = 0; index < this.elementList.size(); index++)
		{
			final Element element = (Element)this.elementList.get(index);

			// Search for the kid first.
			if (isRecursive && element instanceof IElementContainer)
			{
				final Elements kidElements = ((IElementContainer)element).getElements();
				final ArrayList kidResult = kidElements.filterFor(elementType, isRecursive, rule);

				result.addAll(kidResult);
			}

			// Children are collected before their container, so nested matches come first in the
			// result.
			if (elementType.isInstance(element) && (rule.isAllowed(element)))
			{
				final Element evaluatedElement = element;
				if (evaluatedElement != null)
				{
					result.add(evaluatedElement);
				}
			}
		}

		return result;
	}

	public ArrayList filterFor(final Class elementType, IFilterRule rule)
	{
		return this.filterFor(elementType, false, rule);
	}

	/**
	 * Filters this elements collection and finds all elements of the specified type.
	 */
	public ArrayList filterFor(final Class elementType, boolean isRecursive)
	{
		return this.filterFor(elementType, isRecursive, (new IFilterRule()
		{
			@Override
			public boolean isAllowed(Element element) { return true; }
		}));
	}

	public ArrayList filterFor(final Class elementType)
	{
		return this.filterFor(elementType, false);
	}

	/** Class used to sort elements by their creation priority. */
	private static class CompareByCreateOrder implements Comparator
	{
		/** The collection of priorities. */
		private Map priorities = new HashMap();

    /** Initializes a new instance of the CompareByCreateOrder class. */
		CompareByCreateOrder()
		{
      // Lower values sort first: performers and resources at 0, then inputs, start events and
      // risks at 1, controls at 2, processes at 1000, and flows and connectors last at 1001.
      this.priorities.put(Performer.class, new Long(0));
      this.priorities.put(Resource.class, new Long(0));
      this.priorities.put(ResourceAdjustableQuantity.class, new Long(0));
      this.priorities.put(ProcessInput.class, new Long(1));
      this.priorities.put(StartEvent.class, new Long(1));
      this.priorities.put(Risk.class, new Long(1));
      this.priorities.put(Control.class, new Long(2));
      this.priorities.put(Process.class, new Long(1000));
      this.priorities.put(NormalSequenceFlow.class, new Long(1001));
      this.priorities.put(Connector.class, new Long(1001));
		}

    /** Compares two elements using the priority.
	    @param element1 The first element to compare.
      @param element2 The second element to compare.
	    @return An integer that represents the order of priority of the elements. */
    public int compareByPriority(Element element1, Element element2)
		{
			// Looked up by exact runtime class, so a subclass of a listed type does not share its
			// priority.
			Long priority1 = (Long)this.priorities.get(element1.getClass());
			Long priority2 = (Long)this.priorities.get(element2.getClass());

			if (priority1 == null)
			{
				// An unknown class gets the current map size, at least 10, so it sorts after
				// controls and before processes, in the order each class is first seen.
				priority1 = new Long(this.priorities.size());
				this.priorities.put(element1.getClass(), priority1);
			}

			if (priority2 == null)
			{
				priority2 = new Long(this.priorities.size());
				this.priorities.put(element2.getClass(), priority2);
			}

			// Subtracting is safe here because priorities stay small and cannot overflow int.
			return priority1.intValue() - priority2.intValue();
		}

    /**
     * Compares two objects and returns a value indicating whether one is less than, equal to, or greater than the other.
     * @param x The first object to compare.
     * @param y The second object to compare.
     * @return An integer value indicating the relationship between the objects.
     */
    @Override
    public int compare(final Object x, final Object y)
    {
      return compareByPriority((Element)x, (Element)y);
    }
	}
}
