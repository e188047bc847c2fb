package solvato;

import java.io.File;

import javafx.application.Application;
import javafx.stage.Stage;

import model.PlayerNative;

public class JukeBoxApp extends Application {
	private Stage mainStage;

	@Override
	public void init() throws Exception {

		// Prints the working directory, which later resolves the base directory for styles.
		System.out.println("new File(\".\").getAbsolutePath() = "
				+ new File(".").getAbsolutePath());
		// Touches the native player early, during init, before any window exists.
		PlayerNative.isInitialized();
	}

	/**
	 * The JavaFX Application class defines a stop method. It is called
	 * automatically before the application exits. Overriding that method allows
	 * you to do some cleaning/safe guarding upon exiting your current
	 * application.
	 */
	@Override
	public void stop() throws Exception {
		// Forces JVM termination so lingering non-daemon threads cannot keep the process alive.
		System.exit(0);
	}

	@Override
	public void start(Stage primaryStage) {
		// The current directory is the base for finding the development stylesheet.
		mainStage = new MainWindow(new File("."));
		mainStage.setTitle("JukeBox");
		mainStage.show();
	}
}
