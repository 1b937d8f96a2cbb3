/*
 * Prints one console line for each message sent or received along a MessageFlow. Each line carries
 * the simulated calendar time and the names of the flow's source and destination elements.
 */
package com.belrotro.lsim.simulation.samples;

import com.belrotro.lsim.simulation.core.IMessageEventListener;
import com.belrotro.lsim.simulation.core.MessageFlow;

import java.text.MessageFormat;

class MessageEventLogger implements IMessageEventListener {

	public void onMessageReceived(MessageFlow flow) {
		String msg = MessageFormat.format("Message received by \"{0}\" from \"{1}\"", flow.getDestination().getName(),
				flow.getSource().getName());
		
		// The timestamp is read through the flow's model and executive, so it shows simulated
		// calendar time rather than wall-clock time.
		writeLine(flow.getModel().getExecutive().getCurrentCalendar().getTime().toString() + ": " + msg);
	}

	public void onMessageSent(MessageFlow flow) {
		String msg = MessageFormat.format("Message sent by \"{0}\" to \"{1}\"", flow.getSource().getName(), flow
				.getDestination().getName());
		
		writeLine(flow.getModel().getExecutive().getCurrentCalendar().getTime().toString() + ": " + msg);
	}
	
	private void writeLine(String msg) {
		System.out.println(msg);
	}

}
