/*
 * Checks every audio file under a chosen directory with the native audio engine, running the
 * ticked tests on one background worker or across a fixed thread pool. The constructor starts a
 * loader thread that sets engine, builds the directory, option and test panels, and restores
 * checkbox state from the preferences singleton. Editing the directory text starts a background
 * scan that fills musicFiles, and a later Start iterates that collection after joining the loader
 * thread. Workers poll the shared cancelled flag before each file; the Cancel command and
 * saveSettingsAndExit set it, and each worker's done clears it. A non-empty ProcessedFilesRegistry
 * log found at startup is shown as a crash, and each run deletes that log when it finishes.
 */
package solvato;

import com.solvato.musicchecker.MusicCheckerPreferences;
import com.solvato.model.pn.NativeSwingSetter;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.nio.IntBuffer;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;
import javax.swing.border.Border;

import net.roydesign.mac.MRJAdapter;

import org.apache.commons.io.FileUtils;

/**
 * Dialog that scans a music directory and runs the selected engine tests (load, length, silence,
 * BPM, ReplayGain, ID3) on each file, either on one background worker or on one pool thread per
 * CPU. Leaving the dialog saves the checkbox state to MusicCheckerPreferences and exits the
 * process unless MainFrame is running.
 */
public final class MusicCheckerFrame extends BaseDialog {

	MultiFireButton startButton;
	/**
	 * Filled by the directory scan worker and read by both Start workers; while it is still null,
	 * a run returns at once.
	 */
	Collection<File> musicFiles;
	/**
	 * Replaced by the text listener or the chooser; besides locating files, it is the key under
	 * which ProcessedFilesRegistry records processed file numbers.
	 */
	File musicDir = DesktopUtils.getMusicDirectory();
	/**
	 * Set only by the loader thread, so code that uses it first joins that thread.
	 */
	NativePlayer engine;
	ProgressBar progressBar;
	AntialiasedTextArea statusArea;
	MultiFireButton browseButton;
	SearchTextField musicDirField;
	/**
	 * Polled by every worker before it takes another file, so setting it stops a run only between
	 * files.
	 */
	boolean cancelled = false;
	ThemedCheckBox silenceCheck;
	ThemedCheckBox replayGainCheck;
	ThemedCheckBox bpmCheck;
	ThemedCheckBox songLengthCheck;
	ThemedCheckBox ignoreProcessedCheck;
	private JPanel mainPanel;
	private MusicCheckerPreferences preferences;
	private JPanel progressPanel;
	JPanel directoryPanel;
	private Border directoryBorder;
	ThemedCheckBox loadCheck;
	ThemedCheckBox readId3Check;
	/**
	 * Starts true; while true, each file that passes all its tests is recorded in
	 * ProcessedFilesRegistry by file number and directory.
	 */
	boolean markProcessed = true;
	/**
	 * Created just before a worker executes and closed in that worker's done, which also reads its
	 * result for the final status text.
	 */
	JobStopwatch progressDialog;
	private ThemedCheckBox multithreadCheck;

	public MusicCheckerFrame(final Frame frame) {
		super(frame);

		// Read before any run can write to the log; a run that reaches done deletes the log, so
		// leftover text is reported as a crash at the end of the constructor.
		final String crash = readLogFile();

		ProcessedFilesRegistry.getInstance(); // touch
		preferences = MusicCheckerPreferences.getInstance();
		
		// Quitting takes the same path as closing the window, ok and cancel, so settings are saved
		// on every way out.
		MRJAdapter.addQuitApplicationListener(new ActionListener() {
			
			@Override
			public final void actionPerformed(ActionEvent e) {
				saveSettingsAndExit();
			}
		});

		final MusicCheckerFrame window = this;

		// The engine is started off the event thread. engine stays null until this thread
		// finishes, so each run first waits for this thread.
		Thread loader; 
		// init engine in this thread (only if we don't have a Main Window running, otherwise, we can reuse its Engine)
		(loader = new Thread() {

			public final void run() {
				// With MainFrame up, the engine is borrowed from player1 and not created here.
				// saveSettingsAndExit relies on the same check so that it never stops the borrowed
				// engine.
				if (MainFrame.instance == null) {
					System.out.println("1. initMidiChoice audioengine");
					CryptoLibrary.getInstance();
					NativePlayer.applyUnlockKey(CryptoLibrary.getLicenceKeyPath(), SystemPreferences.getInstance().getPurchaseID());
					NativePlayer.initAudioEngine(SoundSystem.AUTODETECT, MixerQuality.MIXER_QUALITY_NORMAL,
						TimeStretchQuality.TIMESTRETCHING_QUALITY_COMPROMISE, FrequencyOption.FREQUENCY_44100, 0,
						20, 60);
					// Assigned as the last step, and Thread.join gives a happens-before edge, so
					// any thread that joins loader sees this player or the borrowed one.
					engine = new NativePlayer(1);
				} else {
					// there is a mainwindow up and we want to reuse its engine
					DualPlayerController c = DualPlayerController.getInstance();
					SoundPlayer player = c.player1;
					engine = player.player;
				}
			}

		}).start();

		// wait for the engine to be initialized
		Thread initializer = new Thread() {

			// Only logs completion; runs do not wait on this thread but join loader directly.
			public final void run() {

				try {
					loader.join();
					System.out.println("AudioEngine initialized.");
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		initializer.start();

		setShowBackgroundImage(false);

		mainPanel = new JPanel();
		mainPanel.setOpaque(false);

		final TextLabel title = new TextLabel("MusicChecker");
		window.setTitle(title.getText());
		title.setFont(title.getFont().deriveFont(18f));
		
		statusArea = new AntialiasedTextArea();
		statusArea.setLineWrap(true);
		progressBar = new ProgressBar();
		
		// progress panel		
		progressPanel = new JPanel(new FlexMigLayout("ins 0, flowy", "[grow]", "[grow][]"));
		progressPanel.setOpaque(false);
		progressPanel.setBorder(BorderUtils.createTitledBorder(" ", progressPanel));

		progressPanel.add(statusArea, "grow, h 0:50:");
		progressPanel.add(progressBar, "growx");

		musicDirField = new SearchTextField();
		musicDirField.setText(musicDir.getAbsolutePath());
		// A non-empty text rescans the directory. The field and both buttons are disabled while
		// the scan runs, so Start cannot read a half-built musicFiles; done enables them again
		// even if the scan throws.
		musicDirField.addTextListener(new TextChangeCallback() {
			
			@Override
			public final void runTask() {
				final String t = musicDirField.getText();
				System.out.println("t = " + t);
				if (!t.isEmpty()) {
					File md = new File(musicDirField.getText());
					if (md != null) {
						musicDir = md;
						SwingWorker sw = new SwingWorker() {
							
							@Override
							protected final Object doInBackground() throws Exception {
								BorderUtils.setBorderTitle(directoryPanel, "Scanning Directory, please wait...");
								musicDirField.setEnabled(false);
								browseButton.setEnabled(false);
								startButton.setEnabled(false);
								// scan directory for music files
								musicFiles = FileHelper.listFilesConcurrently(musicDir, new AllSupportedFileFilter(false, false),
										false);
								return true;
							}
							
							protected final void done() {
								// A failed or never-finished scan leaves musicFiles null, so the
								// title shows 0 files.
								int size = musicFiles == null ? 0 : musicFiles.size();
								BorderUtils.setBorderTitle(directoryPanel, String.format(
										"Music Directory (%d files)", size));
								musicDirField.setEnabled(true);
								browseButton.setEnabled(true);
								startButton.setEnabled(true);
							};
						};
						sw.execute();
					}
				}
			}
		});
		window.browseButton = new MultiFireButton("Choose...");
		window.browseButton.addActionListener(new ActionListener() {

			@Override
			public final void actionPerformed(ActionEvent e) {
				FileChooserDialog fd = new FileChooserDialog(null, 1, "Choose Music Directory",
						musicDir, false);
				// A cancelled chooser returns null and leaves musicDir and the field unchanged.
				File chosen = fd.chooseFolder();
				if (chosen != null) {
					musicDir = chosen;
					musicDirField.setText(musicDir.getAbsolutePath());
				}
			}

		});

		directoryPanel = new JPanel();
		directoryPanel.setOpaque(false);
		directoryBorder = BorderUtils.createTitledBorder("Music Directory", directoryPanel);
		directoryPanel.setBorder(directoryBorder);
		directoryPanel.setLayout(new FlexMigLayout("ins 0", "[grow][]", ""));
		directoryPanel.add(musicDirField, "grow"); //$NON-NLS-1$
		directoryPanel.add(window.browseButton,""); // BUTTON //$NON-NLS-1$

		// checkboxes
		ignoreProcessedCheck = new ThemedCheckBox("Ignore already processed Files");
		multithreadCheck = new ThemedCheckBox("Use Multithreading");
		loadCheck = new ThemedCheckBox("Load");
		// Each test checkbox writes its state to preferences as soon as it changes, including the
		// setSelected calls that restore settings. ignoreProcessedCheck and multithreadCheck have
		// no listener and are saved only in saveSettingsAndExit.
		loadCheck.addItemListener(new ItemListener() {
			
			@Override
			public final void itemStateChanged(ItemEvent e) {
				preferences.setTestLoad(loadCheck.isSelected());
			}
		});
		songLengthCheck = new ThemedCheckBox("Song Length");
		songLengthCheck.addItemListener(new ItemListener() {
			
			@Override
			public final void itemStateChanged(ItemEvent e) {
				preferences.setTestSongLength(songLengthCheck.isSelected());
			}
		});
		silenceCheck = new ThemedCheckBox("Silence");
		silenceCheck.addItemListener(new ItemListener() {
			
			@Override
			public final void itemStateChanged(ItemEvent e) {
				preferences.setTestSilence(silenceCheck.isSelected());
			}
		});
		replayGainCheck = new ThemedCheckBox("ReplayGain");
		replayGainCheck.addItemListener(new ItemListener() {
			
			@Override
			public final void itemStateChanged(ItemEvent e) {
				preferences.setTestRG(replayGainCheck.isSelected());
			}
		});
		bpmCheck = new ThemedCheckBox("BPM");
		bpmCheck.addItemListener(new ItemListener() {
			
			@Override
			public final void itemStateChanged(ItemEvent e) {
				preferences.setTestBPM(bpmCheck.isSelected());
			}
		});
		readId3Check = new ThemedCheckBox("Read ID3-Tags");
		readId3Check.addItemListener(new ItemListener() {
			
			@Override
			public final void itemStateChanged(ItemEvent e) {
				preferences.setTestReadID3Tags(readId3Check.isSelected());
			}
		});
		
		// test panel
		JPanel testsPanel = new JPanel(new FlexMigLayout("ins 0", "", ""));
		testsPanel.setBorder(BorderUtils.createTitledBorder("Tests", testsPanel));
		testsPanel.add(loadCheck,"");
		testsPanel.add(songLengthCheck,"");
		testsPanel.add(silenceCheck,"");
		testsPanel.add(bpmCheck,"");
		testsPanel.add(replayGainCheck,"");
		testsPanel.add(readId3Check,"");

		// option panel
		JPanel optionsPanel = new JPanel(new FlexMigLayout("ins 0", "", ""));
		optionsPanel.setBorder(BorderUtils.createTitledBorder("Options", optionsPanel));
		optionsPanel.add(ignoreProcessedCheck,"");
		optionsPanel.add(multithreadCheck,"");
		
		startButton = new MultiFireButton("Start");
		startButton.setActionCommand("action.start");
		// The same button starts and cancels; setStartState swaps its action command between
		// action.start and action.cancel.
		startButton.addActionListener(new ActionListener() {

			public final void actionPerformed(ActionEvent evt) {
				String command = startButton.getActionCommand();

				if (command.equals("action.start")) {
					if (multithreadCheck.isSelected()) {
						SwingWorker worker = new SwingWorker() {

							@Override
							protected final Object doInBackground() throws Exception {
								// Returning early still runs done, which closes progressDialog and
								// resets the button.
								if (musicFiles == null) {
									return true;
								}
								
								ProcessedFilesRegistry.getInstance();
								
								try {
								// wait until the engine has been initialized
								loader.join();
								final int numFiles = musicFiles.size();
								// A one-element array so the pool Runnables can share and advance
								// one counter; it is only touched inside the synchronized block on
								// iterator.
								final int[] currentFileNumber = new int[] { 0 };
								
								// The setter callbacks move this local bar, not progressBar; the
								// visible bar follows setProgress through the property listener
								// below.
								final JProgressBar bar = new JProgressBar();

								final IntBuffer tempoBuffer;
								(tempoBuffer = SwingInvoker.allocateIntBuffer(1)).put(0, 0);
								
								// Each pool thread keeps its own proceed flag, declared in its run().
								
							    final Iterator<File> iterator = musicFiles.iterator();
								
								// One worker per processor: with 8 processors, 8 Runnables are
								// queued on 8 threads and the latch starts at 8.
								int cpus = Runtime.getRuntime().availableProcessors();
								System.out.println("cpus = " + cpus);
							    // The latch has one count per worker. Each worker counts down when
							    // it ends, whether the iterator runs dry, cancelled is seen or an
							    // unchecked exception ends it.
							    final CountDownLatch latch = new CountDownLatch(cpus);
							    final ExecutorService service = Executors.newFixedThreadPool(cpus);

							    for (int i = 0; i < cpus; i++) {
							    	service.execute(new Runnable() {

										@Override
										public final void run() {

											NativeSwingSetter setter = new NativeSwingSetter() {
												
												@Override
												public final void setValue(int p) {
													// Posted with invokeLater so the bar is changed only
													// on the event thread.
													javax.swing.SwingUtilities.invokeLater(new Runnable() {											
														@Override
														public final void run() {
															bar.setValue(p);
														}
													});
												}
											};
											
											// One flag per thread. When "ignore processed" is off it stays true.
											final boolean[] proceed = new boolean[] { true };
											try {
											while (!cancelled) {
												int fileNumber;
												File md;
												// get currentFileEntry atomically
												synchronized (iterator) {
													if (!iterator.hasNext()) {
														break;
													}
													// Post-increment numbers files from 0, so the first
													// file is 0 and the last is numFiles - 1.
													fileNumber = currentFileNumber[0]++;
													md = iterator.next();
												}
												// Multiplying before dividing keeps integer
												// precision: file 50 of 200 gives 50 * 100 / 200 =
												// 25; the highest value here is below 100.
												int perc = fileNumber * 100 / numFiles;
											
												String status = String.format("Processing File %d/%d (%d %%)" + " - %s", fileNumber,
														numFiles, perc, md.getAbsolutePath());
											
												// Chunks from all threads are batched, and process
												// shows only the newest.
												publish(status);
											
												/* check, if the file is already registered - then skip */
												if (ignoreProcessedCheck.isSelected()) {
													// Recomputed only while the box is ticked; the
													// lookup uses musicDir and the file number, so it
													// depends on musicFiles iterating in the same order
													// as when the file was marked.
													proceed[0] =!ProcessedFilesRegistry.getInstance().isAlreadyProcessed(musicDir, fileNumber);
												}
	
												if (proceed[0]) {
													ProcessedFilesRegistry.getInstance().writeLog(status);
	
													if (loadCheck.isSelected()) { engine.loadFile(md.getAbsoluteFile()); }
													if (songLengthCheck.isSelected()) { NativePlayer.calcSongLength(md.getAbsolutePath()); }
													if (silenceCheck.isSelected()) { NativePlayer.calcSilence(md.getAbsolutePath(), -42.0); }
													// A BpmException is caught here so the remaining
													// tests still run for this file; any other unchecked
													// exception leaves run and ends this worker, with
													// the finally still counting down.
													if (bpmCheck.isSelected()) {
														try {
															NativePlayer.calcBpm(md.getAbsolutePath(), setter, tempoBuffer);
														} catch (BpmException e) {
															e.printStackTrace();
														}
													}
													if (replayGainCheck.isSelected()) { NativePlayer.calcReplayGain(md.getAbsolutePath(), setter, tempoBuffer); }
													if (readId3Check.isSelected()) { TagSynchronizer.getInstance().updateTags(new UMFileArchiveFile(md)); }
														
														
													if (markProcessed) {
														// mark as processed
														ProcessedFilesRegistry.getInstance().markProcessed(fileNumber, musicDir);
													}
												}
												// setProgress may be called from any thread and
												// requires 0 to 100; the listener below moves
												// progressBar on the event thread.
												setProgress(perc);										
											}										
											} finally {
												latch.countDown();
											}
										}
										
									});							    	
								}
								
							    try {
								    // Keeps doInBackground, and so done, from running until every
								    // worker has counted down; shutdown then lets the pool threads
								    // exit.
								    latch.await();
								    service.shutdown();
									} catch (InterruptedException e) {
										logger.log(Level.WARNING, "", e);
									}
								} catch (Throwable t) {
									logger.log(Level.WARNING, "", t);
								}
								return null;
							}

							@Override
							protected final void process(List chunks) {
								
								// Only the last published status is shown; earlier ones in the
								// same batch are dropped.
								if (chunks.size() > 0) {
									statusArea.setText((String) chunks.get(chunks.size() - 1));							
								}
							}

							protected final void done() {
								// Clearing cancelled lets the next Start run; without it, a
								// cancelled run would make the next one stop before its first
								// file.
								cancelled = false;
								setStartState("action.start");
								// delete the logfile
								ProcessedFilesRegistry.getInstance();
								ProcessedFilesRegistry.deleteLogFile();
								
								progressDialog.close();
								
								statusArea.setText("finished: " + progressDialog.getResult());
								progressBar.setValue(0);
							};

						};

						// SwingWorker fires progress changes on the event thread, where this
						// copies them to the visible progressBar.
						worker.addPropertyChangeListener(new PropertyChangeListener() {

							public final void propertyChange(PropertyChangeEvent evt) {
								if ("progress".equals(evt.getPropertyName())) {
									progressBar.setValue((Integer) evt.getNewValue());
								}
							}
						});

						// Created before execute, so done always finds the dialog for this run.
						progressDialog = new JobStopwatch(true);
						progressDialog.setMessage("Start...");

						worker.execute();
					} else {
						// single threaded: progress callbacks are ignored
						NativeSwingSetter setter = new NativeSwingSetter() {
							
							@Override
							public final void setValue(int value) {									
							}
						};

						SwingWorker worker = new SwingWorker() {

							@Override
							protected final Object doInBackground() throws Exception {
								if (musicFiles == null) {
									return true;
								}
								
								ProcessedFilesRegistry.getInstance();
								
								try {
								// wait until the engine has been initialized
								loader.join();
								final int numFiles = musicFiles.size();
								// Incremented before use, so files are numbered from 1 and the
								// last one gives 100%: with 4 files, 25, 50, 75, 100.
								int fileNumber = 0;

								// A single flag for the whole loop; it keeps its last value
								// between files and is recomputed only while ignoreProcessedCheck
								// is ticked.
								final boolean[] proceed = new boolean[] { true };

								IntBuffer tempoBuffer;
								(tempoBuffer = SwingInvoker.allocateIntBuffer(1)).put(0, 0);

								for (File md : musicFiles) {

									// Returning here still runs done, which clears cancelled and
									// restores the Start label.
									if (cancelled) {
										return null;
									}

									fileNumber = fileNumber + 1;
									int perc = fileNumber * 100 / numFiles;

									String status = String.format("Processing File %d/%d (%d %%)" + " - %s", fileNumber, numFiles,
											perc, md.getAbsolutePath());

									publish(status);

									/* check, if the file is already registered - then skip */
									if (ignoreProcessedCheck.isSelected()) {
										proceed[0] = !ProcessedFilesRegistry.getInstance().isAlreadyProcessed(musicDir, fileNumber);
									}

									if (proceed[0]) {
										// Any exception skips the rest of this file's tests,
										// including markProcessed, and the loop goes on with the
										// next file.
										try {
										ProcessedFilesRegistry.getInstance().writeLog(status);

										if (loadCheck.isSelected()) { engine.loadFile(md.getAbsoluteFile()); }
										if (songLengthCheck.isSelected()) { NativePlayer.calcSongLength(md.getAbsolutePath()); }
										if (silenceCheck.isSelected()) { NativePlayer.calcSilence(md.getAbsolutePath(), -42.0); }
										if (bpmCheck.isSelected()) {
											// A BpmException here is caught below, so it ends only
											// the work on this file.
											NativePlayer.calcBpm(md.getAbsolutePath(), setter, tempoBuffer);
										}
										if (replayGainCheck.isSelected()) { NativePlayer.calcReplayGain(md.getAbsolutePath(), setter, tempoBuffer); }
										if (readId3Check.isSelected()) { TagSynchronizer.getInstance().updateTags(new UMFileArchiveFile(md)); }

										if (markProcessed) {
											// mark as processed
											ProcessedFilesRegistry.getInstance().markProcessed(fileNumber, musicDir);
										}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

									setProgress(perc);
								}


								} catch (Throwable t) {
									t.printStackTrace();
								}
								return null;
							}

							@Override
							protected final void process(List chunks) {

								if (chunks.size() > 0) {
									statusArea.setText((String) chunks.get(chunks.size() - 1));
								}
							}

							protected final void done() {
								// Closed before the result is read for the status line.
								progressDialog.close();
								cancelled = false;
								setStartState("action.start");
								// delete the logfile
								ProcessedFilesRegistry.getInstance();
								ProcessedFilesRegistry.deleteLogFile();
								statusArea.setText("finished: " + progressDialog.getResult());
								progressBar.setValue(0);
							};

						};

						worker.addPropertyChangeListener(new PropertyChangeListener() {

							public final void propertyChange(PropertyChangeEvent evt) {
								if ("progress".equals(evt.getPropertyName())) {
									progressBar.setValue((Integer) evt.getNewValue());
								}
							}
						});

						progressDialog = new JobStopwatch(true);
						progressDialog.setMessage("Start...");

						worker.execute();
					}
					// Runs right after execute for either mode, so the button shows Cancel while
					// the worker runs.
					setStartState("action.cancel");
				} else {
					// Workers see this before their next file; the file being tested runs to the
					// end.
					cancelled = true;
				}
			}
		});

		MultiFireButton btnFreeMemory = new MultiFireButton("Free Memory");
		btnFreeMemory.setActionCommand("action.start");
		btnFreeMemory.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				// Only requests a collection; the action command set above is never read by this
				// listener.
				Runtime.getRuntime().gc();
			}
		});

		// Four fill rows for title, directory, options and tests, a growing row for progress, then
		// a row with both buttons.
		mainPanel.setLayout(new FlexMigLayout("flowx, ins 10", "[grow,fill]", "[fill][fill][fill][fill][grow][]"));
		mainPanel.add(title, "");
		mainPanel.add(directoryPanel, "newline, growx");
		mainPanel.add(optionsPanel, "newline, growx");
		mainPanel.add(testsPanel, "newline, growx");		
		mainPanel.add(progressPanel, "newline, , grow, wmin 10"); //$NON-NLS-1$
		mainPanel.add(startButton, "newline,center, grow 0,split 2");
		mainPanel.add(btnFreeMemory, "center, grow 0"); //$NON-NLS-1$		

		// The base dialog frame is built first, then mainPanel is placed in it.
		super.createBasicGUI();
		super.showMainPanel(mainPanel, null, null);

		// restore the saved settings
		String dir = preferences.getMusicDir();
		// With no saved directory, the field keeps the default path set when it was created.
		if (dir != null) {
			musicDirField.setText(dir);
		}

		// Listeners are already attached, so each restore that changes a box writes the same value
		// back to preferences.
		loadCheck.setSelected(preferences.isTestLoad());
		songLengthCheck.setSelected(preferences.isTestSongLength());
		bpmCheck.setSelected(preferences.isTestBPM());
		replayGainCheck.setSelected(preferences.isTestRG());
		silenceCheck.setSelected(preferences.isTestSilence());
		ignoreProcessedCheck.setSelected(preferences.isIgnoreAlreadyPlayedFiles());
		readId3Check.setSelected(preferences.isTestReadID3Tags());
		multithreadCheck.setSelected(preferences.isUseMultithreading());

		addWindowListener(new WindowAdapter() {			
			
			public final void windowClosing(WindowEvent e) {
				saveSettingsAndExit();
			}

		});

		setLocationRelativeTo(null);
		
		// Shown after the dialog is laid out and positioned.
		if (crash != null) {
			DialogUtil.showError(null, "Crash: " + crash);
		}
	}

	/**
	 * Returns the whole log as UTF-8 text, or null when the file is missing, empty or cannot be
	 * read.
	 */
	private static String readLogFile() {
		File logFile;
		if ((logFile = ProcessedFilesRegistry.logFile).exists() && logFile.length() > 0) {
			try {
				return FileUtils.readFileToString(logFile, "UTF-8");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	private void saveSettingsAndExit() {
		// Setting cancelled stops any running workers before they process another file. This
		// matters mainly when MainFrame keeps the process alive.
		cancelled = true;
		
		MusicCheckerFrame w = this;
		// Saves the directory and all eight checkboxes, including the two options that have no
		// item listener.
		w.preferences.setMusicDir(musicDir.getAbsolutePath());
		w.preferences.setTestLoad(loadCheck.isSelected());
		w.preferences.setTestSongLength(songLengthCheck.isSelected());
		w.preferences.setTestSilence(silenceCheck.isSelected());
		w.preferences.setTestRG(replayGainCheck.isSelected());
		w.preferences.setTestBPM(bpmCheck.isSelected());
		w.preferences.setIgnoreAlreadyPlayedFiles(ignoreProcessedCheck.isSelected());
		w.preferences.setTestReadID3Tags(readId3Check.isSelected());
		preferences.setUseMultithreading(multithreadCheck.isSelected());

		// don't stop the engine if the main window is running and shares it
		if (MainFrame.instance == null && engine != null) {
			engine.shutdownEngine();
		}

		// don't exit if the main window is running
		if (MainFrame.instance == null) {
			System.exit(0);
		}
	}

	/**
	 * Any state other than action.start shows Cancel; the stored command decides which branch the
	 * next click takes.
	 */
	final void setStartState(String state) {
		if (state.equals("action.start")) {
			startButton.setText("Start");
		} else {
			startButton.setText("Cancel");
		}
		startButton.setActionCommand(state);
	}

	@Override
	public final void cancel() {
		saveSettingsAndExit();
	}

	@Override
	public final void ok() {
		saveSettingsAndExit();
	}	
	
}
