/*
 * Collects every initialization event recorded for one element and, on attach, replaces the task's
 * time expression with a CodeTaskTimeEnumerationExpression that wraps the original one, given the
 * same events list object. The original time expression and resource expression are kept so
 * restore can put them back. getAttributesFor serves the attribute copies for a token identifier.
 */
package com.belrotro.lsim.simulation.mi;

import com.belrotro.lsim.simulation.calendar.CodeISO8601DateTimeExpression;
import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.ResourceExpression;
import com.belrotro.lsim.simulation.core.ResourceRule;
import com.belrotro.lsim.simulation.core.Task;
import com.belrotro.lsim.simulation.exceptions.ScriptCompileException;

import java.util.ArrayList;

class DefaultElementInitializer implements ElementInitializer {
	/**
	 * entries and elementNames grow in step, one item per addEvent, so a repeated identifier
	 * appears twice in both.
	 */
	private ArrayList entries;
	private ArrayList elementNames;
	private CodeExpression originalTaskTime;
	private ResourceExpression originalResource;
	CodeISO8601DateTimeExpression startTime;
	
	DefaultElementInitializer(CodeISO8601DateTimeExpression startTime) {
		entries = new ArrayList();
		elementNames = new ArrayList();
		originalTaskTime = null;
		originalResource = null;
		this.startTime = startTime;
	}

	@Override
	public void addEvent(InitializationEvent e) {
		entries.add(e);
		elementNames.add(e.getTokenIdentifier());
	}
	
	@Override
	public ArrayList getTokenIdentifiers() {
		return elementNames;
	}

	@Override
	public void attach(Element e) throws ScriptCompileException {
		Task t = (Task) e;
		if (t != null) {
			// Kept for restore, and also passed into the wrapping expression, which evaluates it
			// as the sampled task time.
			originalTaskTime = t.getTaskTime().getCodeExpression();
			CodeTaskTimeEnumerationExpression cte = new CodeTaskTimeEnumerationExpression(entries, startTime, originalTaskTime);
			
			t.getTaskTime().setExpression(cte);
			
			ResourceRule rule = t.getResourceRule();
			if (rule != null) {
				originalResource = rule.getResourceExpression();
			}
		}
	}
	
	@Override
	public void restore(Element e) throws ScriptCompileException {
		Task t = (Task) e;
		if (t != null) {
			// Acts only after attach has stored an original expression.
			if (originalTaskTime != null) {
				t.getTaskTime().setExpression(originalTaskTime);

				if (t.getResourceRule() != null) {
					t.getResourceRule().setResourceExpression(originalResource);
				}
			}
		}
	}
	
	@Override
	public ArrayList getAttributesFor(String tokenIdentifier) {
		ArrayList attrs = null;
		// Takes the first event whose identifier matches exactly (case-sensitive), or null if none
		// matches or tokenIdentifier is null.
		for(int i = 0; i < entries.size() && attrs == null; i++) {
			 InitializationEvent e = (InitializationEvent)entries.get(i);
			 if (tokenIdentifier != null && tokenIdentifier.equals(e.getTokenIdentifier()))
				 attrs = e.getAttributes();
		}	
		return (ArrayList)attrs;
	}
}
