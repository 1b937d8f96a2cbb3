package com.belrotro.lsim.simulation.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * A collection of JunctionTokenInfo objects.
 * <p>
 * Manages the capacity of the collection and provides methods for adding and removing token info objects, 
 * and  mapping tokens to their active token info objects.
 * <p>
 * The method rebuildIndex() can be called to rebuild the token to JunctionTokenInfo object references.
 */
public class JunctionTokenCollection {
	/**
	 * Insertion order of infos kept within capacity; the head is the oldest and is evicted first
	 * when capacity is exceeded.
	 */
	private LinkedList tokenInfos;
	private Map tokenInfosByToken;
	/**
	 * Token key to LinkedList of infos still open for that token; entries leave only through
	 * completeFirst, discardFirst or clearAll, never through capacity eviction.
	 */
	private Map tokenInfosByKey;  
	private int capacity = DEFAULT_CAPACITY;  // Default capacity
	private final Junction junction;
  
	JunctionTokenCollection(Junction junction) {
		this.tokenInfos = new LinkedList();
		this.tokenInfosByToken = new HashMap();
		this.tokenInfosByKey = new LinkedHashMap();
		this.junction = junction;
	}

	// Manage the subject capacity
	private static final int DEFAULT_CAPACITY = 1;

	public int getCapacity()  {
		return capacity;
	}
	public void setCapacity(int value) {
		capacity = value;
	}

	////
	//// 	Maintain object references and index.
	////

	/**
	 * Adds a JunctionTokenInfo object to the collection.
	 * <p>
	 * The info is appended to the list kept under the token's key. If the capacity is positive the info
	 * is also added to the collection, dropping the oldest info when the capacity is exceeded.
	 * 
	 * @param info The info object to add.
	 */
	private void addInfo(JunctionTokenInfo info) {
		// Tokens with equal keys share one list, so a token revisiting the junction appends a
		// second open info behind the first.
		String oldKey = getTokenKey(info.getToken());
		LinkedList temp = null;
		
		// Add a key reference from the token to the collection by the old key. 
		if(tokenInfosByKey.containsKey(oldKey))
			temp = (LinkedList)tokenInfosByKey.get(oldKey);
		else {
			temp = new java.util.LinkedList();
			tokenInfosByKey.put(getTokenKey(info.getToken()), temp);  // New key and referrence for token
		}
			
		// Add the token info.
		temp.add(info);

		// Add to collection.
		if(getCapacity() > 0) {
			// Capacity 1 keeps only the latest info; with capacity 3 and three infos held, a
			// fourth evicts the oldest before it is appended.
			if (size() + 1 > getCapacity()) {
				JunctionTokenInfo firstInfo = (JunctionTokenInfo)tokenInfos.removeFirst();  // The removed info object
				removeFromIndex(firstInfo);
				// Warn user about the space.
				if (getCapacity() != DEFAULT_CAPACITY) {
					String str = java.text.MessageFormat.format("There is not sufficient space to collect the detail statistics " +
									"for the element {0}. Consider increasing the capacity using " +
									"Process.getTokenCollection().setCapacity().", junction.getLoggableName());
					info.getToken().getModel().getLogger().traceWarn(str);
				}
			}
			// With capacity zero or negative the info is tracked by key only and size() stays
			// zero.
			tokenInfos.addLast(info);
			indexByToken(info);
		}
	}

	private void indexByToken(JunctionTokenInfo info) {
		ArrayList lst = null;
		if(tokenInfosByToken.containsKey(info.getToken()))
			lst = (ArrayList)tokenInfosByToken.get(info.getToken());
		else {
			lst = new ArrayList();
			tokenInfosByToken.put(info.getToken(), lst);
		}
		
		lst.add(info);
	}

	private void indexAll(Collection list) {
		Iterator iterator = list.iterator();
		while(iterator.hasNext()) {
			JunctionTokenInfo jti = (JunctionTokenInfo)iterator.next();
			indexByToken(jti);
		}
	}

	// Helper method for removing an info from the index by token.
	private void removeFromIndex(JunctionTokenInfo theInfo) {
		// Remove first info object by token
		ArrayList temp = (ArrayList)tokenInfosByToken.get(theInfo.getToken());
		if (temp != null) {
			temp.remove(theInfo);
			// Once the token's last info is gone its entry is dropped, so getTokenInfoForToken
			// then yields an empty array.
			if(temp.size() == 0) {
				tokenInfosByToken.remove(theInfo.getToken());
				// This recursive call finds no entry for the token after the removal above, so it
				// returns at once.
				removeFromIndex(theInfo);
			}
		}
	}

	/**
	 * Appends the other collection's infos without checking capacity and indexes them in this
	 * collection's own lists.
	 */
	void mergeFrom(JunctionTokenCollection bfr) {
		// Merge token info objects into this collection.
		this.tokenInfos.addAll(bfr.tokenInfos);
		// Merge index to this collection.
		indexAll(bfr.tokenInfos);
	}

	/**
	 * This method will clear all references in this collection and rebuild them from the info objects
	 * kept by token key. Warning: this method assumes that all token info object data is correct.
	 */
	void rebuildIndex() {
		// tokenInfos and the token index are rebuilt only from infos still open by key, so
		// completed or discarded infos drop out here.
		this.tokenInfos.clear();
		this.tokenInfosByToken.clear();
		Collection cl = this.tokenInfosByKey.values();
		Iterator it = cl.iterator();
		while(it.hasNext())
			this.tokenInfos.addAll((Collection)it.next());
		this.indexAll(this.tokenInfos);
		// 	Make sure all statistics are right.
		for (int i = 0; i < size(); i++)
			get(i).refresh();
	}

	/**
	 * Clears all key references and rebuilds the index.
	 */
	void clearAll() {
		// With no key references left, the rebuild leaves the collection empty.
		this.tokenInfosByKey.clear();
		rebuildIndex();
	}


	////
	////	Access methods.
	////

	/**
	 * Returns the number of a JunctionTokenInfo objects in this collection.
	 * 
	 * @return int
	 */
	public int size() {
		return tokenInfos.size();
	}

	/**
	 * Returns a JunctionTokenInfo object form the collection at the given index.
	 * 
	 * @param index  The index of the item to return
	 * 
	 * @return JunctionTokenInfo
	 */
	public JunctionTokenInfo get(int index) {
		return (JunctionTokenInfo)tokenInfos.get(index);
	}

	/**
	 * Returns a reference to all JunctionTokenInfo objects related to the given token.
	 * 
	 * @param token The token of which to return info objects.
	 * 
	 * @return JunctionTokenInfo[]
	 */
	public JunctionTokenInfo[] getTokenInfoForToken(Token token) {
		JunctionTokenInfo[] tempTokenInfosByToken = null;
		ArrayList lst = null;
		lst = (ArrayList)tokenInfosByToken.get(token);
		if(lst != null) {
			tempTokenInfosByToken = new JunctionTokenInfo[lst.size()];
			lst.toArray(tempTokenInfosByToken);
		} else
			tempTokenInfosByToken = new JunctionTokenInfo[0];
		return tempTokenInfosByToken;
	}

	/**
	 * Process tokens are prefixed with the process hash so that ids from different processes give
	 * different keys, e.g. "123-7" against "7".
	 */
	private String getTokenKey(Token token) {
		String tokenKey = "";
		if (token.isProcessToken()) {
			tokenKey = java.text.MessageFormat.format("{0}-{1}", new Long(token.getProcess().hashCode()),
					new Long(token.getUniqueId()));
		} else {
			tokenKey = java.text.MessageFormat.format("{0}", new Long(token.getUniqueId()));
		}
		return tokenKey;
	}

	JunctionTokenInfo getFirstInfo(Token token) {
		JunctionTokenInfo firstInfo = null;
		// Returns null when the token has no open info.
		LinkedList lst = (LinkedList)tokenInfosByKey.get(getTokenKey(token));
		if (lst != null)
			firstInfo = (JunctionTokenInfo)lst.getFirst();
		return firstInfo;
	}

	/**
	 * Returns a java.util.Set instance of the tokens that are currently at the relevant gateway.
	 * <p>
	 * The entry key is the token key String and the entry value is the JunctionTokenInfo.
	 * 
	 * @return Set
	 */
	public Set getActiveTokens() {
		Map aTokens2 = new LinkedHashMap();

		Set hs = tokenInfosByKey.entrySet();
		Iterator its = hs.iterator();
		while(its.hasNext()) {
			Map.Entry entry = (Map.Entry)its.next();
			String key = (String)entry.getKey();
			LinkedList list = (LinkedList)entry.getValue();
			// A key with several open infos is listed once per info with a 1-based suffix, e.g.
			// "7[1]" and "7[2]"; a single info keeps the bare key.
			if(list.size() > 1) {
				int instance = 1;
				Iterator it = list.iterator();
				while(it.hasNext()) {
					JunctionTokenInfo info = (JunctionTokenInfo)it.next();
					aTokens2.put(key + "[" + Integer.toString(instance++) + "]", info);
				}
			} else
				aTokens2.put(key, list.getFirst());
		}
		return aTokens2.entrySet();
	}

	/**
	 * Returns a java.util.Set instance of the active entries at the relevant gateway for the given token.
	 * <p>
	 * The entry key is the token key String and the entry value is the JunctionTokenInfo.
	 *  
	 * @return Set
	 */
	public Set getActiveTokens(Token token) {
		Map aTokens2 = new LinkedHashMap();
		String key = getTokenKey(token);
		if (tokenInfosByKey.containsKey(key)) {
			LinkedList list = (LinkedList)tokenInfosByKey.get(key);
			if(list.size() > 1) {
				int instance = 1;
				Iterator it = list.iterator();
				while(it.hasNext()) {
					JunctionTokenInfo info = (JunctionTokenInfo)it.next();
					aTokens2.put(key + "[" + Integer.toString(instance++) + "]", info);
				}
			} else
				aTokens2.put(key, list.getFirst());
		}
		return aTokens2.entrySet();
	}

	/**
	 * Remove the given JunctionTokenInfo object from this collection only if the associated 
	 * token completed or discarded at this gateway.
	 * 
	 * @param info The info object to remove.
	 * @return true if the info object was removed.
	 */
	public boolean remove(JunctionTokenInfo info) {
		boolean retVal = false;
		// Only remove if the token completed or discarded at the junction.
		if (info.getTimeCompleted() != -1.0 || info.getTimeDiscarded() != -1.0) {
			// Removal touches only the capacity list; the token index and key references keep the
			// info.
			retVal = tokenInfos.remove(info);
		}
		return retVal;
	}

	/**
	 * Create a new JunctionTokenInfo for the given token and add it to this collection.
	 * 
	 * @param token The arriving token.
	 */
	void addNewInfo(Token token) {
		JunctionTokenInfo info = null;

		// Create new JunctionTokenInfo object.
		info = new JunctionTokenInfo(token);

		// Add to collection.
		addInfo(info);
	}

	/**
	 * Complete the first JunctionTokenInfo for the given token at the current time and drop it from the
	 * token's key references.
	 * 
	 * @param token The token.
	 */
	void completeFirst(Token token) {
		// Key is identical to that used for reference by token.
		String key = getTokenKey(token);
		JunctionTokenInfo info = null;
		LinkedList temp2 = null;
		if (tokenInfosByKey.containsKey(key)) {
			temp2 = (LinkedList)tokenInfosByKey.get(key);
			// Takes the oldest open info for the token, so repeated visits are completed in
			// arrival order.
			if (temp2.size() > 0) {
				info = (JunctionTokenInfo)temp2.removeFirst();
				info.complete(token.getModel().getCurrentTime());
			}
			// The key is dropped once no info is open for it, keeping getActiveTokens free of
			// empty lists.
			if(temp2.size() == 0)
				tokenInfosByKey.remove(key);
		}
	}

	/**
	 * Finish the first JunctionTokenInfo for the given token.
	 * 
	 * @param token The token.
	 */
	void finishFirst(Token token) {
		JunctionTokenInfo info = null;

		// Leaves the info in the key references; throws NullPointerException when the token has no
		// open info.
		info = getFirstInfo(token);
		info.finish();
	}

	/**
	 * Discard the first JunctionTokenInfo for the given token at the current time and drop it from the
	 * token's key references.
	 * 
	 * @param token The token.
	 */
	void discardFirst(Token token) {
		JunctionTokenInfo info = null;

		String key = getTokenKey(token);
		LinkedList temp2 = null;
		if (tokenInfosByKey.containsKey(key)) {
			temp2 = (LinkedList)tokenInfosByKey.get(key);
			if(temp2.size() > 0) {
				info = (JunctionTokenInfo)temp2.removeFirst();
				info.discard(token.getModel().getCurrentTime());
			}
			if(temp2.size() == 0)
				tokenInfosByKey.remove(key);
		}
	}

}
