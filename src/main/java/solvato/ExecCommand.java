package solvato;

import java.util.ArrayList;
import java.util.Map;

/**
 * A command line for CommandRunner: the program and its arguments. Arguments may name variables
 * as ${name}; they are replaced from the variables map when the command runs.
 */
public final class ExecCommand
{
	private final String executable;
	private final ArrayList<String> arguments = new ArrayList<String>();
	/** Values for the ${name} variables in the arguments; null for none. */
	public Map<String, Object> variables;

	public ExecCommand(final String executable) {
		this.executable = executable;
	}

	/**
	 * @param handleQuoting
	 *            true to quote the argument when it holds spaces or quotes
	 */
	public void addArgument(final String argument, final boolean handleQuoting) {
		// Quoting is applied to the argument as given, before any ${name} is expanded, so values
		// filled in later are not quoted by it.
		arguments.add(handleQuoting ? SwingInvoker.quoteArgument(argument) : argument);
	}

	/**
	 * The program and its arguments with the variables filled in.
	 */
	public String[] toStrings() {
		// Slot 0 holds the program, so with no arguments the array holds just the program.
		final String[] result = new String[arguments.size() + 1];
		// The program path is expanded too, so it may also name variables.
		result[0] = SwingInvoker.expandVariables(executable, variables, false).toString();
		for (int i = 0; i < arguments.size(); i++) {
			result[i + 1] = SwingInvoker.expandVariables(arguments.get(i), variables, false).toString();
		}
		return result;
	}

	@Override
	public String toString() {
		return SwingInvoker.joinArgs(toStrings(), " ");
	}
}
