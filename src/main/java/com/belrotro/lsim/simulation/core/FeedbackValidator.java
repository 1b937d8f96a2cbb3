package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;

import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Helper methods for detecting invalid feedback loops at split junctions.
 */
class FeedbackValidator
{
	/**
	 * Returns the ResourceBundle for the core package.
	 */
	static ResourceBundle getCoreBundle() {
		return ResourceBundle.getBundle("com.belrotro.lsim.simulation.locale.CoreResource");
	}

	/**
	 * Throws an InvalidSequenceFlowException if the Token has come back to the given
	 * split junction without passing through a Task or an intermediate timer event
	 * since its last visit there.
	 */
	static void validateNoFeedback(SplitJunction splitJunction, Token token) throws InvalidSequenceFlowException{
		// Check if the input Token has already been here before and is now approaching the split
		// again. If we found a Task or timer event on the way then it is a legal feedback.
		// If none is found, we assume an invalid loop exist in which a token
		// enters a split and eventually returns without passing through a Task.
		int taskCount = 0;
		boolean isFound = false;
		Vector visitedList = token.getVisitedList();
		// The loop stops at the most recent visit to this split by this same token, or at the
		// first Task or timer event met before it, so only the latest stretch of the route is
		// checked.
		for (int i = visitedList.size()-1; (i >= 0) && !isFound && (taskCount == 0); i--) {
			TokenLocationInfo location = (TokenLocationInfo)visitedList.get(i);
			Symbol symbol = location.getSymbol();
			Token visitedToken = location.getToken();

			// Visits by other tokens to the same split are ignored.
			if (symbol.equals(splitJunction) && visitedToken.equals(token)) {
				isFound = true;
			} else if ((symbol instanceof TaskCommon)
							|| (symbol instanceof IntermediateCatchEventTimer)) {
				taskCount++;
			}
		}
	
		// No earlier visit means a first arrival, which is always allowed.
		if (isFound && (taskCount == 0)) {
			String msgStr = MessageFormat.format(getCoreBundle().getString("SplitJunction_InvalidFeedback_Detected_fmt"),
					new Object[]{splitJunction.getLoggableName()});
			throw new InvalidSequenceFlowException(splitJunction, msgStr);
		}
	}
}
