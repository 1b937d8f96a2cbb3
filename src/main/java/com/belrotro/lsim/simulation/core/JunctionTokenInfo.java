package com.belrotro.lsim.simulation.core;

/**
 * The record of one token's visit to a junction: when it arrived, when its wait ended, and when it
 * completed or was discarded there. A time not reached yet is -1.
 */
public class JunctionTokenInfo {
	private final Token token;
	private double timeStarted;
	/**
	 * Checks use "< 0" for a time not reached, so any negative time counts as unset.
	 */
	private double timeFinished = -1.0;
	private double timeCompleted = -1.0;
	private double timeDiscarded = -1.0;

	JunctionTokenInfo(Token token) {
		this.token = token;
		this.timeStarted = now();
	}

	private double now() {
		return token.getModel().getCurrentTime();
	}

	/**
	 * Returns the token this record is about.
	 */
	public Token getToken() {
		return token;
	}

	/**
	 * Returns the time the token arrived at the junction.
	 */
	public double getTimeStarted() {
		return timeStarted;
	}

	/**
	 * Returns the time the token completed at the junction, or -1.
	 */
	public double getTimeCompleted() {
		return timeCompleted;
	}

	/**
	 * Returns the time the token was discarded at the junction, or -1.
	 */
	public double getTimeDiscarded() {
		return timeDiscarded;
	}

	/**
	 * Returns how long the token waited: up to the end of its wait, or up to now while it still
	 * waits.
	 */
	public double getTimeWaiting() {
		// Started at 10 and finished at 14 gives 4; still waiting at time 12 gives 2.
		return (timeFinished >= 0 ? timeFinished : now()) - timeStarted;
	}

	/**
	 * Ends the wait at the current time.
	 */
	void finish() {
		timeFinished = now();
	}

	/**
	 * An earlier finish() time is kept, so the wait ends at finish rather than at completion;
	 * without a finish it ends here.
	 */
	void complete(double time) {
		timeCompleted = time;
		if (timeFinished < 0) {
			timeFinished = time;
		}
	}

	/**
	 * Same rule as complete(): the wait ends at an earlier finish() when there was one.
	 */
	void discard(double time) {
		timeDiscarded = time;
		if (timeFinished < 0) {
			timeFinished = time;
		}
	}

	/**
	 * After a statistics reset, a record still open counts its wait from now on.
	 */
	void refresh() {
		if (timeCompleted < 0 && timeDiscarded < 0) {
			timeStarted = now();
			timeFinished = -1.0;
		}
	}
}
