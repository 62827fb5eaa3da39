package app.expr;

import net.objecthunter.exp4j.Expression;

import java.util.Set;

/**
 * An expression parsed by {@link ExpressionParser}, ready to be evaluated. Division by zero throws
 * an ArithmeticException.
 */
public class CompiledExpression
{
	private final Expression expression;

	/**
	 * @param expression    the parsed expression
	 * @param variableNames the names of the variables the expression may use
	 */
	public CompiledExpression(Expression expression, Set<String> variableNames)
	{
		this.expression = expression;
	}

	public double evaluate()
	{
		return expression.evaluate();
	}
}
