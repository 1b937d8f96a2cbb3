package com.belrotro.lsim.simulation.serialization.bpmn.paf.expressions;

import com.belrotro.lsim.simulation.core.CodeExpression;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.tree.CommonTree;

/**
 * Converts PAF script expressions into a code expression.
 *
 */
public class PAFExpressionParameterAdapter
{    
    /**
     * Adapts a PAF expression to a CodeExpression.
     * @param expression the paf expression to adapt
     * @return CodeExpression
     */
    public static CodeExpression adapt(String expression)
    {    	
        // The tree is converted to an ExprNode tree first, so the builder only ever sees ExprNode
        // types and never the parser's own token types.
        ExprNode node = ExprNode.fromTree(parse(expression));
        CodeExpressionBuilder builder = new CodeExpressionBuilder();
        node.accept(builder);                                    
        return builder.result();        
    }
        
    /*
     * Parses a PAF expression string into an AST.
     */
    private static CommonTree parse(String paf)
    {
    	// The line break is appended so the input always ends in a line terminator before lexing;
    	// removing it changes what the lexer sees at the end of every expression.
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
            // Parser recognition errors are rethrown as PAFExpressionException, so callers see a
            // single failure type for bad syntax.
            throw new PAFExpressionException(e);
        }
        return ((CommonTree)result.getTree());
    }
}
