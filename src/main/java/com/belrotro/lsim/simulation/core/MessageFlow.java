package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

import java.text.MessageFormat;

/**
 * A message flow connects a source symbol to a destination symbol and delivers messages
 * from the source to the destination.
 * <p>
 * The number of messages sent is counted as the flow's quantity.
 */
public class MessageFlow extends Element {
	
	private Symbol source;
	private Symbol destination;
	/**
	 * Shared by all message flows; reset() sets it back to 1, so generated names repeat after a
	 * reset.
	 */
	private static long nextIdentifier = 1l;
	private long quantity;
	
	/**
	 * Creates a flow with a generated name.
	 * 
	 * @param source The source Symbol
	 * @param destination The destination Symbol
	 */
	private MessageFlow(Symbol source, Symbol destination) throws NameAlreadyExistException {
		this(MessageFlow.generateName(), source, destination);
	}

    /**
     * Constructor for the MessageFlow object
     * @param name The name of this MessageFlow
     * @param source The Symbol source of this MessageFlow
     * @param destination The Symbol destination of this MessageFlow
     */
	private MessageFlow(String name, Symbol source, Symbol destination) throws NameAlreadyExistException {
		super(source.getContainer(), name);
		this.source = source;
		this.destination = destination;
		// Registers itself with both endpoints during construction, so a flow is attached as soon
		// as it exists.
		source.getOutgoingMessageFlows().add(this);
		destination.getIncomingMessageFlows().add(this);
		quantity = 0;
	}
	
	/**
	 * Create an instance of a flow.
	 * <p>
	 * The method will set the name using MessageFlow.generateName().
	 * 
	 * @param source The source Symbol
	 * @param destination The destination Symbol
	 * @return An instance of the MessageFlow
	 */
	public static MessageFlow create(Symbol source, Symbol destination) throws NameAlreadyExistException {
		return new MessageFlow(source, destination);
	}

	@Override
	public String getBpmnTypeName() {
		return "messageFlow";
	}
	
	public static MessageFlow create(String name, Symbol source, Symbol destination) throws NameAlreadyExistException {
		// A null or empty name falls back to a generated one, e.g. "m-f1".
		if (name == null || name.length() == 0)
			name = MessageFlow.generateName();
		return new MessageFlow(name, source, destination);
	}

	/**
	 * Send the message from this source to it's destination.
	 * <p>
	 * The message calls .addMessage() on the destination Symbol. No test is made whether the content is 
	 * needed at the destination or not.
	 * 
	 * @param token The token that passes through the message flow.
	 * @throws InvalidSequenceFlowException 
	 */
	public void sendMessage(Token token) throws InvalidSequenceFlowException {
		// Counted before delivery, so a failing delivery is still counted.
		quantity++;
		Logger logger = getModel().getLogger();
		// The message string is built only when the trace level is at least 4.
		if(logger.getTraceLevel() >= 4) 
			logger.traceVerbose(source, "Message sending from '" + source.getFullyQualifiedName() + 
					"' to '" + destination.getFullyQualifiedName() + "'");

		// Listeners are told before and after the message reaches the destination.
		getModel().getMessageEventManager().beforeMessage(this);
		getDestination().addMessage(new FlowSnapshot(this, token));
		getModel().getMessageEventManager().afterMessage(this);
	}

	/**
	 * The source Symbol for this MessageFlow
	 * 
	 * @return The source Symbol
	 */
	public Symbol getSource() {
		return source;
	}
	
	/**
	 * The destination Symbol for this MessageFlow
	 * 
	 * @return The destination Symbol
	 */
	public Symbol getDestination() {
		return destination;
	}		

	private static long nextId() {
		return nextIdentifier++;
	}
	
	/**
	 * Returns a generated name.  This call generates a unique name on each subsequent
	 * call.
	 *
	 * @return The name of this MessageFlow
	 */
	private static String generateName() {
		return MessageFormat.format("m-f{0}", new Long(nextId()));
	}
	
	public long getQuantity() {
		return quantity;
	}

	/**
	 * Reset the quantity statistics.
	 */
	@Override
	public void resetStatistics() {
		super.resetStatistics();
		quantity = 0;
	}
	
	/**
	 * Internal method. Do not call.
	 */
	@Override
	protected void reset() {
		nextIdentifier = 1l;
		resetStatistics();
	}
	
	/**
	 * Internal method. Do not call.
	 */
	@Override
	protected void initialize() {
		reset();
	}
	
	/**
	 * Internal method. Do not call.
	 */
	@Override
	protected Object clone(IElementContainer parent, String name) throws CloneNotSupportedException {
		throw new CloneNotSupportedException(getRB().getString("MessageFlow_CloningNotSupported"));
	}
	
	/**
	 * Internal method. Do not call.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException(getRB().getString("MessageFlow_CloningNotSupported"));
	}
	
}
