/*
 * Turns an expression string into an exp4j Expression and collects the names of the variables it
 * uses.
 */
package parser;

import functions.Function;
import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;
import variables.Variable;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * Parses an arithmetic expression with exp4j.
 */
public final class Tokenizer
{
	private Tokenizer()
	{
	}

	/**
	 * Parses the expression, knowing the given variables and functions, and adds the names of the
	 * variables it uses to usedVariables. A malformed expression throws an IllegalArgumentException.
	 */
	public static Expression tokenize(String expression, Map<String, Variable> variables,
			Map<String, Function> functions, Set<String> usedVariables)
	{
		// Only the keys of variables are read, so the Variable values play no part. The function
		// map is copied into a list of exp4j's base Function type, which is what the builder
		// takes.
		Expression parsed = new ExpressionBuilder(expression)
				.functions(new ArrayList<net.objecthunter.exp4j.function.Function>(functions.values()))
				.variables(variables.keySet())
				.build();
		// Names are only added, never cleared, so one set can gather names across several calls.
		usedVariables.addAll(parsed.getVariableNames());
		return parsed;
	}
}
