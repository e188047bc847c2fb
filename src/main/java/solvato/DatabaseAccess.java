/*
 * Contract for connecting to a database, deleting its files and handing out its JDBC connection.
 */
package solvato;

import java.sql.Connection;

public interface DatabaseAccess
{

	void connect();

	boolean isServerStarted();

	boolean deleteDatabaseFiles();

	Connection getConnection();

}
