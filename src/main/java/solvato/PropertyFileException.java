/*
 * Checked exception whose printStackTrace also prints a hint to standard output asking for the
 * property file.
 */
package solvato;

public final class PropertyFileException extends Exception
{
    public PropertyFileException ()
    {
        super();
    }

    @Override
    public final void printStackTrace ()
    {
        super.printStackTrace();
        System.out.println("Please specify the property file.");
    }
}
