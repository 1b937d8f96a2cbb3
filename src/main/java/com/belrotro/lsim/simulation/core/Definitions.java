package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.exceptions.SimulationException;

/**
 * A container of element definitions, such as the "[Globals]" definitions of a model. The
 * elements inside a definitions container (at any depth) are definitions: they do not run
 * themselves, but are cloned into the containers that use them.
 */
public class Definitions extends Element implements IElementContainer {

	private Elements elements;

	/**
	 * Creates a definitions container and adds it to the given container.
	 * @exception NameAlreadyExistException An element with the same name exists in the container.
	 */
	public Definitions(IElementContainer container, String name) throws NameAlreadyExistException {
		super(container, name);
		this.elements = new Elements();
	}

	/**
	 * Returns whether the element lies inside a definitions container.
	 */
	public static boolean isDefinitionElement(Element element) {
		IElementContainer container = element.getContainer();
		// The walk starts at the container and not at the element itself. A Definitions object is
		// therefore a definition only when it lies inside another one. The walk ends at the first
		// container that is not an Element.
		while (container instanceof Element) {
			if (container instanceof Definitions)
				return true;
			container = ((Element) container).getContainer();
		}
		return false;
	}

	/**
	 * Creates an instance of the named definition: a clone of it, added to the given container
	 * under the given name.
	 * @param definitionName The name, or fully qualified name, of the definition.
	 * @return The new instance, or null when this container holds no definition of that name.
	 * @exception CloneNotSupportedException The definition cannot be cloned into the container.
	 */
	public Element create(String definitionName, IElementContainer container, String name) throws CloneNotSupportedException {
		// The name is reduced with getNameFromFullyQualifiedName before it is looked up among this
		// container's elements.
		Element definition = getElements().find(ElementNaming.getNameFromFullyQualifiedName(definitionName));
		// Element.clone registers the copy in the given container and turns a name clash into
		// CloneNotSupportedException.
		return (definition != null) ? (Element) definition.clone(container, name) : null;
	}

	@Override
	public Elements getElements() {
		return this.elements;
	}

	@Override
	public Model getModel() {
		// Unlike Element.getModel, this has no null check, so the container must be set.
		return getContainer().getModel();
	}

	@Override
	public IElementContainer getParentContainer() {
		return getContainer();
	}

	@Override
	public String getBpmnTypeName() {
		return "definitions";
	}

	@Override
	protected void initialize() throws SimulationException {
		this.elements.initialize();
	}

	@Override
	protected void reset() {
		this.elements.reset();
	}

	@Override
	public void resetStatistics() {
		super.resetStatistics();
		// The base call comes first, so this container's reset time is updated before the figures
		// of its elements are reset.
		this.elements.resetStatistics();
	}
}
