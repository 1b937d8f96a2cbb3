/*
 * Tracks compensation for one owner element. It resolves an optional target name to an element and
 * triggers compensations either for that target or, with no target, for every compensable element
 * of the process. It counts how many compensations it started for each token. Each completed
 * compensation is expected to call signalCompensationDone once for that token, and
 * consumeCompensation reports completion and drops the token's entry once the count reaches zero.
 * resolveTarget should run before registerCompensation, since it decides whether one element, all
 * elements or nothing is compensated.
 */
package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.SimulationException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class CompensationHandler implements Cloneable {
	private Element owner;
	private String compensationName;
	private Element compensationTarget;
	private boolean compensationRequired;
	private boolean targetFound;
	
	/**
	 * Keyed by token, so lookups depend on Token's equals and hashCode. An entry lives from
	 * registerCompensation until consumeCompensation sees it done or resolveTarget clears the map.
	 */
	private Map /*Token, WaitForCompensationState*/ pendingCompensations;	
	/**
	 * Countdown of compensations still outstanding for one token; with 2 triggered, two decrements
	 * reach 0 and isDone turns true.
	 */
	private class WaitForCompensationState {
		private int remaining;
		
		WaitForCompensationState(int compensationsRequired) {
			this.remaining = compensationsRequired;
		}
		
		public void decrement() {
			this.remaining--;  
			
			// A decrement past zero means more completion signals than triggers; it reports a
			// model error and throws, leaving remaining at -1.
			if (this.remaining < 0) {
				//fail hard - this is an invalid state
				Object infoTokens[] = { owner.getName() };
				String error = MessageFormat.format("The number of current compensations stored for element \"{0}\" has gone negative.", infoTokens);
				owner.getModel().getModelEventManager().onModelError(owner, 37, error);
				throw new RuntimeException(error);
			}
		}
		
		boolean isDone() {
			return (this.remaining == 0);
		}
	}
	
	CompensationHandler(Element owner) {
		this.owner = owner;
		compensationRequired = false;
		// Starts true, so before any failed lookup an empty name means compensate everything.
		targetFound = true;
		
		pendingCompensations = new HashMap();
	}
	
	/**
	 * Clears pending counts, then strips a non-empty name to its short form and looks it up among
	 * the owner container's elements. A miss sets targetFound to false, which makes
	 * registerCompensation trigger nothing. A hit leaves targetFound as it was.
	 */
	void resolveTarget() throws SimulationException {
		pendingCompensations.clear();
		compensationTarget = null;
		if (compensationName != null && compensationName.length() > 0) {
			String name = ElementNaming.getNameFromFullyQualifiedName(compensationName);
			if (name != null) {
				compensationTarget = owner.getContainer().getElements().find(name);
				if (compensationTarget == null) {
					targetFound = false;
					owner.getModel().getLogger().traceVerbose(compensationTarget, 
						"(\"{0}\"): Cannot compensate activity \"{1}\". This element cannot be found in this process.", 
						new Object[] { owner.getName(), name });
				}
			}
		}
	}
	
	private boolean isTargetFound() {
		return targetFound;
	}
	
	private boolean compensatesAll() {
		// True when no specific target was resolved but no lookup failed, for example when no
		// compensation name is set.
		return isTargetFound() && compensationTarget == null;
	}
	
	boolean isCompensationRequired() {
		return compensationRequired;
	}

	void setCompensationRequired(boolean isRequired) {
		compensationRequired = isRequired;
	}

	/**
	 * Same as isCompensationRequired: whether tokens wait for their compensations.
	 */
	boolean isCompensationRequired2() {
		return compensationRequired;
	}

	/**
	 * Same as isCompensationRequired.
	 */
	boolean isWaitingForCompletion() {
		return compensationRequired;
	}

	/**
	 * Same as setCompensationRequired.
	 */
	void setWaitingForCompletion(boolean value) {
		compensationRequired = value;
	}

	/**
	 * Same as registerCompensation: triggers the compensations and waits for them.
	 */
	void addToCompensation(Token token) {
		registerCompensation(token);
	}

	/**
	 * Same as signalCompensationDone: one compensation of the token has completed.
	 */
	void resumeCompensation(Token token) {
		signalCompensationDone(token);
	}

	/**
	 * Same as consumeCompensation: true once all compensations of the token completed.
	 */
	boolean isCompensationDone(Token token) {
		return consumeCompensation(token);
	}

	/**
	 * A token with no entry reports done. With an entry, the answer is whether its count has
	 * reached zero, and only then is the entry removed, so a later call for the same token finds
	 * no entry and also returns true.
	 */
	boolean consumeCompensation(Token token) {
		boolean output = true;
		
		WaitForCompensationState st = (WaitForCompensationState)pendingCompensations.get(token);
		if (st != null) {
			output = st.isDone();
			if (output) pendingCompensations.remove(token);
		}
		
		return output;
	}
	
	void signalCompensationDone(Token token) {
		WaitForCompensationState st = (WaitForCompensationState)pendingCompensations.get(token);
		// Signals for tokens that were never registered are ignored.
		if (st != null) {
			st.decrement();
		}
	}

	/**
	 * Stores a countdown even when nothing was triggered, so a count of 0, as with a target that
	 * was not found, makes the next consumeCompensation return true at once.
	 */
	void registerCompensation(Token token) {
		int compensationsTriggered = 0;
		
		if (isTargetFound()) {
			if (compensatesAll()) {
				compensationsTriggered = countAllCompensations(token);
			} 
			else {
				compensationsTriggered = triggerCompensation(token, compensationTarget);
			}
		}
		
		// Replaces any earlier countdown for the same token, discarding its outstanding count.
		pendingCompensations.put(token, new WaitForCompensationState(compensationsTriggered));
	}
	
    private int countAllCompensations(Token token) {
        int count = 0; 

        ArrayList nodes = owner.getProcess().getElements().filterFor(CompensableElement.class);
        for (int i = 0; i < nodes.size(); i++) {
            Element node = (Element)nodes.get(i);
            count += triggerCompensation(token, node);
        }

        return count;
    }
	
    
    /**
     * An element that is not a Process yields an empty list, which sends triggerCompensation to
     * the attached-event path.
     */
    private static ArrayList getProcessCompensations(Element element) {
        Process p = (element instanceof Process)? (Process)element : null;
        
        ArrayList processes = new ArrayList();
        if (p != null) {
            processes = p.getCompensationProcesses();
        }
        
        return processes;        
    }
    
    private static void notifyCompensating(Token token, CompensableElement node) {
        if (node != null) node.handleCompensatingEvent(token);
    }
    
	/**
	 * Returns how many compensations it started for the element. A Process with compensation
	 * processes triggers the first start event of each one. Any other element gets one token clone
	 * per attached compensation intermediate event that passes isCompensationTrigger. Nothing is
	 * triggered unless requiresCompensation holds, and each checked failure is logged and rethrown
	 * unchecked.
	 */
	private static int triggerCompensation(Token token, Element element) {
	    int compensationsTriggered = 0;
	    
        if (element != null) {
            ArrayList processes = getProcessCompensations(element); 
            
            if (processes.size() > 0) {
                if (requiresCompensation(element, token)) {
                    for (int i = 0; i < processes.size(); i++) {
                        ArrayList startEvents = ((Process)processes.get(i)).getStartEvents();

                        // Only the first start event of each compensation process is used, cast to
                        // StartEventCompensation.
                        try {
                            ((StartEventCompensation)startEvents.get(0)).trigger(token);
                          
                            compensationsTriggered += 1;
                        } 
                        catch (InvalidSequenceFlowException e) {
                            element.getModel().getLogger().traceException(element, e);
                            throw new RuntimeException(e);
                        }
                    }
                }
            } 
            else {
                IntermediateEvents events = (IntermediateEvents)element.getEventOfType(IntermediateEvents.class);
                if (events != null && events.size() > 0) {
                	for (int i = 0; i < events.size(); i++) {
                	    IntermediateEvent evt = events.get(i);
                	    if (evt instanceof IntermediateEventCompensation) {
                	        try {
                                if (requiresCompensation(element, token)) {
                                    if (isCompensationTrigger(evt)) {
                                        // The success trace is built only at trace level 4 or
                                        // higher, while the skip message below goes to
                                        // traceVerbose unconditionally.
                                        if (element.getModel().getLogger().getTraceLevel() >= 4) {
                                        	traceCompensation(element, "An event has triggered compensation for an activity. Activity: \"{0}\" Token: [{1}-\"{2}\"].", token);
                                        }
                                        
                                        // The event receives a clone placed at the event, while
                                        // the element is notified with the original token.
                                        Token evtToken = (Token)token.clone();
                                        evtToken.setLocation(evt, true);
                                        
                                        // The cast matches because requiresCompensation returns
                                        // true only for a CompensableElement.
                                        notifyCompensating(token, (CompensableElement)element);
                                        
                                        evt.addToken(evtToken);
                                        compensationsTriggered += 1;
                                    }
                                    else {
                                    	traceCompensation(element, "Not performing compensation using the activity, the activity is not marked as a Compensation Activity. Its Activity Marker must be set to ActivityMarker.Compensation. Activity : \"{0}\".", token);
                                    }
                                }
                            } 
                            catch (CloneNotSupportedException e) {
                                element.getModel().getLogger().traceException(element, e);
                                throw new RuntimeException(e);
                            }
                            catch (InvalidSequenceFlowException e) {
                                element.getModel().getLogger().traceException(element, e);
                                throw new RuntimeException(e);
                            }
                	    }
                	}
                }    
            }
        }
        
        return compensationsTriggered;
	}

	/**
	 * Fills the placeholders with the element's loggable name, the token type's loggable name and
	 * the token's unique id, in that order.
	 */
	private static void traceCompensation(Element element, String traceMessage, Token token) {
    	element.getModel().getLogger().traceVerbose( element, 
    			 									 traceMessage, 
    												 new Object[] {element.getLoggableName(), 
    											 				   token.getTokenType().getLoggableName(), 
    											 				   new Long(token.getUniqueId())});
	}
	
	/**
	 * Triggers compensation on every compensable element of the given process without keeping
	 * counts, so nothing waits for these compensations to finish.
	 */
	static void compensateProcess(Process process, Token token) {
		//compensate all compensable elements in the process
		ArrayList nodes = process.getElements().filterFor(CompensableElement.class);
		for (int i = 0; i < nodes.size(); i++) {
			Element node = (Element)nodes.get(i);
			triggerCompensation(token, node);
		}
	}
	
	private static boolean requiresCompensation(Element node, Token token) {
		boolean required = false;
		
		if (node instanceof CompensableElement) {
			required = ((CompensableElement)node).isCompensationRequired(token);
		}
		
		return required;
	}

	/**
	 * Needs at least one outgoing sequence flow, and only the first flow's destination is
	 * examined.
	 */
	private static boolean isCompensationTrigger(IntermediateEvent evt) {
        boolean b = false;
        if (evt.getOutgoingSequenceFlows().size() > 0) {
            // checks the type of the element that the first outgoing sequence flow leads to
        	b = (evt.getOutgoingSequenceFlows().elementAt(0).getDestination().getIndex() == 3);
        }
        return b;
    }
	
	String getCompensationName() {
		return compensationName;
	}
	
	void setCompensationName(String targetName) {
		compensationName = targetName;
	}

	protected Object cloneFor(Element owner) throws CloneNotSupportedException {
		CompensationHandler c = (CompensationHandler)super.clone();
		c.owner = owner;
		
		// The copy keeps only the short name and gets its own empty pending map, so the two
		// handlers do not share countdowns. compensationTarget and targetFound are carried over as
		// they were until resolveTarget runs for the new owner.
		c.compensationName = ElementNaming.getNameFromFullyQualifiedName(this.compensationName);
		
		c.pendingCompensations = new HashMap();
		return c;
	}
}
