/*
 * Attaches an expression to a token-type lookup only when execute runs. The token type is found by
 * name in the model's element collection at that time, not when the command is built. The
 * constructor only stores the model, the lookup, the name and the expression to pair with it.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.CodeTokenTypeLookupExpression;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.TokenType;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.PostLoadCommand;

class CodeTokenTypeLookupPostLoadCommand extends PostLoadCommand
{
    private Model model;
    private CodeTokenTypeLookupExpression lookupExpression;
    private String tokenTypeName;
    private CodeExpression expression;
    
    /**
     * Initializes a new instance of the CodeTokenTypeLookupPostLoadCommand class.
     */
    CodeTokenTypeLookupPostLoadCommand(Element element, DataElement xml, Model model, CodeTokenTypeLookupExpression lookupExpression, String tokenTypeName, CodeExpression expression)
    {
        super(element, xml);
        
        this.model = model;
        this.lookupExpression = lookupExpression;
        this.tokenTypeName = tokenTypeName;
        this.expression = expression;
    }

    /**
     * Adds the named token type and its expression to the lookup expression.
     */
    @Override
    public void execute() throws NameAlreadyExistException
    {
        // The found element is cast to TokenType, so a name that matches an element of another
        // kind throws ClassCastException. A name that matches nothing gives null, and then only an
        // error is traced and the lookup stays unchanged.
        TokenType type = (TokenType)this.model.getElements().find(tokenTypeName);
        if (type != null)
        {
            this.lookupExpression.getTokenTypes().add(type, this.expression);
        }
        else
        {
            this.model.getLogger().traceError("Failed to locate the token type named \"{0}\" in the CodeTokenTypeLookupExpressionPostLoadCommand.", new Object[] { tokenTypeName });
        }
    }
}
