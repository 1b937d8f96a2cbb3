package com.belrotro.lsim.simulation.serialization.bpmn.paf.expressions;

import com.belrotro.lsim.simulation.core.ResourceExpression;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.tree.CommonTree;

/**
 * Converts PAF script expressions into a resource expression.
 *
 */
public class PAFResourceExpressionAdapter
{    
    /**
     * Adapts a PAF expression to a ResourceExpression.
     * @param expression the paf expression to adapt
     * @return ResourceExpression
     */
    public static ResourceExpression adapt(String expression)
    {    	
        // Same pipeline as the code adapter, except that resource building accepts only
        // getResource, orResource and the OR operator.
        ExprNode node = ExprNode.fromTree(parse(expression));
        ResourceExpressionBuilder builder = new ResourceExpressionBuilder();
        node.accept(builder);                                    
        return builder.result();        
    }
        
    /*
     * Parses a PAF expression string into an AST.
     */
    private static CommonTree parse(String paf)
    {
    	// The appended line break matches the code adapter, so both adapters lex the same text for
    	// a given expression.
    	ANTLRStringStream s = new ANTLRStringStream(paf + "\r\n");
        PAFExpressionLexer lexer = new PAFExpressionLexer(s);
        CommonTokenStream t = new CommonTokenStream(lexer);
        PAFExpressionParser parser = new PAFExpressionParser(t);
        PAFExpressionParser.prog_return result;
        try
        {
            result = parser.prog();                        
        }
        catch (RecognitionException e)
        {
            // A syntax error surfaces as PAFExpressionException rather than RecognitionException.
            throw new PAFExpressionException(e);
        }
        return ((CommonTree)result.getTree());
    }
}
