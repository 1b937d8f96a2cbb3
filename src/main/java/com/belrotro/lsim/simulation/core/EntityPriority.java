package com.belrotro.lsim.simulation.core;

/**
 * {@link EntityPriority} describes the indexes used to rank an {@link SimEvent}. 
 */
public class EntityPriority {
	/**
	 * The highest priority
	 */
	public static final int HighestPriority = Integer.MAX_VALUE;

	/**
	 * The lowest priority.
	 */
	public static final int LowestPriority = Integer.MIN_VALUE;

	/**
	 * The highest priority given to a passive token
	 */
	public static final int PassiveTokenPriority = HighestPriority;

	/**
	 * The priority for a modeling item with no priority requirement.
	 */
	public static final int Default = 0;

	/**
	 * The priority for an intermediate timer event.
	 */
	public static final int IntermediateTimerPriority = -1;

	/**
	 * The priority for an intermediate rule event.
	 */
	public static final int IntermediateRulePriority = -1;
	
	/**
	 * The priority for a resource schedule.
	 */
	public static final int ResourceSchedulePriority = -1;
}
