/*
 * Keeps per-token statistics records for one task, driven by the simulation as tokens enter, wait,
 * progress and leave. A token's current record lives in activeInfos from addToken until
 * removeToken, discardToken or completeToken, and each token event method looks it up there. Every
 * record added, including interruption records, also goes into infoList, a history trimmed to the
 * capacity, and into infosByToken, which indexes that history by token. Waiting counts are
 * re-derived from the active records after each waiting-related change, and recalculate or reset
 * rebuilds the history from the active records alone.
 */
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

public class TaskTokenCollection implements Iterable
{
	/**
	 * Its clones are summed by the waiting-count getters when it is a definition, and the default
	 * factory passes it into every record it creates.
	 */
	private TaskCommon task;
	
	private TaskTokenInfoFactory infoFactory;
	/**
	 * Insertion-ordered, so recalculate and getActiveTokens see tokens in the order they were
	 * first added.
	 */
	private Map activeInfos;
	private LinkedList infoList;
	/**
	 * Maps each token to the list of its records still present in infoList; a token's entry is
	 * dropped once its list becomes empty, so no empty lists are kept.
	 */
	private Map infosByToken;
	
	/**
	 * At most this many records are kept in infoList; zero or less means addInfo records nothing
	 * at all.
	 */
	private int capacity;
	private long maxWaitingCount;
	private long minWaitingCount;
    
    /**
     * With a capacity of 1 only the newest record is kept, and the oldest is overwritten without
     * logging a warning.
     */
    private static final int DEFAULT_CAPACITY = 1;
	
	TaskTokenCollection(TaskCommon task)
	{
		this.task = task;
		
		this.capacity = DEFAULT_CAPACITY;
		
		this.infoList = new LinkedList();
		this.infosByToken = new HashMap();
		this.activeInfos = new LinkedHashMap();
		this.infoFactory = null;
		
		this.maxWaitingCount = 0;
		this.minWaitingCount = 0;
	}
	
	/**
	 * Replaces any existing factory, so records created afterwards use the new one; the default
	 * factory gives each record this collection's task.
	 */
	TaskTokenInfoFactory createInfoFactory()
	{
		// create the default factory
		this.infoFactory = new TaskTokenInfoFactory() {
		
			TaskTokenInfo createInfo(Token token, int infoType)
			{
				TaskTokenInfo info = new TaskTokenInfo(task, token, infoType);
				
				return info;
			}
		};
		
		return this.infoFactory;
	}
	
	private TaskTokenInfoFactory getInfoFactory()
	{
		if(this.infoFactory == null) createInfoFactory();
		
		return this.infoFactory;
	}
	
	TaskCommon getTask()
	{
		return this.task;
	}
	
	public int getCapacity()
	{
		return this.capacity;
	}
	
	public void setCapacity(int capacity)
	{
		this.capacity = capacity;
	}
	
	/**
	 * When full, exactly one oldest record is dropped from both the list and the index before the
	 * new one is appended: with capacity 3 and three records, the first goes and the list stays at
	 * 3.
	 */
	private void addInfo(TaskTokenInfo info)
	{
        if(this.getCapacity() > 0)
        {
            if(this.size() + 1 > this.getCapacity())
            {
                // add the new info and remove the old one: this will log a warning only if
                // the capacity > 1            
                TaskTokenInfo oldInfo = (TaskTokenInfo)this.infoList.removeFirst();
                this.unindexInfo(oldInfo);
                
                // warn if the capacity is greater than 1; otherwise, tokens are not being overwritten, as would be expected
                if(this.getCapacity() != 1)
                {
                    String message = MessageFormat.format("There is not sufficient space to collect the detail statistics for the element {0}. Consider increasing the capacity using Process.getTokenCollection().setCapacity().", new Object[]{this.task.getLoggableName()});
                    info.getToken().getModel().getLogger().traceVerbose(message);                    
                }
            }		
            
            this.infoList.addLast(info);
            this.indexInfo(info);
        }
	}
    
    private void indexInfo(TaskTokenInfo info)
    {
        ArrayList infos = null;
        
        // add the token to the internal lookup
        if(this.infosByToken.containsKey(info.getToken()))
        {
            infos = (ArrayList)this.infosByToken.get(info.getToken());
        }
        else
        {
            infos = new ArrayList();
            this.infosByToken.put(info.getToken(), infos);
        }
        
        infos.add(info);
    }
    
    private void indexInfos(Collection infos)
    {
        for(Iterator i = infos.iterator(); i.hasNext();)
        {
            TaskTokenInfo info = (TaskTokenInfo)i.next();
            this.indexInfo(info);
        }
    }
    
    private void unindexInfo(TaskTokenInfo info)
    {
        ArrayList infos = (ArrayList)this.infosByToken.get(info.getToken());
        
        if(infos != null)
        {
            infos.remove(info);
            
            if(infos.size() == 0)
            {
                this.infosByToken.remove(info.getToken());
            }
        }
    }
    
    /**
     * Appends the other collection's history and copies its active records and index entries; for
     * a token present in both maps, the other collection's entry replaces this one's.
     */
    void mergeFrom(TaskTokenCollection other)
    {
        this.infoList.addAll(other.infoList);
        this.activeInfos.putAll(other.activeInfos);
        this.infosByToken.putAll(other.infosByToken);
    }
	
	/**
	 * Discards the history, keeps only the active records (each reset), and restarts both waiting
	 * counts at the number of active tokens whose state is 4.
	 */
	void recalculate()
	{
		this.infoList.clear();
        this.infosByToken.clear();
        
		this.infoList.addAll(this.activeInfos.values());
        this.indexInfos(this.infoList);
		
		for(ListIterator i = this.infoList.listIterator(); i.hasNext();)
		{
			((TaskTokenInfo)i.next()).reset();
		}
		
		// recalculate the minimum waiting count
		this.minWaitingCount = 0;		
		for(Iterator i = this.getActiveTokens().iterator(); i.hasNext();)
		{
			Token token = (Token)i.next();
            
			if(token.getState() == 4)
			{
				this.minWaitingCount++;
			}
		}
		
		// set the max count so it is the initial minimum count
		this.maxWaitingCount = this.minWaitingCount;
	}
	
	/**
	 * Clearing the active records first makes recalculate leave an empty history and both waiting
	 * counts at zero.
	 */
	void reset()
	{
		this.activeInfos.clear();
		this.recalculate();
	}
	
	public int size()
	{
		return this.infoList.size();
	}
	
	public TaskTokenInfo get(int index)
	{
		return (TaskTokenInfo)this.infoList.get(index);
	}
	
	/**
	 * Never returns null: a token with no records in the history yields an empty array, and each
	 * call builds a fresh array.
	 */
	public TaskTokenInfo[] getTokenInfoForToken(Token token)
	{
        TaskTokenInfo[] retval = null;
        
        // get the set of info objects for the token
        ArrayList infos = (ArrayList)this.infosByToken.get(token);        

        if(infos != null)
        {
            retval = new TaskTokenInfo[infos.size()];
            retval = (TaskTokenInfo[])infos.toArray(retval);            
        }
        else
        {
            retval = new TaskTokenInfo[0];
        }
        
        return retval;
	}
	
	TaskTokenInfo getActiveInfo(Token token)
	{
		return (TaskTokenInfo) this.activeInfos.get(token);
	}
	
	public Set getActiveTokens()
	{
		return this.activeInfos.keySet();
	}
	
	/**
	 * For a definition task the result is the sum of each clone's maximum, so two clones with
	 * maxima 2 and 3 give 5; otherwise this collection's own count is returned.
	 */
	public long getMaximumNumberOfTokensWaitingForResource()
	{
		long maxWaitingCount = 0;
        
		if(this.task.isDefinition())
		{
			// Get the total count from all clones.
            
			for(int i = 0; i < this.task.getClones().size(); i++)
			{
				TaskBase clone = (TaskBase)this.task.getClones().elementAt(i);
				TaskTokenCollection statistics = clone.getTokenCollection();
				maxWaitingCount += statistics.getMaximumNumberOfTokensWaitingForResource();
			}
		}
		else
		{
			maxWaitingCount = this.maxWaitingCount;
		}
        
		return maxWaitingCount;
	}

	public long getMinimumNumberOfTokensWaitingForResource()
	{		
		long minWaitingCount = 0;
        
		if(this.task.isDefinition())
		{
			// Get the total count from all clones.
			for(int i = 0; i < this.task.getClones().size(); i++)
			{
				TaskBase clone = (TaskBase)this.task.getClones().elementAt(i);
				TaskTokenCollection statistics = clone.getTokenCollection();
				minWaitingCount += statistics.getMinimumNumberOfTokensWaitingForResource();
			}
		}
		else
		{
			minWaitingCount = this.minWaitingCount;
		}
        
		return minWaitingCount;
	}
	
	/**
	 * Records whose status is not final are left in place and false is returned; true means the
	 * record was found in the history.
	 */
	public boolean remove(TaskTokenInfo tokenInfo)
	{
		boolean retval = false;
		int status = tokenInfo.getStatus();
		
		if(TaskTokenStatus.isFinalState(status))
		{
			retval = this.infoList.remove(tokenInfo);
            
            // Remove the token info item from the collection of token infos indexed by token.
            this.unindexInfo(tokenInfo);
		}
		
		return retval;
	}
	
	/**
	 * Counts active records with status 1 and only ever widens the range: with min 0, max 2 and
	 * three such records, max becomes 3 and min stays 0.
	 */
	void updateWaitingCounts()
	{		
		long waitingCount = 0;
        
		for(Iterator i = this.activeInfos.values().iterator(); i.hasNext();)
		{
			TaskTokenInfo info = (TaskTokenInfo)i.next();
			if(info.getStatus() == 1)
			{
				waitingCount += 1;
			}
		}
        
		if(waitingCount > this.maxWaitingCount)
		{
			this.maxWaitingCount = waitingCount;
		}
        
		if (waitingCount < this.minWaitingCount)
		{
			this.minWaitingCount = waitingCount;
		}
	}
	
	/**
	 * The token must not already be active with a record that should survive, since put replaces
	 * it; the record is stored before start is called on it.
	 */
	void addToken(Token token)
	{
		TaskTokenInfo info = this.getInfoFactory().createInfo(token);
		this.activeInfos.put(token, info);
		this.addInfo(info);
		
		info.start();
	}
	
	/**
	 * These lookups require the token to be active; after removeToken, discardToken or
	 * completeToken the lookup returns null and the call fails.
	 */
	void endWaiting(Token token)
	{
		TaskTokenInfo info = (TaskTokenInfo)this.activeInfos.get(token);
		info.endWaiting();
		this.updateWaitingCounts();
	}
	
	void startWaiting(Token token)
	{
		TaskTokenInfo info = (TaskTokenInfo)this.activeInfos.get(token);
		info.startWaiting();
		this.updateWaitingCounts();
	}
	
	void pauseToken(Token token)
	{
		TaskTokenInfo info = (TaskTokenInfo)this.activeInfos.get(token);
		info.pause();
	}
	
	void resumeToken(Token token)
	{
		TaskTokenInfo info = (TaskTokenInfo)this.activeInfos.get(token);
		info.resume();
	}
	
	/**
	 * The record leaves activeInfos but stays in the history and index until capacity trimming or
	 * remove drops it.
	 */
	void removeToken(Token token)
	{
		TaskTokenInfo info = (TaskTokenInfo)this.activeInfos.get(token);
		info.markRemoved();
		this.activeInfos.remove(token);
	}
	
	void setPriority(Token token, int priority)
	{
		TaskTokenInfo info = (TaskTokenInfo)this.activeInfos.get(token);
		info.setPriority(priority);
		this.updateWaitingCounts();
	}
	
	void setAmount(Token token, int amount)
	{
		TaskTokenInfo info = (TaskTokenInfo)this.activeInfos.get(token);
		info.setAmount(amount);
	}
	
	/**
	 * Every resource allocated to the token also receives the same amount in its own allocation
	 * statistics.
	 */
	void recordAllocation(Token token, int amount)
	{
		TaskTokenInfo info = (TaskTokenInfo)this.activeInfos.get(token);
		info.recordAllocation(amount);
        
		// Record the allocation of resources for every resource type allocated to the token.
		for(int i = 0; i < token.getResourcesAllocated().size(); i++)
		{
			ResourceAllocated allocation = (ResourceAllocated)token.getResourcesAllocated().get(i);
			allocation.getResource().getStatistics().getAllocationStatistics().recordAllocation(token, amount);
		}
	}
	
	/**
	 * Matches allocations by reference to the given resource, so a resource listed twice records
	 * twice, each with that allocation's quantity.
	 */
	void onAcquire(Token token, Resource resource, int amount)
	{
		for(int i = 0; i < token.getResourcesAllocated().size(); i++)
		{
			ResourceAllocated allocation = (ResourceAllocated)token.getResourcesAllocated().get(i);
			if(allocation.getResource() == resource)
			{
				// We now have an amount of capacity allocated.
				allocation.getResource().getStatistics().getAllocationStatistics().recordAcquire(token, amount, allocation.getQuantity());
			}
		}
	}
	
	void onRelease(Token token, Resource resource, int amount)
	{
		for(int i = 0; i < token.getResourcesAllocated().size(); i++)
		{
			ResourceAllocated allocation = (ResourceAllocated)token.getResourcesAllocated().get(i);
			if(allocation.getResource() == resource)
			{
				// We released an amount of capacity allocated.
				allocation.getResource().getStatistics().getAllocationStatistics().recordRelease(token, amount, allocation.getQuantity());
			}
		}
	}
	
	/**
	 * The queue time is only passed to the resources' statistics; the token's own record receives
	 * just the standstill time.
	 */
	void recordTransfer(Token busyToken, int standstillTime, int queueTime)
	{
		TaskTokenInfo info = (TaskTokenInfo)this.activeInfos.get(busyToken);
		info.recordTransfer(standstillTime);
		
		for(int i = 0; i < busyToken.getResourcesAllocated().size(); i++)
		{
			ResourceAllocated allocation = (ResourceAllocated)busyToken.getResourcesAllocated().get(i);
			allocation.getResource().getStatistics().getAllocationStatistics().recordTransfer(busyToken, standstillTime, queueTime, allocation.getQuantity());
		}
	}
	
	/**
	 * Busy states are tested first, so a state that is also 9, 7 or 4 is treated as busy; only the
	 * state-4 branch refreshes waiting counts, and any other state changes nothing.
	 */
	void updateProgress(Token token, int ticks)
	{
		int previousState = token.getState();
		TaskTokenInfo info = (TaskTokenInfo)this.activeInfos.get(token);
        
		if(token.isInStates(this.task.getBusyStates()))
		{
			info.updateBusyProgress(ticks);
		}
		else if(previousState == 9)
		{
			info.updateSwitchingProgress(ticks);
		}
		else if(previousState == 7)
		{
			info.updateSuspendedProgress();
		}
		else if(previousState == 4)
		{
			info.updateWaitingProgress();
			this.updateWaitingCounts();
		}
	}
	
	void updateDelay(Token token, int ticks)
	{
		int previousState = token.getState();
		TaskTokenInfo info = (TaskTokenInfo)this.activeInfos.get(token);
        
		if(token.isInStates(this.task.getBusyStates()))
		{
			info.updateBusyDelay(ticks);
		}
		else if(previousState == 9)
		{
			info.updateSwitchingDelay(ticks);
		}
		else if(previousState == 7)
		{
			info.updateSuspendedDelay();
		}
		else if(previousState == 4)
		{
			info.updateWaitingDelay();
			this.updateWaitingCounts();
		}
	}
	
	void discardToken(Token token)
	{
		TaskTokenInfo info = (TaskTokenInfo)this.activeInfos.get(token);
		info.discard();
		this.activeInfos.remove(token);
	}
	
	void completeToken(Token token)
	{
		TaskTokenInfo info = (TaskTokenInfo)this.activeInfos.get(token);
		info.complete();
		this.activeInfos.remove(token);
	}
	
	void recordEvent(Token token, TaskTokenEvent event)
	{
		TaskTokenInfo info = (TaskTokenInfo)this.activeInfos.get(token);
		info.recordEvent(token, event);
	}
	
	/**
	 * Only states 10 and 11 create a record; these records go into the history and index but never
	 * into activeInfos.
	 */
	void addInterruption(Token okToken, int state)
	{
        TaskTokenInfo info = null;
        
		if(state == 11)
		{
			info = this.getInfoFactory().createInfo(okToken, 11);
		}
		else if(state == 10)
		{
			info = this.getInfoFactory().createInfo(okToken, 10);
		}
        
        if(info != null) this.addInfo(info);
	}
	
	abstract class TaskTokenInfoFactory
	{
		/**
		 * A single-argument call creates a record of type 0, as addToken does.
		 */
		TaskTokenInfo createInfo(Token token)
		{
			return createInfo(token, 0);
		}
		
		abstract TaskTokenInfo createInfo(Token token, int infoType);
	}
	
	/**
	 * Walks the history list directly; removing through this iterator leaves infosByToken still
	 * pointing at the removed record.
	 */
	public Iterator iterator()
	{
		return this.infoList.iterator();
	}
}
