package com.belrotro.lsim.simulation.serialization.bpmn.paf.expressions;

/**
 * Raised when a PAF expression cannot be parsed or converted.
 *
 */
public class PAFExpressionException extends RuntimeException
{
    /**
     * Creates a new exception with a message.
     * @param message the description of the error
     */
    public PAFExpressionException(String message)
    {
        // Unchecked, so parsing and conversion callers need not declare it.
        super(message);
    }
    
    /**
     * Creates a new exception that wraps its cause.
     * @param cause the parser error
     */
    public PAFExpressionException(Throwable cause)
    {
        // With no message given, the detail message becomes the cause's toString().
        super(cause);
    }
}
