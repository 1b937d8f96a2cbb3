/*
 * Visitor callback that receives a CalendarEventEntity, the only visitee type it declares.
 */
package com.belrotro.lsim.simulation.core;

interface ElementVisitor {
	void visit(CalendarEventEntity visitee);
}
