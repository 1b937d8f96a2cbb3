/*
 * Keeps the intermediate events attached to one element and routes tokens between those events and
 * the element. Membership and hosting go together: add points an accepted event's host at this
 * list, and remove or clear sets the host back to null. An OwnerProxy decides whether an event may
 * join and whether the owner counts as busy. startToken offers a token to the events in list
 * order. The route methods forward each kind of token to the element's intermediate events
 * listener, using the on-handler for a primary source and a pass-through handler otherwise.
 */
package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public abstract class AttachedEventList extends ElementHost {
	private Element element;
	/**
	 * Raw list of attached events in insertion order; get, startToken and stopTokensUpTo walk it
	 * by index.
	 */
	private ArrayList events;
    /**
     * Decides acceptance and busy state. The constructor and clone both install an OwnerProxyBase,
     * which accepts every event and is never busy, until setOwnerProxy replaces it.
     */
    private OwnerProxy ownerProxy;
    
    AttachedEventList(Element element) {
		this.element = element;
		this.events = new ArrayList();
		setOwnerProxy(new OwnerProxyBase());
	}
    
    void setOwnerProxy(OwnerProxy ownerProxy) {
        this.ownerProxy = ownerProxy;
    }

    @Override
    boolean isOwnerBusy() {
        return this.ownerProxy.isBusy();
    }
    
    boolean canAccept(IntermediateEvent evt) {
        return this.ownerProxy.acceptsEvent(evt);
    }

    void attachEvent(IntermediateEvent evt) {
    	evt.setHost(this);
    }
    
    boolean canRemove(IntermediateEvent evt) {
        return true;
    }

    void detachEvent(IntermediateEvent evt) {
    	evt.setHost((ElementHost)null);
    }
    
    /**
     * A null argument is ignored and returns false. An event the proxy refuses raises
     * UnsupportedOperationException and leaves the list unchanged. The backing list is an
     * ArrayList, so the same event can be added more than once, and each add calls attachEvent
     * again.
     */
    public boolean add(IntermediateEvent arg0) {
        boolean added = false;
        
        if (arg0 != null) {
            if (canAccept(arg0)) {
                added = this.events.add(arg0);
                if (added) {
                	// The host is set only after the insert succeeded, so an event never points at
                	// this list without being in it.
                	attachEvent(arg0);
                }
            } else {
                throw new UnsupportedOperationException();
            }
        }
        
        return added;
    }

    /**
     * Removes only the first occurrence and detaches it only when something was removed; null
     * returns false. canRemove always allows removal here, so the exception branch is reached only
     * if a subclass overrides canRemove.
     */
    public boolean remove(IntermediateEvent arg0) {
        boolean removed = false;
        
        if (arg0 != null) {
            if (canRemove(arg0)) {
                removed = this.events.remove(arg0);
                if (removed) {
                	detachEvent(arg0);
                }
            } else {
                throw new UnsupportedOperationException();
            }
        }
        
        return removed;
    }

	public boolean remove(Object arg0) {
        // Any argument that is not an IntermediateEvent, including null, returns false without
        // touching the list.
        return (arg0 instanceof IntermediateEvent)? remove((IntermediateEvent)arg0) : false;
    }

	@Override
	public IntermediateEvent get(int index) {
        return (IntermediateEvent)this.events.get(index);
    }

	public boolean isEmpty() {
        return this.events.isEmpty();
    }

	public Object[] toArray() {
        return this.events.toArray();
    }

	public Object[] toArray(Object[] a) {
        return this.events.toArray(a);
    }

	/**
	 * Wraps the live list iterator so that next yields IntermediateEvent. Changing the list
	 * through add or remove during iteration makes the ArrayList iterator fail on its next call.
	 */
	public Iterator iterator() {
        return new Iterator() {
            private Iterator eventIterator = AttachedEventList.this.events.iterator(); 
            
            @Override
            public boolean hasNext() {
                return this.eventIterator.hasNext();
            }

            @Override
            public IntermediateEvent next() {
                return (IntermediateEvent)this.eventIterator.next();
            }

            @Override
            public void remove() {
                this.eventIterator.remove();
            }
        };
    }

    public boolean containsAll(Collection c) {
        return this.events.containsAll(c);
    }

    /**
     * Each element is cast to IntermediateEvent, so a foreign type raises ClassCastException
     * partway through and leaves the earlier elements added.
     */
    public boolean addAll(Collection c) {
        boolean addedOne, added = false;
        
        Iterator it = c.iterator();
        while (it.hasNext()) {
            // add runs before the OR, so every element is still offered after one has succeeded;
            // the result is true if at least one was added.
            addedOne = add((IntermediateEvent)it.next()); 
            added = added || addedOne;
        }
        
        return added;
    }

    public boolean removeAll(Collection c) {
        boolean removedOne, removed = false;
        
        Iterator it = c.iterator();
        while (it.hasNext()) {
            // Goes through remove(Object), so elements that are not events are skipped and count
            // as not removed.
            removedOne = remove(it.next()); 
            removed = removed || removedOne;
        }
        
        return removed;
    }

    public boolean retainAll(Collection c) {
        boolean removedOne, removed = false;
        
        // Walks from the end because each removal shifts later items left; going downwards keeps
        // the indices not yet visited valid.
        for (int i = size() - 1; i >= 0; i--) {
            IntermediateEvent evt = get(i);
            if (!c.contains(evt)) {
                removedOne = remove(evt);
                removed = removed || removedOne;
            }
        }
        
        return removed;
    }

    @Override
    public int size() {
        return this.events.size();
    }

    public void clear() {
        // Every event is detached before the list is emptied, so none keeps this list as its host.
        Iterator it = this.events.iterator();
        while (it.hasNext()) {
        	detachEvent((IntermediateEvent)it.next());
        }
        this.events.clear();
    }

    public boolean contains(Object arg0) {
        return this.events.contains(arg0);
    }

    /**
     * Calls stop on the events at indices n down to 0, inclusive.
     */
    private void stopTokensUpTo(Token token, int n) {
        for (int i = n; i >= 0; i--) {
            get(i).stop(token);
        }
    }
    
    @Override
    boolean startToken(Token token) throws InvalidSequenceFlowException {
        boolean started = false;
        
        int i = 0;
        while (i < size()) {
            if (get(i).start(token)) {
                started = true;
                
                stopTokensUpTo(token, i);
                break;
            }
            i++;
        }
        
        return started;
    }

	@Override
	void stopToken(Token token) {
        // Every event is told to stop, whether or not it had taken the token.
        for (int i = 0; i < size(); i++) {
            get(i).stop(token);
        }
    }

	@Override
	Element getElement() {
		return this.element;
	}
    
	@Override
	Token routeStartToken(ActivitySource source, Token token) {
		Token propagatingToken = source.isPrimary()? 
			getElement().getIntermediateEventsListener().onStart(source, token) : 
			getElement().getIntermediateEventsListener().passThrough(source, token);
		return propagatingToken;
	}
	
	@Override
	Token routeEndToken(ActivitySource source, Token token) {
		Token propagatingToken = source.isPrimary()? 
			getElement().getIntermediateEventsListener().onEnd(source, token) : 
			getElement().getIntermediateEventsListener().passThrough(source, token);
		return propagatingToken;
	}
	
	@Override
	Token routeFlowSnapshot(ActivitySource source, FlowSnapshot snapshot) {
		// Snapshots use their own pass-through variant rather than passThrough.
		Token propagatingToken = source.isPrimary()? 
				getElement().getIntermediateEventsListener().onFlowSnapshot(source, snapshot) : 
				getElement().getIntermediateEventsListener().passThroughFlowSnapshot(source, snapshot);
		return propagatingToken;
	}
	
	@Override
	Token routeCancelToken(ActivitySource source, Token token) {
		Token propagatingToken = source.isPrimary()? 
			getElement().getIntermediateEventsListener().onCancel(source, token) : 
			getElement().getIntermediateEventsListener().passThrough(source, token);
		return propagatingToken;
	}
	
	@Override
	Token routeTerminateToken(ActivitySource source, Token token) {
		Token propagatingToken = source.isPrimary()? 
			getElement().getIntermediateEventsListener().onTerminate(source, token) : 
			getElement().getIntermediateEventsListener().passThrough(source, token);
		return propagatingToken;
	}
	
	@Override
	Token routeCatchToken(ActivitySource source, ExecutionContext context) {
		// Catch routing carries an ExecutionContext instead of a token, so non-primary sources go
		// to passThroughCatch.
		Token propagatingToken = source.isPrimary()? 
				getElement().getIntermediateEventsListener().onCatch(source, context) : 
				getElement().getIntermediateEventsListener().passThroughCatch(source, context);
		return propagatingToken;
	}
	
	@Override
	Token routeCompensationToken(ActivitySource source, Token token) {
		// Compensation ignores whether the source is primary and always calls onCompensation.
		Token propagatingToken = getElement().getIntermediateEventsListener().onCompensation(source, token);
		return propagatingToken;
	}
	
	@Override
	Token routeMessageToken(ActivitySource source, Token token) {
		Token propagatingToken = source.isPrimary()? 
			getElement().getIntermediateEventsListener().onMessage(source, token) : 
			getElement().getIntermediateEventsListener().passThrough(source, token);
		return propagatingToken;
	}
	
	@Override
	Token routeTimerToken(ActivitySource source, Token token) {
		// Timer tokens likewise always go to onTimer, whatever the source.
		Token propagatingToken = getElement().getIntermediateEventsListener().onTimer(source, token);
		return propagatingToken;
	}
	
	protected Object clone(Element container) throws CloneNotSupportedException {
		// Object.clone copies fields shallowly, so the events list and the proxy are replaced
		// below so the copy does not share them with this list.
		AttachedEventList a = (AttachedEventList)super.clone();
		a.element = container;
		a.events = new ArrayList();
		
		for (int i = 0; i < size(); i++) {
			// Events are read by index from this list, and each is cloned into the new owner's
			// container under its current name.
			IntermediateEvent evt = (IntermediateEvent)get(i).clone(container.getContainer(), get(i).getName());
			evt.setHost(a);
			// add consults the proxy copied from this list, because the fresh OwnerProxyBase is
			// set only after the loop; a refusal here throws UnsupportedOperationException.
			a.add(evt);
		}
		
		a.setOwnerProxy(new OwnerProxyBase());
		
		return a;
	}
	
	/**
	 * Strategy the owner plugs in to report busy state and to filter which events may attach.
	 */
	interface OwnerProxy {
        boolean isBusy();
        boolean acceptsEvent(IntermediateEvent evt);
    }
    
    static class OwnerProxyBase implements OwnerProxy {
        @Override
        public boolean isBusy() {
            return false;
        }
    
        @Override
        public boolean acceptsEvent(IntermediateEvent evt) {
            return true;
        }
    
    }


	/**
	 * Lets the events start waiting for the token; returns true when one of them took it (see
	 * {@link #startToken}).
	 */
	boolean tryHandle(Token token) throws InvalidSequenceFlowException {
		return startToken(token);
	}

	/**
	 * The events stop waiting for the token (see {@link #stopToken}).
	 */
	void release(Token token) {
		stopToken(token);
	}

}
