/*
 * Prints a console line when a resource starts or completes servicing a token, stamped with the
 * simulated calendar time read through the token's model. Release notifications are accepted but
 * print nothing.
 */
package com.belrotro.lsim.simulation.samples;

import com.belrotro.lsim.simulation.core.IResourceEventListener;
import com.belrotro.lsim.simulation.core.ResourceNotificationEvent;

import java.text.MessageFormat;

class ResourceEventLogger implements IResourceEventListener {

	public void onResourceCompleted(ResourceNotificationEvent event) {
		// The arguments go in as id, process, type, but the pattern puts {2}, the token type name,
		// in the parentheses and {1}, the process name, last. The output therefore reads id (type)
		// - process.
		String msg = MessageFormat.format("Resource completed with Token \"{0}\" ({2}) - process \"{1}\"", event
				.getToken().getUniqueId(), event.getToken().getProcess().getName(), event.getToken().getTokenType()
				.getName());

		writeLine(event.getToken().getModel().getExecutive().getCurrentCalendar().getTime().toString() + ": " + msg);
	}

	/**
	 * Left empty, so releases are received and produce no output.
	 */
	public void onResourceReleased(ResourceNotificationEvent event) {
	}

	public void onResourceStarted(ResourceNotificationEvent event) {
		
		String msg = MessageFormat.format("Resource started to service Token \"{0}\" ({2}) - process \"{1}\"", event
				.getToken().getUniqueId(), event.getToken().getProcess().getName(), event.getToken().getTokenType()
				.getName());

		// Uses the same placeholder order and calendar timestamp as the completion message, so
		// start and completion lines line up.
		writeLine(event.getToken().getModel().getExecutive().getCurrentCalendar().getTime().toString() + ": " + msg);
	}
	
	private void writeLine(String msg) {
		System.out.println(msg);
	}

}
