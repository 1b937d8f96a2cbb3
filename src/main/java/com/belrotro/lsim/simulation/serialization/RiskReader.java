/*
 * Rebuilds a Risk element. create makes it under its parent. After the base element read, read
 * fills the occurrence and damage amount expressions from the nested risk node and sets the token
 * collection capacity.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.Risk;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

public class RiskReader extends ElementReader
{

	@Override
	public Element create(IElementContainer parent, String name) throws NameAlreadyExistException
	{
		return new Risk(parent, name);
	}

	@Override
	public void read(DataElement dataElement, Element element, ReaderArgs args)
	{
		super.read(dataElement, element, args);

		Risk risk = (Risk) element;
		DataElement riskData = dataElement.find("risk");
		// The risk node must exist, because find can return null and the next call on its result
		// would then fail.
		ExpressionSerializer.readExpression(riskData.find("occurrence"), risk.getOccurrence(), args.getCommands());
		ExpressionSerializer.readExpression(riskData.find("damageAmount"), risk.getDamageAmount(), args.getCommands());

		// tokenCollectionCapacity must be an integer string; a missing attribute makes
		// Integer.parseInt throw.
		risk.getTokenCollection().setCapacity(Integer.parseInt((String) riskData.getAttributes().get("tokenCollectionCapacity")));
	}

}
