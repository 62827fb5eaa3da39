/*
 * Wraps one expression string and turns it into a CompiledExpression. The constructor rejects null
 * or blank text and creates an empty function map, variable map and used-variable set. compile
 * hands the text and all three collections to Tokenizer.tokenize, then gives the result the
 * variable map's key set.
 */
package app.expr;

import functions.Function;
import parser.Tokenizer;
import variables.Variable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ExpressionParser
{
	private final String expression;
	private final Map<String, Function> functions;
	private final Map<String, Variable> variables;
	/**
	 * Passed to Tokenizer.tokenize on each compile call together with the two maps; nothing else
	 * in this class adds to any of them.
	 */
	private final Set<String> usedVariables;

	public ExpressionParser(String expression)
	{
		// trim() makes whitespace-only input such as "   " count as empty, so it is rejected here
		// as well.
		if (expression == null || expression.trim().length() == 0)
			throw new IllegalArgumentException("Expression can not be empty");

		this.expression = expression;
		this.functions = new HashMap<>(4);
		this.variables = new HashMap<>(4);
		this.usedVariables = new HashSet<>(4);
	}

	public CompiledExpression compile()
	{
		if (this.expression.length() == 0)
		{
			throw new IllegalArgumentException("The expression can not be empty");
		}
		return new CompiledExpression(Tokenizer.tokenize(this.expression, this.variables, this.functions, this.usedVariables), this.variables.keySet());
	}
}
