package com.belrotro.lsim.simulation.core;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * Manages the cycle information for a collection of tokens processed by a task.
 * 
 * @see TaskCommon
 */
public class TaskTokenCollection implements Iterable {
	/**
	 * Abstract creator of {@link TaskTokenInfo} instances
	 */
	abstract class TaskTokenInfoFactory {
		/**
		 * Creates a new information instance with status 0
		 * 
		 * @param t
		 *            The token instance
		 * @return A new {@link TaskTokenInfo} instance
		 */
		TaskTokenInfo createInfo(Token t) {
			return createInfo(t, 0);
		}

		/**
		 * Creates a new information instance
		 * 
		 * @param t
		 *            The token instance
		 * @param st
		 *            The initial status
		 * @return A new {@link TaskTokenInfo} instance
		 */
		abstract TaskTokenInfo createInfo(Token t, int st);
	}

	private TaskCommon task;
	private TaskTokenInfoFactory infoFactory;

	private Map activeInfos;
	private LinkedList infoList;
	private Map infosByToken;

	private int capacity;
	private long maxWaitingCount;
	private long minWaitingCount;
	
	private static final int DEFAULT_CAPACITY = 1;

	/**
	 * Starts with capacity 1, so only the most recent info is kept until setCapacity raises it.
	 */
	TaskTokenCollection(TaskCommon t) {
		task = t;
		capacity = DEFAULT_CAPACITY;

		infoList = new LinkedList();
		infosByToken = new HashMap();

		activeInfos = new LinkedHashMap();
		infoFactory = null;
		maxWaitingCount = 0;
		minWaitingCount = 0;
	}

	TaskTokenInfoFactory createInfoFactory() {
		infoFactory = new TaskTokenInfoFactory() {
			@Override
			TaskTokenInfo createInfo(Token t, int st) {
				// Each info is built with a single cycle, so cycle arguments passed on to it must
				// be 0.
				return new TaskTokenInfo(t, 1, getTask(), st);
			}
		};
		return infoFactory;
	}


	/**
	 * The factory is created lazily on first use, so addToken and addSpecialInfo never see a null
	 * factory.
	 */
	private TaskTokenInfoFactory getInfoFactory() {
		if (infoFactory == null)
			infoFactory = createInfoFactory();
		return infoFactory;
	}

	TaskCommon getTask() {
		return task;
	}

	/**
	 * Returns the maximum capacity allowed for this token collection. This is the
	 * number of token cycles that can be examined with this collection.
	 * 
	 * @return An integer value representing the maximum capacity of this token
	 *         cycle collection
	 */
	public int getCapacity() {
		return capacity;
	}

	/**
	 * Sets the maximum capacity allowed for this token cycle collection. This is
	 * the number of token cycles that will be kept in this collection. Once the
	 * limit has been reached, the oldest entry is dropped to make room for a new
	 * one. The default capacity is 1.
	 * 
	 * @param c
	 *            An integer value representing the maximum capacity of this token
	 *            cycle collection
	 */
	public void setCapacity(int c) {
		capacity = c;
	}

	/**
	 * A capacity of zero or less keeps no history: the info is neither listed nor indexed, though
	 * addToken still tracks it in activeInfos.
	 */
	private void addInfo(TaskTokenInfo ttinfo) {
		if (getCapacity() > 0) {
			// when full, the oldest entry makes room for the new one
			if (size() + 1 > getCapacity()) {
				// Evicting the head also removes it from the token index; without that,
				// getTokenInfoForToken would keep returning infos no longer in the list.
				TaskTokenInfo exit = (TaskTokenInfo) infoList.removeFirst();
				unindexInfo(exit);
				// With the default capacity of 1, replacing the single entry is expected, so only
				// larger capacities log that history was dropped.
				if (getCapacity() != DEFAULT_CAPACITY) {
					String message = MessageFormat.format(
							"There is not sufficient space to collect the detail statistics for the element {0}. Consider increasing the capacity using Process.getTokenCollection().setCapacity().",
							task.getLoggableName());
					ttinfo.getToken().getModel().getLogger().traceVerbose(message);
				}
			}

			infoList.addLast(ttinfo);
			indexInfo(ttinfo);
		}
	}

	/**
	 * Infos for one token are kept in an ArrayList in the order they were added, which is the
	 * order getTokenInfoForToken returns.
	 */
	private void indexInfo(TaskTokenInfo ttinfo) {
		ArrayList tokenInfos = null;
		if (infosByToken.containsKey(ttinfo.getToken())) {
			tokenInfos = (ArrayList) infosByToken.get(ttinfo.getToken());
		} else {
			tokenInfos = new ArrayList();
			infosByToken.put(ttinfo.getToken(), tokenInfos);
		}
		tokenInfos.add(ttinfo);
	}

	private void indexInfos(Collection ttinfos) {
		for (Iterator tti = ttinfos.iterator(); tti.hasNext();) {
			TaskTokenInfo currInfo = (TaskTokenInfo) tti.next();
			indexInfo(currInfo);
		}
	}

	/**
	 * An empty list is removed from the map, so a token with no infos left is absent rather than
	 * mapped to an empty list.
	 */
	private void unindexInfo(TaskTokenInfo ttinfo) {
		ArrayList tokenInfos = (ArrayList) infosByToken.get(ttinfo.getToken());
		if (tokenInfos != null) {
			tokenInfos.remove(ttinfo);
			if (tokenInfos.size() == 0)
				infosByToken.remove(ttinfo.getToken());
		}
	}

	/**
	 * Appends the other collection's entries; infoList is not trimmed to capacity here. Each
	 * appended info is indexed in this collection's own lists.
	 */
	void mergeFrom(TaskTokenCollection ttc) {
		infoList.addAll(ttc.infoList);
		activeInfos.putAll(ttc.activeInfos);
		indexInfos(ttc.infoList);
	}

	/**
	 * Starts a new statistics period: the history is rebuilt from the infos still active, and
	 * their counters are reset so open periods carry over into it.
	 */
	void refreshInfos() {
		infoList.clear();
		infosByToken.clear();

		infoList.addAll(activeInfos.values());
		indexInfos(infoList);

		for (ListIterator tti = infoList.listIterator(); tti.hasNext();) {
			TaskTokenInfo currInfo = (TaskTokenInfo) tti.next();
			currInfo.reset();
		}

		// The waiting bounds restart at the number of active tokens in state 4, so min and max
		// begin equal for the new period.
		minWaitingCount = 0;
		for (Iterator t = getActiveTokens().iterator(); t.hasNext();) {
			Token currToken = (Token) t.next();
			// token state 4: waiting for a resource
			if (currToken.getState() == 4)
				minWaitingCount++;
		}
		maxWaitingCount = minWaitingCount;
	}

	/**
	 * Drops every active info before refreshing, which leaves the history and index empty and both
	 * waiting bounds at 0.
	 */
	void clearInfos() {
		activeInfos.clear();
		refreshInfos();
	}

	/**
	 * Returns the number of token information instances kept in this collection.
	 * 
	 * @return The number of token information instances in this collection
	 * @see #getTokenInfoForToken(Token)
	 */
	public int size() {
		return infoList.size();
	}

	/**
	 * Return the token cycle information specified by its position in the
	 * collection. The first position is at index 0.
	 * 
	 * @param index
	 *            The position of the desired cycle in this collection
	 * @return The {@link TaskTokenInfo} instance at the <code>index</code>
	 *         position
	 */
	public TaskTokenInfo get(int index) {
		return (TaskTokenInfo) infoList.get(index);
	}

	/**
	 * Retrieves the token information instances kept for a given token.
	 * 
	 * @param token
	 *            The {@link Token} for which to get information
	 * @return A sequential array of {@link TaskTokenInfo} instances for the
	 *         <code>token</code>, empty if there are none
	 * @see #get(int)
	 * @see #size()
	 */
	public TaskTokenInfo[] getTokenInfoForToken(Token token) {
		// Never returns null; an unknown token yields an empty array.
		TaskTokenInfo[] retVal = null;
		ArrayList tokenInfos = (ArrayList) infosByToken.get(token);

		if (tokenInfos != null) {
			retVal = new TaskTokenInfo[tokenInfos.size()];
			tokenInfos.toArray(retVal);
		} else {
			retVal = new TaskTokenInfo[0];
		}

		return retVal;
	}

	TaskTokenInfo getInfo(Token token) {
		return (TaskTokenInfo) activeInfos.get(token);
	}

	/**
	 * Returns the collections of active tokens that are currently being collected
	 *
	 * @return The collection of active tokens as {@link Token} instances
	 */
	public Set getActiveTokens() {
		return activeInfos.keySet();
	}

	/**
	 * Returns the maximum number of tokens that were waiting for a resource in
	 * this task. For a task definition this is the sum over its clones.
	 * 
	 * @return The maximum number of waiting tokens
	 */
	public long getMaximumNumberOfTokensWaitingForResource() {
		// A task definition reports the sum of its clones' maxima rather than its own count; the
		// sum is a bound over clones, not a single observed peak.
		long retVal = 0;

		if (task.isDefinition()) {
			for (int i = 0; i < task.getClones().size(); i++) {
				TaskBase currClone = (TaskBase) task.getClones().elementAt(i);
				retVal += currClone.getTokenCollection().getMaximumNumberOfTokensWaitingForResource();
			}
		} else {
			retVal = maxWaitingCount;
		}

		return retVal;
	}

	/**
	 * Returns the minimum number of tokens that were waiting for a resource in this
	 * task. For a task definition this is the sum over its clones.
	 *
	 * @return The minimum number of waiting tokens
	 */
	public long getMinimumNumberOfTokensWaitingForResource() {
		long retVal = 0;

		if (task.isDefinition()) {
			for (int i = 0; i < task.getClones().size(); i++) {
				TaskBase currClone = (TaskBase) task.getClones().elementAt(i);
				retVal += currClone.getTokenCollection().getMinimumNumberOfTokensWaitingForResource();
			}
		} else {
			retVal = minWaitingCount;
		}

		return retVal;
	}

	/**
	 * Removes the information specified by the <code>ttinfo</code> from this
	 * collection if its status is a final state
	 *
	 * @param ttinfo
	 *            The {@link TaskTokenInfo} instance to remove
	 * @return <code>true</code> if the information was removed or
	 *         <code>false</code> otherwise
	 */
	public boolean remove(TaskTokenInfo ttinfo) {
		boolean retVal = false;

		// Only infos in a final status can be removed; if the info is not in infoList, the result
		// is false but it is still taken out of the index.
		if (TaskTokenStatus.isFinalState(ttinfo.getStatus())) {
			retVal = infoList.remove(ttinfo);
			unindexInfo(ttinfo);
		}

		return retVal;
	}

	/**
	 * Counts active infos with status 1 and widens the min and max bounds; it must be called after
	 * every status change into or out of waiting, or a peak or trough is missed.
	 */
	void updateWaitingBounds() {
		long currWaitingCount = 0;
		for (Iterator tti = activeInfos.values().iterator(); tti.hasNext();) {
			TaskTokenInfo currInfo = (TaskTokenInfo) tti.next();
			// status 1: waiting for a resource
			if (currInfo.getStatus() == 1)
				currWaitingCount++;
		}

		if (currWaitingCount > maxWaitingCount)
			maxWaitingCount = currWaitingCount;
		if (currWaitingCount < minWaitingCount)
			minWaitingCount = currWaitingCount;
	}

	void addToken(Token token) {
		// Every info is first registered as active, then added to the history (which may evict an
		// older one), and only then started so its start time is the current model time.
		TaskTokenInfo ttInfo = getInfoFactory().createInfo(token);
		activeInfos.put(token, ttInfo);
		addInfo(ttInfo);
		ttInfo.start();
	}

	void setWaiting(Token token) {
		((TaskTokenInfo) activeInfos.get(token)).setWaitingStatus();
		updateWaitingBounds();
	}

	void startResourceWait(Token token) {
		((TaskTokenInfo) activeInfos.get(token)).startResourceWait();
		updateWaitingBounds();
	}

	void stopStartDelay(Token token) {
		((TaskTokenInfo) activeInfos.get(token)).stopStartDelay();
	}

	void startStartDelay(Token token) {
		((TaskTokenInfo) activeInfos.get(token)).startStartDelay();
	}

	/**
	 * The info is finished before being removed from activeInfos; it stays in the history until
	 * evicted or removed.
	 */
	void completeToken(Token token) {
		((TaskTokenInfo) activeInfos.get(token)).finish();
		activeInfos.remove(token);
	}

	void endBusyCycle(Token token, int cycle) {
		((TaskTokenInfo) activeInfos.get(token)).endBusy(cycle);
		updateWaitingBounds();
	}

	void beginBusyCycle(Token token, int cycle) {
		((TaskTokenInfo) activeInfos.get(token)).beginBusy(cycle);
	}

	/**
	 * Besides this info, the interruption is reported to the performance statistics of every
	 * resource the token holds.
	 */
	void beginInterruption(Token token, int cycle) {
		((TaskTokenInfo) activeInfos.get(token)).beginInterruption(cycle);

		for (int i = 0; i < token.getResourcesAllocated().size(); i++) {
			ResourceAllocated ra = token.getResourcesAllocated().get(i);
			ra.getResource().getNodeInfo().getPerformanceStatistics().beginInterruption(token, cycle);
		}
	}

	/**
	 * Only the allocation entries whose resource is this exact instance are reported, each with
	 * its allocated quantity.
	 */
	void startResourceUsage(Token token, Resource resource, int cycle) {
		for (int i = 0; i < token.getResourcesAllocated().size(); i++) {
			ResourceAllocated ra = token.getResourcesAllocated().get(i);
			if (ra.getResource() == resource)
				ra.getResource().getNodeInfo().getPerformanceStatistics().startResourceUsage(token, cycle, ra.getQuantity());
		}
	}

	void endResourceUsage(Token token, Resource resource, int cycle) {
		for (int i = 0; i < token.getResourcesAllocated().size(); i++) {
			ResourceAllocated ra = token.getResourcesAllocated().get(i);
			if (ra.getResource() == resource)
				ra.getResource().getNodeInfo().getPerformanceStatistics().endResourceUsage(token, cycle, ra.getQuantity());
		}
	}

	void endInterruptionCycle(Token token, int cycle, int cycleTime) {
		((TaskTokenInfo) activeInfos.get(token)).completeInterrupted(cycle);

		for (int i = 0; i < token.getResourcesAllocated().size(); i++) {
			ResourceAllocated ra = token.getResourcesAllocated().get(i);
			ra.getResource().getNodeInfo().getPerformanceStatistics().endInterruption(token, cycle, cycleTime, ra.getQuantity());
		}
	}

	/**
	 * The token's state is read before any change, so the branches pick how to leave the previous
	 * state: 9 resumes after an interruption, 7 continues a start delay and 4 resumes a resource
	 * wait.
	 */
	void updateBusyState(Token token, int cycle) {
		int olds = token.getState();

		TaskTokenInfo tti = (TaskTokenInfo) activeInfos.get(token);

		if (token.isInState(task.getBusyStates())) {
			tti.markBusy(cycle);
		} else if (olds == 9) {
			tti.resumeBusy(cycle);
		} else if (olds == 7) {
			tti.continueStartDelay();
		} else if (olds == 4) {
			tti.resumeResourceWait();
			updateWaitingBounds();
		}
	}

	void updateWaitState(Token token, int cycle) {
		int olds = token.getState();

		TaskTokenInfo tti = (TaskTokenInfo) activeInfos.get(token);

		if (token.isInState(task.getBusyStates())) {
			tti.markBusyWaiting(cycle);
		} else if (olds == 9) {
			tti.resumeWaiting(cycle);
		} else if (olds == 7) {
			tti.continueStartDelayInterrupted();
		} else if (olds == 4) {
			tti.resumeWaitingAfterBusy();
			updateWaitingBounds();
		}
	}

	void terminateToken(Token token) {
		((TaskTokenInfo) activeInfos.get(token)).terminate();
		activeInfos.remove(token);
	}

	void abortToken(Token token) {
		((TaskTokenInfo) activeInfos.get(token)).abort();
		activeInfos.remove(token);
	}

	void recordMessageWait(Token token, FlowSnapshot state) {
		((TaskTokenInfo) activeInfos.get(token)).recordMessageWait(token, state);
	}

	/**
	 * Only specials 10 and 11 create an entry; any other value is ignored. Special entries are
	 * added to the history but are never active.
	 */
	void addSpecialInfo(Token token, int special) {
		TaskTokenInfo ttInfo = null;

		switch (special) {
		case 11:
			ttInfo = getInfoFactory().createInfo(token, 11);
			break;
		case 10:
			ttInfo = getInfoFactory().createInfo(token, 10);
			break;
		}

		if (ttInfo != null)
			addInfo(ttInfo);
	}

	/**
	 * Returns an iterator over the task token information contained in this
	 * collection
	 *
	 * @return An {@link Iterator} instance
	 */
	@Override
	public Iterator iterator() {
		// Iterates the bounded history, not the active infos.
		return infoList.iterator();
	}
}
