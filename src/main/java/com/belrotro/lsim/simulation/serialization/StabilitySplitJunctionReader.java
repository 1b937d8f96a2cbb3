/*
 * Shared base for reading stability split junctions. create returns null and read only defers to
 * JunctionReader, so the concrete junction is built and read by subclasses. The two helpers read
 * optional settings from a child node whose name is "element." followed by the junction's type
 * name from LocaleResources.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.SplitJunctionMode;
import com.belrotro.lsim.simulation.core.StabilitySplitJunction;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.exceptions.SimulationException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

@SuppressWarnings("rawtypes")
abstract class StabilitySplitJunctionReader extends JunctionReader
{

	@Override
	public Element create(IElementContainer parent, String name) throws NameAlreadyExistException
	{
		return null;
	}

	@Override
	public void read(DataElement dataElement, Element element, ReaderArgs args)
	{
		super.read(dataElement, element, args);
	}

	void readConfidenceInterval(DataElement dEl, StabilitySplitJunction splitJunction)
	{
		// If no node has the derived name, data is null and the attribute lookup on the next line
		// throws.
		final DataElement data = dEl.find("element." + LocaleResources.getTypeName(splitJunction));
		final String text = (String) data.getAttributes().get("confidenceInterval");
		// A missing confidenceInterval leaves the junction's current value unchanged; a present
		// one must parse as a double.
		if (text != null)
		{
			splitJunction.setConfidenceInterval(Double.parseDouble(text));
		}
	}

	void readRoutingMode(final DataElement dEl, final StabilitySplitJunction splitJunction) throws SimulationException
	{
		final DataElement data = dEl.find("element." + LocaleResources.getTypeName(splitJunction));
		final String text = (String) data.getAttributes().get("routingMode");
		// Without routingMode the junction keeps its mode; a present value goes through
		// SplitJunctionMode.parse, which can throw SimulationException.
		if (text != null)
		{
			splitJunction.setMode(SplitJunctionMode.parse(text));
		}
	}

}
