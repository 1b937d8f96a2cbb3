/*
 * Checks that Entity.schedule refuses a negative delay with an InvalidSimulationEventException.
 * The exception carries back the same element object and property name that the caller passed in.
 */
package com.belrotro.lsim.simulation.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.belrotro.lsim.simulation.exceptions.InvalidSimulationEventException;

import org.junit.Test;

/**
 * An entity scheduled at an invalid time is refused with the element and property that gave it.
 */
public class EntityTest
{
	@Test
	public void negativeDelayIsRefusedWithItsElementAndProperty() throws Exception
	{
		Model model = new Model();
		// Only the effect of creating the Executive on the model is needed; the reference is not
		// kept.
		new Executive(model);
		Process process = new Process(model, "P");
		// activate is left empty, since only the refusal to schedule is under test.
		Entity entity = new Entity(model)
		{
			@Override
			protected void activate()
			{
			}
		};
		try
		{
			entity.schedule(-1.0, process, "interTriggerTime");
			fail("expected InvalidSimulationEventException");
		}
		catch (InvalidSimulationEventException e)
		{
			assertSame(process, e.getElement());
			assertEquals("interTriggerTime", e.getPropertyName());
		}
	}
}
