/*
 * Adds no behaviour to exp4j's Function; a subclass supplies a name, a fixed argument count and
 * the apply method.
 */
package functions;

/**
 * A function that an expression may call, evaluated by exp4j.
 */
public abstract class Function extends net.objecthunter.exp4j.function.Function
{
	protected Function(String name, int numArguments)
	{
		super(name, numArguments);
	}
}
