package com.belrotro.lsim.simulation.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Represents a collection of token state infos processed through
 * the associated control.
 *
 * <para/>This collection is used to associate a <see cref="ControlTokenInfo"/>
 * object to each completed token.
 */
public class ControlTokenCollection {

    private Control control;
    private LinkedList infos;
    private Map infosByToken;
    private int capacity;
    private boolean changed;

    ControlTokenCollection(Control control) {
        super();
        this.control = control;
        // Default capacity of one keeps only the latest token info; a capacity of zero or less
        // stores nothing.
        capacity = 1;
        infos = new LinkedList();
        infosByToken = new HashMap();
        setChanged(false);
    }

    /**
     * Gets a boolean value indicating if the collection
     * has been updated since the last call of the {@link #setChanged} method
     */
    boolean isChanged() {
        return changed;
    }

    void setChanged(boolean value) {
        changed = value;
    }

    /**
     * Gets the control associated with the current instance.
     *
     * @return the control associated with the current instance.
     */
    Control getControl() {
        return this.control;
    }

    /**
     * Gets the number of information about processed tokens
     * that will hold by the current instance.
     *
     * @return the maximum number of tokens to store
     */
    public int getCapacity() {
        return capacity;
    }

    /**
     * Sets the number of information about processed tokens
     * that will hold by the current instance.
     *
     * @param value the maximum number of tokens to store
     */
    public void setCapacity(int value) {
        capacity = value;
    }

    /**
     * Gets the current number of processed token information.
     *
     * @return the current number of processed token information
     */
    public int size() {
        return infos.size();
    }

    /**
     * Destroys all stored tokens.
     */
    void clearAll() {
        setChanged(true);
        infos.clear();
        infosByToken.clear();
    }

    /**
     * Gets a processed token information at the specified index.
     *
     * @param i the index of the token information to get
     * @return the token information at the specified index
     */
    public ControlTokenInfo get(int i) {
        return (ControlTokenInfo)infos.get(i);
    }

    /**
     * Gets a list of the token information which concerns the specified token.
     *
     * @param token the token to get the information from
     * @return the token information
     */
    public ControlTokenInfo[] getTokenInfoForToken(Token token) {
        ControlTokenInfo[] result = null;

        ArrayList tki = (ArrayList)infosByToken.get(token);
        if (tki != null) {
            result = new ControlTokenInfo[tki.size()];
            tki.toArray(result);
        } else {
            result = new ControlTokenInfo[0];
        }
        return result;
    }

    /*
     * Stores information about a token, maintaining the
     * number of tokens to store.
     *
     * @param info the token information to store
     */
    void addInfo(ControlTokenInfo info) {
        // With a nonpositive capacity the info is dropped without marking the collection changed.
        if (getCapacity() > 0) {
            // The oldest info is evicted first and removed from the token index, so both
            // structures stay in step.
            if (size() + 1 > getCapacity()) {
                unindexByToken((ControlTokenInfo)infos.removeFirst());
            }

            infos.addLast(info);
            indexByToken(info);
            setChanged(true);
        }
    }

    private void indexByToken(ControlTokenInfo info) {
        ArrayList tki = null;
        if (infosByToken.containsKey(info.getToken())) {
            tki = (ArrayList)infosByToken.get(info.getToken());
        } else {
            tki = new ArrayList();
            infosByToken.put(info.getToken(), tki);
        }
        // One token can hold several infos, for example one per pass or per affected control.
        tki.add(info);
    }

    private void unindexByToken(ControlTokenInfo info) {
        ArrayList tki = (ArrayList)infosByToken.get(info.getToken());
        if (tki != null) {
            tki.remove(info);
            // Empty lists are removed so the index only holds tokens with stored infos.
            if (tki.size() == 0) {
                infosByToken.remove(info.getToken());
            }
        }
    }

    /**
     * Removes the specified infos.
     *
     * @param info infos to remove
     * @return true if the infos were found; otherwise, false
     */
    public boolean remove(ControlTokenInfo info) {
        boolean result = false;

        // Marked changed even when the info was not present.
        setChanged(true);
        unindexByToken(info);
        result = infos.remove(info);

        return result;
    }
}
