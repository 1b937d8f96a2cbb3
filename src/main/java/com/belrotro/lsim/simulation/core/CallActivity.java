/*
 * Links a symbol to a call instance that a Process or TaskCommon creates for it, and routes tokens
 * through that instance. Two internal sequence flows are built lazily and cached: an outgoing one
 * from this activity to the instance's entry symbol, and an incoming one from the instance's exit
 * symbol back to this activity. addToken sends a token into the outgoing call flow, and the
 * incoming flow passes the returning token on to this activity's first ordinary outgoing flow.
 * setActivity must run before any call flow exists, since both getters return null while there is
 * no link.
 */
package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * CallActivity is a element that calls subprocess or tasks (global tasks). 
 */

public class CallActivity extends Symbol {
	
	/**
	 * Null until setActivity succeeds; both cached flows are only valid for the link they were
	 * built against.
	 */
	private CallInstanceLink callInstanceLink = null;
	private SequenceFlow outgoingCallFlow = null;
	private SequenceFlow incomingCallFlow = null;
	
	public CallActivity(IElementContainer container, String name) throws NameAlreadyExistException {
		super(container, name);
	}
	
	public String getBpmnTypeName() {
		return "callActivity";
	}

	public Element getGlobal() {
		Element call = getCallInstance();
		return call != null ? call.getParent() : null;
	}
	
	/**
	 * Returns null when there is no link and drops any cached flow; otherwise it builds the flow
	 * once and reuses it on later calls.
	 */
	SequenceFlow getOutgoingCallFlow() {
		
		if (callInstanceLink == null) {
			outgoingCallFlow = null;
			return outgoingCallFlow;
		}
		
		if (outgoingCallFlow == null) {
			try {
				// The anonymous subclass supplies a linker that skips linking at the end that is
				// this activity.
				outgoingCallFlow = new CallSequenceFlow(this, callInstanceLink.getEntrySymbol()) {
					@Override
					SequenceFlowLinker createLinker() {
						return new CallSequenceFlowLinker(CallActivity.this);
					}
				};
			} catch (NameAlreadyExistException ex) {
				// Wrapped as unchecked because the getter declares no checked exceptions.
				throw new RuntimeException(ex.getMessage(), ex);
			}
		}	
		return outgoingCallFlow;
	}
	
	/**
	 * Mirrors getOutgoingCallFlow, but the flow runs from the instance's exit symbol back to this
	 * activity.
	 */
	SequenceFlow getIncomingCallFlow() {
		
		if (callInstanceLink == null) {
			incomingCallFlow = null;
			return incomingCallFlow;
		}
		
		if (incomingCallFlow == null) {			
			try {
				incomingCallFlow = new CallSequenceFlow(callInstanceLink.getExitSymbol(), this) {
					@Override
					SequenceFlowLinker createLinker() {
						return new CallSequenceFlowLinker(CallActivity.this);
					}
				};
			} catch (NameAlreadyExistException ex) {
				throw new RuntimeException(ex.getMessage(), ex);
			}
		}
		return incomingCallFlow;
	}
	
	public Element getCallInstance() {
		return callInstanceLink != null ? callInstanceLink.getInstance() : null;
	}
	
	Symbol getSourceSymbol() {
		return callInstanceLink != null ? callInstanceLink.getEntrySymbol() : null;
	}
	
	Symbol getDestinationSymbol() {
		return callInstanceLink != null ? callInstanceLink.getExitSymbol() : null;
	}

	/**
	 * Removes the old instance from its container, then clears both cached flows so they are
	 * rebuilt against the new link's entry and exit symbols.
	 */
	private void clearCallInstance() {
		if (callInstanceLink != null) {
			Element instance = callInstanceLink.getInstance();
			instance.getContainer().getElements().remove(instance);
		}
		callInstanceLink = null;
		outgoingCallFlow =null;
		incomingCallFlow = null;
	}
	
	/**
	 * Any element that is neither a Process nor a TaskCommon is ignored, and the current link
	 * stays as it is.
	 */
	public void setActivity(Element activity) {
		if (activity instanceof Process)
			setActivity((Process) activity);
		else if (activity instanceof TaskCommon)
			setActivity((TaskCommon) activity);
	}

	public void setActivity(Process process) {
		try {
			// A null process is a no-op and keeps the existing link.
			if (process == null)
				return;
			clearCallInstance();
			callInstanceLink = process.createCallInstance(this);
		} catch (CloneNotSupportedException ex) {
			throw new RuntimeException(ex.getMessage(), ex);
		} catch (NameAlreadyExistException ex) {
			throw new RuntimeException(ex.getMessage(), ex);
		}	
	}

	public void setActivity(TaskCommon task) {		
		try {
			if (task == null)
				return;
			clearCallInstance();
			callInstanceLink = task.createCallInstance(this);
		} catch (CloneNotSupportedException ex) {
			throw new RuntimeException(ex.getMessage(), ex);
		} catch (NameAlreadyExistException ex) {
			throw new RuntimeException(ex.getMessage(), ex);
		}		
	}
	
	public IntermediateEvents getIntermediateEvents() {
		IntermediateEvents result = null;
		if (callInstanceLink != null) {
			Element callInstance = callInstanceLink.getInstance();
			if (callInstance != null)
				result = (IntermediateEvents) callInstance.getByType(IntermediateEvents.class);
		}
		return result;
	}
	

	/**
	 * Calling the getters here builds the call flows if a link exists but they have not been
	 * created yet.
	 */
	protected void reset() {
		
		if (callInstanceLink!= null && callInstanceLink.getInstance() != null)
			callInstanceLink.getInstance().reset();
		
		if (getOutgoingCallFlow() != null)
			getOutgoingCallFlow().reset();
		if (getIncomingCallFlow() != null)
			getIncomingCallFlow().reset();
	}
	
	public void resetStatistics() {
		if (callInstanceLink != null && callInstanceLink.getInstance() != null)
			callInstanceLink.getInstance().resetStatistics();
		
		if (getOutgoingCallFlow() != null)
			getOutgoingCallFlow().resetStatistics();
		if (getIncomingCallFlow() != null)
			getIncomingCallFlow().resetStatistics();		
	}

	/**
	 * Without a call instance, the token goes to the first ordinary outgoing flow; if there is
	 * none, the token is not forwarded.
	 */
	protected void addToken(Token token) throws InvalidSequenceFlowException {
		if (getOutgoingCallFlow() == null || getIncomingCallFlow() == null) {
			if (getOutgoingSequenceFlows().size() > 0) {
				getOutgoingSequenceFlows().elementAt(0).addToken(token);
			}
		} else {
			getOutgoingCallFlow().addToken(token);
		}
	}

	protected Object clone(IElementContainer container, String newName)
			throws CloneNotSupportedException {
		// The copy's link and flows are cleared so that it does not share this activity's
		// instance; a fresh instance is then created from the same global element.
		CallActivity copy = (CallActivity) super.clone(container, newName);
		copy.outgoingCallFlow = null;
		copy.incomingCallFlow = null;
		copy.callInstanceLink = null;

		Element global = getGlobal();
		Process sln = global instanceof Process ? (Process) global : null;
		TaskCommon task = global instanceof TaskCommon ? (TaskCommon) global : null;
		if (sln != null)
			copy.setActivity(sln);
		else if (task != null)
			copy.setActivity(task);
		

		return copy;
	}
	
	/**
	 * The SequenceFlow class that is used for the internally created
	 * call activity sequence flows.  It has no condition, and its linker
	 * does not link the flow to the call activity itself.
	 */
	private abstract static class CallSequenceFlow extends
			SequenceFlow {

		private CallActivity callActivity;

		CallSequenceFlow(CallActivity callAct, Symbol node) throws NameAlreadyExistException {
			super(callAct, node);
			this.callActivity = callAct;
		}

		CallSequenceFlow(Symbol node, CallActivity callAct) throws NameAlreadyExistException {
			super(node, callAct);
			this.callActivity = callAct;
		}
		
		@Override
		abstract SequenceFlowLinker createLinker();
		
		/**
		 * Always throws, because internal call flows carry no condition.
		 */
		public Expression getCondition() {
			throw new IllegalAccessError(
					"The internal sequence flow is used in special situations for dynamically creating sequence flow." +
					" It does not contain an expression field as this would effect random number stability");
		}

		/**
		 * On the outgoing flow the token is routed normally toward the entry symbol. On the return
		 * flow it bypasses ordinary routing and goes to the call activity's first outgoing flow.
		 * On any other flow it is dropped.
		 */
		protected void routeToken(Token token)
				throws InvalidSequenceFlowException {
			
			if (getSource() == callActivity) {
				super.routeToken(token);
			} else if (getDestination() == callActivity) {
				if (callActivity.getOutgoingSequenceFlows().size() > 0) {
					callActivity.getOutgoingSequenceFlows().elementAt(0).addToken(token);
				}
			}
		}
		
		static class CallSequenceFlowLinker extends SequenceFlowLinker {
			
			private CallActivity callActivity;
			
			CallSequenceFlowLinker(CallActivity callActivity) {
				this.callActivity = callActivity;
			}
			
			@Override
			void linkContainer(SequenceFlow sf, IElementContainer newPath) throws NameAlreadyExistException {
				// call flows are not moved to another container
			}
			
			@Override
			void linkSource(SequenceFlow sf, Symbol node) {
				if (callActivity != node) {
					super.linkSource(sf, node);
				}
			}
			
			@Override
			void linkDestination(SequenceFlow sf, Symbol node) {
				if (callActivity != node) {
					super.linkDestination(sf, node);
				}
			}			
		}
	}
}
