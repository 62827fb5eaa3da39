package variables;

/**
 * A named value that an expression may use; the keypad's expressions use none.
 */
public class Variable
{
}
