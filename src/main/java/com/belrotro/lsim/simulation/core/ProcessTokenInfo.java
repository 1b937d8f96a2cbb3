package com.belrotro.lsim.simulation.core;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Groups all information about a token's existence in this process.
 */

public class ProcessTokenInfo {
    private Token token;
    private double timeStarted;
    private double timeCompleted;
    private double[] timeInStates;
    private int status;
    private LastElementsCollection elements;
    private Symbol startElement;

    ProcessTokenInfo(Token token, int status) {
        this.token = token;
        this.timeStarted = token.getModel().getCurrentTime();
        this.timeCompleted = -1;
        // Holds time for status indices 0 to 9; a larger state index throws
        // ArrayIndexOutOfBoundsException.
        this.timeInStates = new double[10];
        this.status = status;
        this.elements = new LastElementsCollection();

        // Infos created with status 7 or 4 keep -1 for both times.
        if (status == 7 || status == 4) {
            this.timeStarted = -1;
            this.timeCompleted = -1;
        }
    }

    ProcessTokenInfo(Token token) {
        this(token, 0);
    }

    /**
     * The incoming Token whose movements within this process are being logged.
     * 
     * @return The incoming Token whose movements within this process are being logged.
     */
    public Token getToken() {
        return token;
    }

    void stopRecording() {
        elements.setRecording(false);
    }

    void recordElement(Token token, Element element) {
        this.elements.add(token, element);
    }

    /**
     * Returns the last elements recorded for the token instances, one per token instance.
     * 
     * @return A collection of the last elements visited.
     */
    public Collection getElements() {
        return elements.getElements();
    }

    /**
     * Returns the number of token instances of the incoming token. The method will return 0 if it is complete.
     * 
     * @return Number of token instances, or 0 once completed.
     */
    public int getNumberOfTokenInstances() {
        // A completion time of -1 means the info is still open; once completed the count is 0.
        return (timeCompleted == -1) ? token.getNumberOfTokenInstances() : 0;
    }

    /**
     * Gets time token started in model.
     * 
     * @return The simulation time at which tracking of the incoming token started, or -1.
     */
    public double getTimeStarted() {
        return timeStarted;
    }

    /**
     * Gets time for Token to be completed in model.
     * 
     * @return The logged simulation time at which the token completed, or -1.
     */
    public double getTimeCompleted() {
        return timeCompleted;
    }

    void setTimeCompleted(double timeCompleted) {
        this.timeCompleted = timeCompleted;
    }

    /**
     * Gets Token status within this process.
     * 
     * @return The current status of the Token.
     * @see ProcessTokenStatus
     */
    public int getStatus() {
        return status;
    }

    void setStatus(int status) {
        this.status = status;
    }

    public long getNumberOfOccurrences() {
        return token.getProcessStatistics().getOccurrences();
    }

    public long getNumberOfPreventedOccurrences() {
        return token.getProcessStatistics().getPreventedOccurrences();
    }

    public long getNumberOfDetectedOccurrences() {
        return token.getProcessStatistics().getDetectedOccurrences();
    }

    public double getAmountOfDamages() {
        return token.getProcessStatistics().getAmountOfDamages();
    }

    public double getAmountOfPreventedDamages() {
        return token.getProcessStatistics().getAmountOfPreventedDamages();
    }

    public double getAmountOfDamageReduction() {
        return token.getProcessStatistics().getAmountOfDamageReduction();
    }

    public double getTimeInState(int state) {
        return this.timeInStates[state];
    }

    /**
     * Gets the element at which the token started the process. May be null if none was set.
     * 
     * @return The start element.
     */
    public Symbol getStartElement() {
        return startElement;
    }

    void setStartElement(Symbol startElement) {
        this.startElement = startElement;
    }

    void resetTimes() {
        int i;

        getToken().resetStatistics();
        for (i = 0; i < timeInStates.length; i++)
            timeInStates[i] = 0;
    }

    void resetStatistics() {
        resetTimes();
    }

    void addTimeInState(int state, double timeToAdd) {
        timeInStates[state] += timeToAdd;
    }

    /**
     * @exclude
     */
    static private class LastElementsCollection {
        private ArrayList elements;
        private ArrayList tokens;
        private boolean recording;

        LastElementsCollection() {
            elements = new ArrayList();
            tokens = new ArrayList();
            recording = true;
        }

        void setRecording(boolean recording) {
            this.recording = recording;
        }

        void add(Token token, Element element) {
            int index;

            /*
             * No duplicates: replace the earlier entry of the token
             */
            if (recording) {
                // Each token keeps just its latest element, and a re-added token moves to the end
                // of the list.
                if ((index = indexOf(token)) != -1) {
                    tokens.remove(index);
                    elements.remove(index);
                }

                tokens.add(token);
                elements.add(element);
            }

        }

        private int indexOf(Token token) {
            boolean found = false;
            int index = -1;

            for (int i = 0; i < tokens.size() && !found; i++) {
                // Match uses equals, so the Token class's equality decides what counts as the same
                // token.
                if (((Token) tokens.get(i)).equals(token)) {
                    index = i;
                    found = true;
                }
            }

            return index;
        }

        Collection getElements() {
            return (Collection) elements;
        }
    }

}
