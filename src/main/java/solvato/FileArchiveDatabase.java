package solvato;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.HSQLDBDataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import org.hsqldb.Server;

public final class FileArchiveDatabase implements DatabaseAccess
{

	/**
	 * Created once, under the lock held by the synchronized getInstance.
	 */
	private static FileArchiveDatabase instance;

	private HSQLDBDataSource dataSource;
	/**
	 * Last connection stored by openConnection. It is shared by getConnection, closeConnection and
	 * the error paths, which may return it.
	 */
	private Connection connection;
	private String databasePath;
	private Logger logger;
	private BufferUtils trace = new BufferUtils(true);
	private Messages messages;
	/**
	 * Becomes true only when this process's embedded server reached state 1 during start.
	 */
	private boolean serverStarted = false;
	private boolean retried = false;
	/**
	 * Last no-server dialog shown. It is kept so it can be hidden before another one opens.
	 */
	private NoServerConnectionDialog dialog;

	private FileArchiveDatabase()
	{
		logger = Logger.getLogger(this.getClass().getName());
		messages = DefaultTextLookup.getInstance();

		// set the login timeout
		DriverManager.setLoginTimeout(5 * 1000);

		String dbPathString = SystemPreferences.getInstance().fa_getCurrentFileArchiveDirectory().getAbsolutePath();

		// Base path HSQLDB uses for the database files. For example, archive directory
		// "/data/arch" gives "/data/arch/default", next to the default.script, default.data and
		// default.lck files handled below.
		databasePath = String.format("%s%s%s", dbPathString, File.separator, "default");

	}

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized FileArchiveDatabase getInstance()
	{
		if (instance == null)
		{
			instance = new FileArchiveDatabase();
		}
		return instance;
	}

	@Override
	public void connect()
	{
		this.openConnection(databasePath, false);
	}

	@Override
	public boolean isServerStarted()
	{
		return serverStarted;
	}

	/**
	 * Each call opens a new connection and overwrites the shared connection field with it.
	 */
	public Connection newConnection()
	{
		return openConnection(databasePath, false);
	}
	
	/**
	 * retry is false on the first attempt. The error handling sets it to true before each
	 * continue, so that a second code 1 or 29 exits instead of looping without end. The
	 * databasePath parameter shadows the field: the file URL uses the parameter, while the server
	 * setup uses this.databasePath.
	 */
	private Connection openConnection(final String databasePath, boolean retry)
	{
		// The loop repeats only through the continue statements in the error handling. Every other
		// path returns.
		while (true)
		{
			try
			{
				try
				{
					// Loading the driver class lets it register with DriverManager. If that fails,
					// the failure is only logged and the connect is still attempted.
					Class.forName("org.hsqldb.jdbcDriver");
				}
				catch (ClassNotFoundException ex)
				{
					logger.log(Level.WARNING, "HSQL-DB-Driver not found!", ex);
				}
				String hsqlpath;
				if (SystemPreferences.getInstance().fa_isMultiInstanceMode())
				{

					if (SystemPreferences.getInstance().fa_isMultiInstanceMode() && SystemPreferences.getInstance().fa_isServerInstance())
					{
						// A one-element array lets the anonymous Server subclass set a flag,
						// because captured locals must be effectively final.
						final boolean STARTED[] =
						{
							false
						};

						Server server = new Server()
						{
							// Records when the server reports state 1, which is how the result of
							// start() is judged below.
							@Override
							protected void setState(int state)
							{

								super.setState(state);

								// 1 = server online
								if (state == 1)
								{
									STARTED[0] = true;
								}
							}

						};
						server.setTrace(false);
						// Keeps a server shutdown from calling System.exit on the whole
						// application.
						server.setNoSystemExit(true);
						server.setSilent(true);
						server.setDatabaseName(0, "default");
						server.setDatabasePath(0, this.databasePath);

						// the server is only started if none is running yet
						try
						{
							// checkRunning(true) throws when no server is running, so the server
							// is started only inside the catch.
							server.checkRunning(true);
						}
						catch (RuntimeException e)
						{
							int i = server.start();
							if (!STARTED[0])
							{
								logger.info("Couldn't start DB server: " + i + ". Maybe I'm a client :)");
							}
							else
							{
								logger.info("DB server started.");
								serverStarted = true;
							}
						}

					}

					String host;
					// check if we want to use the local server
					if (SystemPreferences.getInstance().fa_isServerInstance())
					{
						host = String.format("hsql://%s/default", "localhost");
					}
					else
					{
						host = String.format("hsql://%s/default", SystemPreferences.getInstance().fa_getServerAddress());
					}
					hsqlpath = String.format("jdbc:hsqldb:%s", host);
				}
				else
				{
					// Single-instance mode opens the files directly, for example
					// "jdbc:hsqldb:file:/data/arch/default".
					hsqlpath = String.format("jdbc:hsqldb:file:%s", databasePath);

				}

				Properties p = new Properties();

				try
				{
					// Connection properties come from a classpath resource. An IOException is only
					// logged, and the connect proceeds with whatever p holds.
					InputStream propsIn = this.getClass().getResourceAsStream("/res/system/db.properties");
					p.load(propsIn);
				}
				catch (IOException ex)
				{
					logger.log(Level.WARNING, "", ex);
				}

				// A new data source is built on each attempt and logs in as "sa" with an empty
				// password.
				dataSource = new HSQLDBDataSource();
				dataSource.setLoginTimeout(5 * 1000);
				dataSource.setDatabase(hsqlpath);
				connection = dataSource.getConnection("sa", "", p);
			}
			catch (SQLException ex)
			{
				trace.append("<get:");
				int current;
				// The absolute value lets the switch match a code whether it is reported negative
				// or positive.
				current = Math.abs(ex.getErrorCode());
				logger.info("FileArchive corrupt. error-code= " + current);
				switch (current)
				{
					// Codes 1 and 29: on the first failure, delete default.lck and retry. If that
					// is not possible, kill the other instance and retry. A second failure shows a
					// generic error and exits. Trace: code 29, retry false, lock deleted, so retry
					// becomes true and the loop continues; code 29 again now reaches the exit.
					case 1:
					case 29:
					{

						if (retry)
						{
							logger.log(Level.INFO, "second try => Database hsql could not be created: ", ex);
							Logging.getInstance().offerBugReport();
							String title = messages.getText("errors/jdialog[@id='unspecified_error']/title", true);
							String msg = messages.getText("errors/jdialog[@id='unspecified_error']/message", true);
							DialogUtil.showMessageDialog(MainFrameDialogUtil.getMainFrame(), msg, title);
							StartupController.getInstance().exitApplication(false);
						}
						else
						{
							logger.log(Level.INFO, "Database hsql could not be created. error-code=" + current, ex);

							// delete the lock file and retry
							boolean deleted = false;

							// Same directory as databasePath, so this is the lock file belonging
							// to the "default" database.
							File lckFile = new File(SystemPreferences.getInstance().fa_getCurrentFileArchiveDirectory().getAbsolutePath().concat(File.separator).concat("default.lck"));
							if (lckFile.exists())
							{
								deleted = lckFile.delete();
							}

							if (deleted)
							{
								retry = true;
								continue;
							}

							// killExistingInstance
							boolean killed = StartupUtils.killExistingInstance();
							if (killed)
							{
								retry = true;
								continue;
							}
							logger.info("Couldn't kill other um instance!");
							Logging.getInstance().offerBugReport();
							StartupController.getInstance().exitApplication(false);
						}
						// After exitApplication the break leaves the switch, and the method
						// returns whatever connection holds.
						break;
					}

					// Code 72 shows an out-of-memory notice and exits with exitApplication(true).
					case 72:
					{
						String title = messages.getText("errors/jdialog[@id='db_corrupt_rebuild']/title", true);
						String msg = messages.getText("errors/jdialog[@id='db_corrupt_rebuild']/message", true);

						DialogUtil.showConfirmDialog(MainFrameDialogUtil.getMainFrame(), "SolvaTo needs more memory to open your FileArchive.", "Out of Memory", JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE, null, null, null);
						StartupController.getInstance().exitApplication(true);

						break;
					}
					// Code 80 returns the connection taken from the no-server dialog directly,
					// bypassing the loop and the return at its end.
					case 80:
					{
						if (dialog != null) dialog.setVisible(false);
						
						dialog = NoServerConnectionDialog.showInstance(MainFrameDialogUtil.getMainFrame());
						connection = dialog.connection;
						return connection;
						
					}
					// Any other code in multi-instance mode switches the preference to
					// single-instance and reopens via newConnection. The recursive call then
					// builds a file URL and stores its result in connection, which is returned
					// here.
					default:
					{

						// fall back to single instance mode
						if (SystemPreferences.getInstance().fa_isMultiInstanceMode())
						{
							SystemPreferences.getInstance().fa_setMultiInstanceMode(false);
							// restart newConnection
							this.newConnection();
							return connection;
						}

						// everything else
						String title = messages.getText("errors/jdialog[@id='db_corrupt_rebuild']/title", true);
						String msg = messages.getText("errors/jdialog[@id='db_corrupt_rebuild']/message", true);
						// YES deletes the database files and retries. A failed deletion shows an
						// error and exits. NO exits directly.
						int choice = DialogUtil.showConfirmDialog(MainFrameDialogUtil.getMainFrame(), msg, title, JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, null, null);

						if (choice == JOptionPane.YES_OPTION)
						{
							boolean deleted = deleteDatabaseFiles();
							if (deleted)
							{
								retry = true;
								continue;
							}
							else
							{
								title = messages.getText("errors/jdialog[@id='db_corrupt_rebuild_error']/title", true);
								msg = messages.getText("errors/jdialog[@id='db_corrupt_rebuild_error']/message", true);
								DialogUtil.showMessageDialog(MainFrameDialogUtil.getMainFrame(), msg, title, JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
							}

						}

						StartupController.getInstance().exitApplication(true);
						break;
					}
				}

			}

			// Reached after a successful connect, or after an error path that ended in break.
			return connection;
		}
	}

	/**
	 * deletes some files which are used by the hsql instance
	 *
	 * uses SystemPreferences.fa_getCurrentFileArchiveDirectory()
	 *
	 * @return true if the script and data files were deleted or did not exist
	 */
	@Override
	public boolean deleteDatabaseFiles()
	{

		boolean deleted = true;
		File dir = SystemPreferences.getInstance().fa_getCurrentFileArchiveDirectory();

		File backup = new File(dir.getAbsolutePath().concat(File.separator).concat("default.backup"));
		File props = new File(dir.getAbsolutePath().concat(File.separator).concat("default.properties"));
		File script = new File(dir.getAbsolutePath().concat(File.separator).concat("default.script"));
		File data = new File(dir.getAbsolutePath().concat(File.separator).concat("default.data"));

		// The results of deleting the backup and properties files do not affect the returned
		// value.
		if (backup.exists())
		{
			boolean result = backup.delete();
		}

		if (props.exists())
		{
			boolean result = props.delete();
		}

		if (script.exists())
		{
			deleted = deleted & script.delete();
		}

		if (data.exists())
		{
			// The non-short-circuit & still attempts to delete the data file when deleting the
			// script has already failed.
			deleted = deleted & data.delete();
		}

		return deleted;
	}

	/**
	 * get the database connection object, opening a new one if there is none
	 * or it was closed
	 */
	@Override
	public Connection getConnection()
	{

		try
		{
			// If isClosed throws, the exception is logged and the current field is returned
			// unchanged.
			if (connection == null || connection.isClosed())
			{
				// newConnection stores the new connection in the field, so the return below hands
				// it out.
				this.newConnection();
			}
		}
		catch (SQLException ex)
		{
			logger.log(Level.WARNING, "", ex);
		}

		return connection;
	}

	/**
	 * closes the Connection object.
	 */
	public void closeConnection()
	{
		try
		{
			// After closing, the next getConnection sees isClosed and opens a new connection.
			connection.close();
		}
		catch (SQLException ex)
		{
			logger.log(Level.WARNING, "", ex);
		}
	}
}
