package com.belrotro.lsim.simulation.core;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * Holds the collected KPIs from its parent process.
 */
public class ProcessTokenCollection {
    private Map activeTokens;
    private LinkedList tokenInfos;
    private Map infosByKey;
    /**
     * Capacity counts stored infos; at 0 or below addInfo stores nothing, though tokens are still
     * added to activeTokens.
     */
    private int capacity = DEFAULT_CAPACITY;
    private final Process process;

    private static final int DEFAULT_CAPACITY = 1;

    ProcessTokenCollection(Process process) {
        tokenInfos = new LinkedList();
        infosByKey = new HashMap();
        activeTokens = new LinkedHashMap();
        this.process = process;
    }

    /**
     * Gets the number of ProcessTokenInfo objects that are retained. If 0 or less, nothing is recorded. By default, 1
     * is recorded.
     * 
     * @return Capacity (int) of number of stored ProcessTokenInfo objects.
     */
    public int getCapacity() {
        return capacity;
    }

    /**
     * Sets the number of ProcessTokenInfo objects that are retained. If 0 or less, nothing is recorded. By default, 1
     * is recorded.
     * 
     * @param newCapacity
     *            int
     */
    public void setCapacity(int newCapacity) {
        capacity = newCapacity;
    }

    private void addInfo(ProcessTokenInfo tokenInfo) {
        if (getCapacity() > 0) {
            // When full, the oldest info is evicted and unindexed first, so the store keeps the
            // latest infos; with capacity 3 the fourth drops the first.
            if (this.size() + 1 > getCapacity()) {
                unindexInfo((ProcessTokenInfo) tokenInfos.removeFirst());

                // With the default capacity of 1 eviction is expected, so only larger capacities
                // log that space ran out.
                if (getCapacity() != 1) {
                    String message;

                    message = MessageFormat
                            .format("There is not sufficient space to collect the detail statistics for the element {0}. Consider increasing the capacity using Process.getTokenCollection().setCapacity().",
                                    this.process.getLoggableName());
                    tokenInfo.getToken().getModel().getLogger().traceVerbose(message);
                }
            }

            tokenInfos.addLast(tokenInfo);
            indexInfo(tokenInfo);
        }
    }

    private void indexInfo(ProcessTokenInfo tokenInfo) {
        ArrayList infos = null;
        Object tokenKey;

        tokenKey = keyOf(tokenInfo.getToken());
        if (infosByKey.containsKey(tokenKey))
            infos = (ArrayList) infosByKey.get(tokenKey);
        else {
            infos = new ArrayList();
            infosByKey.put(tokenKey, infos);
        }

        infos.add(tokenInfo);
    }

    private void indexAll(Collection infos) {
        ProcessTokenInfo processTokenInfo;
        Iterator each;

        for (each = infos.iterator(); each.hasNext();) {
            processTokenInfo = (ProcessTokenInfo) each.next();
            indexInfo(processTokenInfo);
        }
    }

    private void unindexInfo(ProcessTokenInfo tokenInfo) {
        ArrayList infos;
        Object tokenKey;

        tokenKey = keyOf(tokenInfo.getToken());
        infos = (ArrayList) infosByKey.get(tokenKey);
        if (infos != null) {
            infos.remove(tokenInfo);

            if (infos.size() == 0)
                infosByKey.remove(tokenKey);
        }
    }

    /*
     * Merge the contents of the collection into this
     */
    void merge(ProcessTokenCollection collection) {
        tokenInfos.addAll(collection.tokenInfos);
        indexAll(collection.tokenInfos);
    }

    /*
     * Rebuild the stored infos and index from the active tokens
     */
    void rebuild() {
        tokenInfos.clear();
        infosByKey.clear();
        // After a rebuild only active token infos remain; finished infos are dropped regardless of
        // capacity.
        tokenInfos.addAll(activeTokens.values());
        indexAll(tokenInfos);
    }

    /*
     * Stop recording for all active tokens, drop them and rebuild
     */
    void resetAll() {
        ProcessTokenInfo tokenInfo;
        Iterator each;

        for (each = activeTokens.values().iterator(); each.hasNext();) {
            tokenInfo = (ProcessTokenInfo) each.next();
            tokenInfo.stopRecording();
        }

        activeTokens.clear();
        rebuild();
    }

    /**
     * Returns the number of tokens whose information is stored in this process.
     * 
     * @return The number of tokens whose information is stored in this process.
     */
    public int size() {
        return tokenInfos.size();
    }

    /**
     * Gets detail information about the token at the given index.
     * 
     * @param index
     *            The index of the processTokenInfo to return.
     * @return The processTokenInfo at the specified position in this process.
     */
    public ProcessTokenInfo get(int index) {
        return (ProcessTokenInfo) tokenInfos.get(index);
    }

    /**
     * Returns the token states logged for a specified token.
     * 
     * @param token
     *            A token whose information is logged.
     * 
     * @return An array of ProcessTokenInfo objects of the specified token.
     */
    public ProcessTokenInfo[] getTokenInfoForToken(Token token) {
        ProcessTokenInfo[] tokenInfoArray = null;
        ArrayList infos = null;
        Object tokenKey;

        tokenKey = keyOf(token);
        infos = (ArrayList) infosByKey.get(tokenKey);
        if (infos != null) {
            tokenInfoArray = new ProcessTokenInfo[infos.size()];
            infos.toArray(tokenInfoArray);
        } else
            tokenInfoArray = new ProcessTokenInfo[0];

        return tokenInfoArray;
    }

    /**
     * Returns the entries of the active token infos.
     * 
     * @return A set of the entries of currently active tokens.
     */
    public java.util.Set getActiveTokens() {
        return activeTokens.entrySet();
    }

    /**
     * Removes a specified logged token from the collection. Only tokens in a final state are removed.
     * 
     * @param tokenInfo
     *            The tokenInfo to remove.
     * @return {true} if successful
     */
    public boolean remove(ProcessTokenInfo tokenInfo) {
        boolean result = false;

        // Infos in a non-final state are kept and false is returned.
        if (ProcessTokenStatus.isFinalState(tokenInfo.getStatus())) {
            result = tokenInfos.remove(tokenInfo);
            unindexInfo(tokenInfo);
        }

        return result;
    }

    void startTracking(Token token) {
        ProcessTokenInfo tokenInfo;

        tokenInfo = new ProcessTokenInfo(token);
        activeTokens.put(keyOf(token), tokenInfo);
        addInfo(tokenInfo);
    }

    /**
     * This form adds a stored info without making it active, so later status changes on the token
     * do not reach it.
     */
    void startTracking(Token token, int state) {
        ProcessTokenInfo tokenInfo;
        tokenInfo = new ProcessTokenInfo(token, state);
        addInfo(tokenInfo);

    }

    int setStatusOf(Token token, int status) {
        // Throws a NullPointerException when the token is not actively tracked.
        return setInfoStatus((ProcessTokenInfo) activeTokens.get(keyOf(token)), status);
    }

    int setInfoStatus(ProcessTokenInfo tokenInfo, int status) {
        int previousState = tokenInfo.getStatus();

        tokenInfo.setStatus(status);
        return previousState;
    }

    int getStatusOf(Token token) {
        return ((ProcessTokenInfo) activeTokens.get(keyOf(token))).getStatus();
    }

    double timeInCurrentState(Token token) {
        Object tokenKey;
        ProcessTokenInfo tokenInfo;
        double timeInState = 0;

        tokenKey = keyOf(token);
        tokenInfo = (ProcessTokenInfo) activeTokens.get(tokenKey);
        if (tokenInfo != null)
            timeInState = tokenInfo.getTimeInState(1);

        return timeInState;
    }

    void advanceStatus(Token token) {
        int status = getStatusOf(token);
        advanceTo(token, status);
    }

    private void advanceTo(Token token, int status) {
        // Status 7 ends as 4, 6 as 3, 5 as 2 and anything else as 1.
        if (status == 7) {
            finishStatus(token, 4);
        } else if (status == 6) {
            finishStatus(token, 3);
        } else if (status == 5) {
            finishStatus(token, 2);
        } else {
            finishStatus(token, 1);
        }
    }

    void recordElement(Token leafToken, Symbol symbolOrProcess) {
        Token parentToken;
        Object tokenKey;
        ProcessTokenInfo tokenInfo;

        parentToken = leafToken.getProcessToken();
        tokenKey = keyOf(parentToken);
        tokenInfo = (ProcessTokenInfo) activeTokens.get(tokenKey);
        if (tokenInfo != null) {
            Element element = symbolOrProcess;
            if (symbolOrProcess instanceof ProcessInput)
                element = symbolOrProcess.getProcess();
            else if (symbolOrProcess instanceof ProcessOutput)
                element = null;

            /*
             * Process outputs are not recorded
             */
            if (element != null)
                tokenInfo.recordElement(leafToken, element);
        }
    }

    private void finishStatus(Token token, int endState) {
        Object tokenKey;
        ProcessTokenInfo tokenInfo;

        tokenKey = keyOf(token);
        tokenInfo = (ProcessTokenInfo) activeTokens.get(tokenKey);
        setInfoStatus(tokenInfo, endState);

        // Only a final state stamps the completion time, removes the token from the active set and
        // freezes element recording.
        if (ProcessTokenStatus.isFinalState(endState)) {
            tokenInfo.setTimeCompleted(token.getModel().getCurrentTime());
            activeTokens.remove(tokenKey);
            tokenInfo.stopRecording();
        }
    }

    void addTime(Token token, int state, double timeToAdd) {
        Object tokenKey = keyOf(token);
        ProcessTokenInfo tokenInfo = (ProcessTokenInfo) activeTokens.get(tokenKey);

        if (tokenInfo != null)
            tokenInfo.addTimeInState(state, timeToAdd);
    }

    void setStartElement(Token leafToken, Symbol symbol) {
        Object tokenKey;
        ProcessTokenInfo tokenInfo;

        tokenKey = keyOf(leafToken.getProcessToken());
        tokenInfo = (ProcessTokenInfo) activeTokens.get(tokenKey);
        if (tokenInfo != null)
            tokenInfo.setStartElement(symbol);
    }

    /*
     * Records the new location of the token
     */
    void updateTokenLocation(Token token, Symbol location) {
        recordElement(token, location);
    }

    /*
     * Records the symbol at which the token entered the process
     */
    void addToken(Token token, Symbol location) {
        setStartElement(token, location);
    }

    private Object keyOf(Token token) {
        // Process tokens are keyed by identity, other tokens by unique id, so clones with the same
        // id share an entry.
        return (token.isProcessToken()) ? (Object) token : new Long(token.getUniqueId());
    }
}
