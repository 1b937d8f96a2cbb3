/*
 * Keeps per-event token records in arrival order, capped by a capacity, together with a map from
 * each token to its own records. Single additions go through addInfo, which evicts the oldest
 * record when full and updates the ordered list and the map together. merge appends another
 * collection's records and indexes them directly, without applying the capacity. The list and the
 * map are the shared state that every method reads or changes.
 */
package com.belrotro.lsim.simulation.epc;

import com.belrotro.lsim.simulation.core.Token;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class ArisEventTokenCollection
{
    /**
     * Oldest record at the head, which is the one evicted when a capacity-limited add finds the
     * collection full.
     */
    private LinkedList infos;
    /**
     * A key stays only while its list is non-empty, because unindexInfo drops the key when the
     * last record for that token goes.
     */
    private Map infosByToken;
    /**
     * With the default of 1, each add leaves only the newest record. Zero or a negative value
     * makes addInfo store nothing.
     */
    private int capacity = 1;

    public int getCapacity()
    {
        return this.capacity;
    }

    public void setCapacity(
             int aCapacity)
    {
        this.capacity = aCapacity;
    }

    ArisEventTokenCollection()
    {
        super();
        this.infos = new LinkedList();
        this.infosByToken = new HashMap();
    }

    private void addInfo(
             ArisEventTokenInfo aInfo)
    {
        if (this.getCapacity() > 0)
        {
            // Example: with capacity 2 and records A and B held, adding C evicts A from both
            // structures and leaves B and C. Only one record leaves per call, so a collection
            // already past its capacity keeps its size.
            if (this.size() + 1 > this.getCapacity())
                this.unindexInfo(
                    (ArisEventTokenInfo)this.infos.removeFirst());
            
            this.infos.addLast(aInfo);
            this.indexInfo(aInfo);
        }
    }

    private void indexInfo(
             ArisEventTokenInfo aInfo)
    {
        ArrayList lst = null;
        if (this.infosByToken.containsKey(aInfo.getToken()))
            lst = (ArrayList)this.infosByToken.get(aInfo.getToken());
        else
        {
            lst = new ArrayList();
            this.infosByToken.put(aInfo.getToken(), lst);
        }
        
        lst.add(aInfo);
    }
    
    private void unindexInfo(
             ArisEventTokenInfo aInfo)
    {
        ArrayList lst = (ArrayList)this.infosByToken.get(aInfo.getToken());
        // A record whose token has no list is ignored, so unindexing an unknown record changes
        // nothing.
        if (lst != null)
        {
            lst.remove(aInfo);
            if (lst.size() == 0)
                this.infosByToken.remove(aInfo.getToken());
        }
    }
    
    void merge(
             ArisEventTokenCollection aInfos)
    {
        this.infos.addAll(aInfos.infos);
        // Indexes each appended info in this collection's own lists, keeping entries already
        // held for the same token.
        for (Iterator it = aInfos.infos.iterator(); it.hasNext();)
            this.indexInfo((ArisEventTokenInfo)it.next());
    }
    
    void clear()
    {
        this.infos.clear();
        this.infosByToken.clear();
    }

    public int size()
    {
        return this.infos.size();
    }

    public ArisEventTokenInfo get(
             int aIndex)
    {
        return (ArisEventTokenInfo)this.infos.get(aIndex);
    }
    
    public ArisEventTokenInfo []getTokenInfoForToken(
             Token aToken)
    {
        ArrayList lst = (ArrayList)this.infosByToken.get(aToken);
        ArisEventTokenInfo []infos = null;
        
        if (lst != null)
        {
            // The result is a new array sized to the list, or an empty array for an unknown token,
            // so callers never get null or the map's list.
            infos = new ArisEventTokenInfo[lst.size()];
            lst.toArray(infos);
        }
        else
            infos = new ArisEventTokenInfo[0];
        
        return infos;
    }
    
    public boolean remove(
             ArisEventTokenInfo aInfo)
    {
        // The return value reflects only the list removal; the index is cleaned up in either case.
        boolean retval = this.infos.remove(aInfo);
        this.unindexInfo(aInfo);
        
        return retval;
    }
    
    void add(
             Token aToken)
    {
        this.addInfo(new ArisEventTokenInfo(aToken));
    }
}
