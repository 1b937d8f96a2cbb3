package com.belrotro.lsim.simulation.serialization.bpmn;

/**
 * A unchecked exception used to wrap the checked exceptions that occur when reading BPMN files.
 */
class ReaderException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ReaderException(){
		super();
	}
	
	public ReaderException(String message){
		super(message);
	}
	
	public ReaderException(String message, Throwable cause) {
		super(message, cause);
	}
	
	/**
	 * Wraps a checked cause so it can pass through reader methods without throws clauses.
	 */
	public ReaderException(Throwable cause){
		super(cause);
	}
}
