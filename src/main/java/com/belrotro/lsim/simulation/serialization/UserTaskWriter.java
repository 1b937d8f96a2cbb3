/*
 * Returns "userTask" from getElementName; everything else is inherited from ActivityWriterBase.
 */
package com.belrotro.lsim.simulation.serialization;

class UserTaskWriter extends ActivityWriterBase
{
	@Override
	protected String getElementName()
	{
		return "userTask";
	}
}
