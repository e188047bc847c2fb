/*
 * Builds one reusable, non-modal search dialog that gathers a full-text query, per-tag detail
 * filters, year, BPM and rating ranges, a meter choice and an AND/OR switch. Submitting copies
 * every field into a new SearchCriteria, parses the numeric fields leniently, disposes the dialog
 * and runs the search on a new thread through FileArchivePanel, then switches the tool to
 * file-archive mode. The last field that received a key release is remembered, and window
 * activation returns focus there. A checkbox stores a preference that setVisible reads to wipe the
 * fields on each show or hide. keyPressed records the key code that keyTyped then uses for prefix
 * auto-completion.
 */
package solvato;

import com.explodingpixels.macwidgets.BottomBar;
import com.explodingpixels.macwidgets.BottomBarSize;
import com.solvato.id3.Id3DanceStyles;
import com.solvato.id3.Id3Genres;
import com.solvato.id3.MeterEnum;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchivePanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.DefaultFocusTraversalPolicy;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import org.jdesktop.swingx.JXHyperlink;

public final class SearchDialog
		extends BaseDialog
		implements KeyListener
{
	/**
	 * Created on the first getInstance call and returned by every later call, so field contents
	 * and focus persist between openings unless clearFields runs.
	 */
	private static SearchDialog instance;
	SearchTextField searchField;
	private SearchTextField artistField;
	private SearchTextField titleField;
	private SearchTextField albumField;
	private SearchTextField versionField;
	private SearchTextField yearFromField;
	private SearchTextField yearToField;
	SearchTextField genreField;
	private SearchTextField commentField;
	/**
	 * These two fields sit in the BPM row and are parsed as Double into criteria.bpmFrom and
	 * criteria.bpmTo.
	 */
	private SearchTextField ratingFromField;
	private SearchTextField ratingToField;
	/**
	 * These two fields sit in the rating row and are parsed as Integer into criteria.ratingFrom
	 * and criteria.ratingTo.
	 */
	private SearchTextField bpmFromField;
	private SearchTextField bpmToField;
	private SearchTextField filenameField;
	SearchTextField danceStyleField;
	private SearchTextField composerField;
	private RadioButton andButton;
	RadioButton orButton;
	private UiDefaultsRegistry uiLoader;
	private JPanel contentPanel;
	private final Font baseFont;
	/**
	 * Package-visible so SearchFieldVerifier can enable or disable it from its verify method.
	 */
	ShortcutMenuItem okButton;
	/**
	 * Candidates for keyTyped, checked in list order with case ignored; the first one that starts
	 * with the typed prefix wins.
	 */
	private ArrayList<String> suggestions;
	/**
	 * Holds the characters gathered across keyTyped calls; backspace and delete remove the
	 * character at the caret index rather than the last one.
	 */
	private StringBuffer typedPrefix = new StringBuffer();
	/**
	 * Written by keyPressed and read by keyTyped, because KEY_TYPED events always report
	 * VK_UNDEFINED as their key code.
	 */
	private int lastKeyCode;
	private JComponent buttonPanel;
	/**
	 * Rebuilt by each submit and set to null by the cancel button.
	 */
	private SearchCriteria criteria;
	/**
	 * The field that last received a key release; windowActivated gives it focus, falling back to
	 * searchField.
	 */
	private Component focusedComponent;
	private ThemedCheckBox clearFieldsCheckBox;
	private JXHyperlink clearLink;
	private ThemedComboBox meterCombo;
	private Id3Genres genres;
	private ThemedComboBox genreCombo;
	private Id3DanceStyles danceStyles;
	private ThemedComboBox danceStyleCombo;

	/**
	 * The first call runs the whole constructor, which also loads the genre and dance-style lists
	 * from the files named in SystemPreferences.
	 */
	public static SearchDialog getInstance ()
	{
		if (instance == null)
		{
			instance = new SearchDialog();
		}

		return instance;
	}

	/**
	 * Konstruktor.
	 */
	private SearchDialog ()
	{
		Logger.getLogger (this.getClass ().getName ());

		if (JFrame.getFrames () != null && JFrame.getFrames ().length > 0)
		{
			JFrame.getFrames ();
		}

		// Non-modal so the caller keeps running; setVisible keeps the dialog always on top only
		// while it is shown.
		this.setModal (false);
		this.setResizable (true);
		this.setSize (500, 530);
		this.suggestions = new ArrayList<String>();

		this.uiLoader = UiDefaultsRegistry.getInstance ();
		new SearchFieldVerifier (this);

		/**
		 * Titel dieses Dialogs festlegen
		 */
		Messages messages = Messages.getDefault ();
		String key = "filearchive/search/jlabel[@id='search']/label";
		String tes = null;

		// A null or empty message falls back to "Search"; the result becomes both the component
		// name and the window title.
		if ((tes = messages.getString (key, true)) == null || tes.length () <= 0)
		{
			tes = "Search";
		}

		this.setName (tes);

		/**
		 * Dialog per Press auf Escape-Taste schliessen.
		 */
		InputMap inputMap = this.getRootPane ().getInputMap (
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		// Only the InputMap entry is added here, so Escape does something only if the root pane's
		// ActionMap has an action under "close".
		inputMap.put (KeyStroke.getKeyStroke (KeyEvent.VK_ESCAPE, 0), "close");

		this.setFocusTraversalPolicy (new DefaultFocusTraversalPolicy ());
		// baseFont is captured before any createLabel or createTextField call, because both
		// helpers apply it to every label and field they build.
		this.baseFont = this.getFont ();

		// Alias that the anonymous listeners below use to reach the dialog's fields.
		SearchDialog self = this;
		ThemedLabel headerLabel = new ThemedLabel ();
		self.uiLoader.localize (headerLabel,
				"filearchive/search/dialog/jlabel[@id='hl_quick_search']");

		TextLabel fullLabel = self.createLabel (
				"soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='full']");
		self.searchField = self.createTextField ();

		JPanel detailPanel = new JPanel ();
		detailPanel.setOpaque (false);
		detailPanel.setLayout (new TableLayout (new double[][]{
			{ -1, -2}, { -2}}
		));

		ThemedLabel detailHeaderLabel = new ThemedLabel ();
		self.uiLoader.localize (detailHeaderLabel,
				"filearchive/search/dialog/jlabel[@id='hl_detail_search']");
		detailPanel.add (detailHeaderLabel, "0,0");

		// The link runs clearFields, which resets the text fields and the meter combo; the genre
		// and dance-style combos keep their selection.
		self.clearLink = new JXHyperlink (new AbstractAction ()
		{
			/**
			 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
			 */
			public final void actionPerformed (ActionEvent event)
			{
				self.clearFields ();
			}
		});

		self.clearLink.setRolloverEnabled (true);
		self.clearLink.setText (self.uiLoader.getString (
				"soundplayer/playlist/jdialog[@id='edit_dialog']/message[@id='clear']",
				true));
		detailPanel.add (self.clearLink, "1,0   ");

		TextLabel artistLabel = self.createLabel (
				"soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='artist']");
		self.artistField = self.createTextField ();
		TextLabel titleLabel = self.createLabel (
				"soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='title']");
		self.titleField = self.createTextField ();

		TextLabel albumLabel = self.createLabel (
				"soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='album']");
		self.albumField = self.createTextField ();

		/** Year Label* */
		TextLabel yearLabel = self.createLabel (
				"soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='year']");

		JPanel yearPanel = new JPanel ();
		yearPanel.setOpaque (false);
		yearPanel.setLayout (new TableLayout (new double[][]{
			{ -1, -2, -1}, { -1}}
		));

		self.yearFromField = self.createTextField ();
		self.yearFromField.setColumns (6);
		yearPanel.add (self.yearFromField, "0,0");

		TextLabel separator = new TextLabel (" - ");
		yearPanel.add (separator, "1,0");

		self.yearToField = self.createTextField ();
		self.yearToField.setColumns (6);
		yearPanel.add (self.yearToField, "2,0");

		TextLabel genreLabel = self.createLabel (
				"soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='genre']");
		self.genreField = self.createTextField ();
		// The combo only feeds its text field, so submit reads genreField; the user can either
		// pick a genre or type one freely.
		self.genres = Id3Genres.getInstance (SystemPreferences.getInstance()
				.g_getGenresListFile());

		self.genreCombo = new ThemedComboBox (genres);
		// JComboBox fires a DESELECTED event and then a SELECTED event for each change, so setText
		// runs twice and ends with the new selection.
		self.genreCombo.addItemListener (new ItemListener ()
		{
			/**
			 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
			 */
			public final void itemStateChanged (ItemEvent event)
			{
				/* Setze Text des Feldes auf ausgewaehltes Item* */
				self.genreField.setText ((String) self.genreCombo
						.getSelectedItem ());
			}
		});

		TextLabel danceStyleLabel = self.createLabel (
				"soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='dancestyle']");
		self.danceStyleField = self.createTextField ();
		self.danceStyles = Id3DanceStyles.getInstance (SystemPreferences
				.getInstance().g_getDanceStyleListFile());
		self.danceStyleCombo = new ThemedComboBox (danceStyles);
		self.danceStyleCombo.addItemListener (new ItemListener ()
		{
			/**
			 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
			 */
			public final void itemStateChanged (ItemEvent event)
			{
				/* Setze Text des Feldes auf ausgewaehltes Item* */
				self.danceStyleField
						.setText ((String) self.danceStyleCombo
								.getSelectedItem ());
			}
		});

		TextLabel meterLabel = self.createLabel (
				"soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='meter']");
		// Lists every MeterEnum value; submit treats METER_DEFAULT as "no meter filter".
		self.meterCombo = new ThemedComboBox (MeterEnum.values ());

		TextLabel composerLabel = self.createLabel (
				"soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='composer']");
		self.composerField = self.createTextField ();

		TextLabel commentLabel = self.createLabel (
				"soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='comment']");
		self.commentField = self.createTextField ();

		// The group makes AND and OR exclusive, with AND preselected; submit passes
		// orButton.isSelected() to the search.
		ButtonGroup buttonGroup = new ButtonGroup ();

		/* und- Button */
		self.andButton = new RadioButton ();
		self.andButton.setOpaque (false);
		self.andButton.setSelected (true);
		UiDefaultsRegistry.getDefault ().localize (self.andButton,
				"filearchive,search,rb_and");
		buttonGroup.add (self.andButton);

		self.orButton = new RadioButton ();
		self.orButton.setOpaque (false);
		UiDefaultsRegistry.getDefault ().localize (self.orButton, "filearchive,search,rb_or");
		buttonGroup.add (self.orButton);

		TextLabel filenameLabel = self.createLabel (
				"soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='filename']");
		self.filenameField = self.createTextField ();
		TextLabel versionLabel = self.createLabel (
				"soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='version']");
		self.versionField = self.createTextField ();

		/**
		 * Bei Bedarf Felder leeren
		 */
		self.clearFieldsCheckBox = new ThemedCheckBox (self.uiLoader
				.getString ("soundplayer/playlist/jdialog[@id='edit_dialog']/message[@id='clear_fields']",
						true));

		/**
		 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
		 */
		self.clearFieldsCheckBox.addItemListener (new ItemListener ()
		{
			public final void itemStateChanged (ItemEvent itemevent)
			{
				// Every toggle writes the preference at once, and setVisible reads it again on
				// each show and hide.
				SystemPreferences.getInstance ()
						.setClearDetailSearchEnabled (
								self.clearFieldsCheckBox.isSelected ());
			}
		});

		self.clearFieldsCheckBox.setOpaque (false);
		// The listener is already registered, so restoring a selected state here fires it once and
		// writes the same value back.
		self.clearFieldsCheckBox.setSelected (SystemPreferences.getInstance ()
				.isClearDetailSearchEnabled ());
		self.clearFieldsCheckBox.setHorizontalAlignment (SwingConstants.CENTER);

		/**
		 * Layout.
		 */
		self.contentPanel = new JPanel ();
		self.contentPanel.setOpaque (false);
		// Labels are right-aligned in column 0, with a fixed gap of 10 before column 1, which
		// fills and grows.
		self.contentPanel.setLayout (new FlexMigLayout (
				"ins 0, w :400:", "[align right]10![fill,grow]", "[]"));
		self.contentPanel.add (headerLabel,
				"cell 0 0, span 2 0, grow, gapbottom 5");
		self.contentPanel.add (fullLabel, "cell 0 1");
		self.contentPanel.add (self.searchField, "cell 1 1, grow");
		self.contentPanel.add (detailPanel,
				"cell 0 2, span 2 0, grow, gaptop 10, gapbottom 5");

		self.contentPanel.add (artistLabel, "cell 0 3");
		self.contentPanel.add (self.artistField, "cell 1 3, grow");
		self.contentPanel.add (titleLabel, "cell 0 4");
		self.contentPanel.add (self.titleField, "cell 1 4, grow");
		self.contentPanel.add (albumLabel, "cell 0 5");
		self.contentPanel.add (self.albumField, "cell 1 5, grow");
		self.contentPanel.add (yearLabel, "cell 0 6");
		self.contentPanel.add (yearPanel, "cell 1 6, grow");
		self.contentPanel.add (genreLabel, "cell 0 7");
		// The genre field and its combo share cell 1 7 at half width each, so they sit side by
		// side; the dance-style pair below is laid out the same way.
		self.contentPanel.add (self.genreField, "cell 1 7, width 50%");
		self.contentPanel.add (self.genreCombo, "cell 1 7, width 50%");
		self.contentPanel.add (danceStyleLabel, "cell 0 8");
		self.contentPanel.add (self.danceStyleField,
				"cell 1 8, width 50%");
		self.contentPanel.add (self.danceStyleCombo,
				"cell 1 8, width 50%");
		self.contentPanel.add (composerLabel, "cell 0 9");
		self.contentPanel.add (self.composerField, "cell 1 9, grow");
		self.contentPanel.add (versionLabel, "cell 0 10");
		self.contentPanel.add (self.versionField, "cell 1 10, grow");
		self.contentPanel.add (commentLabel, "cell 0 11");
		self.contentPanel.add (self.commentField, "cell 1 11, grow");

		/* BPM */
		TextLabel bpmLabel = self.createLabel (
				"soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='bpm']");

		JPanel bpmPanel = new JPanel ();
		bpmPanel.setOpaque (false);
		bpmPanel.setLayout (new TableLayout (new double[][]{
			{ -1, -2, -1}, { -1}}
		));

		// This panel is added in the BPM row.
		self.ratingFromField = self.createTextField ();
		self.ratingFromField.setColumns (6);
		bpmPanel.add (self.ratingFromField, "0,0");

		separator = new TextLabel (" - ");
		bpmPanel.add (separator, "1,0");

		self.ratingToField = self.createTextField ();
		self.ratingToField.setColumns (6);
		bpmPanel.add (self.ratingToField, "2,0");

		/* Rating */

		TextLabel ratingLabel = self.createLabel (
				"soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='rating']");

		JPanel ratingPanel = new JPanel ();
		ratingPanel.setOpaque (false);
		ratingPanel.setLayout (new TableLayout (new double[][]{
			{ -1, -2, -1}, { -1}}
		));

		// This panel is added in the rating row.
		self.bpmFromField = self.createTextField ();
		self.bpmFromField.setColumns (6);
		ratingPanel.add (self.bpmFromField, "0,0");

		separator = new TextLabel (" - ");
		separator.setForeground (Color.white);
		ratingPanel.add (separator, "1,0");

		self.bpmToField = self.createTextField ();
		self.bpmToField.setColumns (6);
		ratingPanel.add (self.bpmToField, "2,0");

		self.contentPanel.add (bpmLabel, "cell 0 12");
		self.contentPanel.add (bpmPanel, "cell 1 12, grow");

		self.contentPanel.add (ratingLabel, "cell 0 13");
		self.contentPanel.add (ratingPanel, "cell 1 13,grow");

		self.contentPanel.add (meterLabel, "cell 0 14");
		self.contentPanel.add (self.meterCombo, "cell 1 14,grow");

		self.contentPanel.add (filenameLabel, "cell 0 15");
		self.contentPanel.add (self.filenameField, "cell 1 15, grow");
		// Both radio buttons share cell 1 16, and the gap keeps them apart.
		self.contentPanel.add (self.andButton, "cell 1 16");
		self.contentPanel.add (self.orButton, "cell 1 16, gapleft 10");
		self.contentPanel.add (self.clearFieldsCheckBox,
				"cell 0 17, span 2 0, align left");

		contentPanel = self.contentPanel;

		/* Initialisiere OK- / Cancel-Buttons */
		self.okButton = self.uiLoader
				.createButton ("general/jbutton[@id='ok']");
		self.okButton.setOpaque (false);
		self.okButton.addActionListener (new ActionListener ()
		{
			/**
			 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
			 */
			public final void actionPerformed (ActionEvent actionevent)
			{
				self.submit ();
			}
		});

		ShortcutMenuItem cancelButton = self.uiLoader
				.createButton ("general/jbutton[@id='cancel']");
		cancelButton.setOpaque (false);
		cancelButton.addActionListener (new ActionListener ()
		{
			/**
			 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
			 */
			public final void actionPerformed (ActionEvent actionevent)
			{
				// criteria is cleared only on cancel; submit never passes through this path.
				self.criteria = null;
				self.cancel ();
			}
		});

		// Enter triggers okButton; windowActivated sets this again on every activation.
		if (self.getRootPane () != null)
		{
			self.getRootPane ().setDefaultButton (self.okButton);
		}

		JComponent buttonPanel;

		// On Mac the BottomBar component is emptied and reused; elsewhere a SeparatorPanel is
		// used. Both then get the same layout, where the push gaps centre OK and Cancel.
		if (OperatingSystem.isMac ())
		{
			BottomBar builder = new BottomBar (BottomBarSize.LARGE);
			buttonPanel = builder.getComponent ();
			buttonPanel.removeAll ();
		}
		else
		{
			buttonPanel = new SeparatorPanel ();
			buttonPanel.setOpaque (false);
		}

		buttonPanel.setLayout (new FlexMigLayout ("ins 0, fill, width 100%",
				"push[]push", "[]"));
		buttonPanel.add (self.okButton, "cell 0 0, tag ok");
		buttonPanel.add (cancelButton, "cell 0 0, tag cancel");
		self.buttonPanel = buttonPanel;

		/**
		 * Listener, um bei Aktivierung des Dialogs dafuer Sorge zu tragen, er den
		 * Fokus in das Textfeld fuer die Schnellsuche setzt
		 */
		self.addWindowListener (new WindowAdapter ()
		{
			@Override
			/**
			 * @see java.awt.event.WindowAdapter#windowActivated(java.awt.event.WindowEvent)
			 */
			public final void windowActivated (WindowEvent windowevent)
			{
				// On the first activation no field has had a key release yet, so the quick-search
				// field gets focus.
				if (self.focusedComponent == null)
				{
					self.focusedComponent = self.searchField;
				}

				self.focusedComponent.requestFocus ();

				// Selecting all the text lets the next keystroke replace the previous query.
				if (self.focusedComponent instanceof JTextField)
				{
					((JTextField) self.focusedComponent).selectAll ();
				}

				// The default button is set again through rootPanel's root pane on each
				// activation.
				if (self.rootPanel.getRootPane () != null)
				{
					self.rootPanel.getRootPane ().setDefaultButton (
							self.okButton);
				}
			}
		});

		this.showMainPanel (contentPanel, buttonPanel, okButton, true);

		this.setLocationRelativeTo (JFrame.getFrames ()[0]);
		this.setTitle (tes);
	}

	/**
	 * Alle Felder leeren
	 */
	private void clearFields ()
	{
		// Every text field is emptied and the meter returns to METER_DEFAULT, so a following
		// submit leaves criteria.meter unset.
		this.searchField.setText ("");
		this.artistField.setText ("");
		this.titleField.setText ("");
		this.albumField.setText ("");
		this.yearFromField.setText ("");
		this.yearToField.setText ("");
		this.genreField.setText ("");
		this.danceStyleField.setText ("");
		this.composerField.setText ("");
		this.versionField.setText ("");
		this.commentField.setText ("");
		this.ratingFromField.setText ("");
		this.ratingToField.setText ("");
		this.bpmFromField.setText ("");
		this.bpmToField.setText ("");
		this.filenameField.setText ("");
		this.meterCombo.setSelectedItem (MeterEnum.METER_DEFAULT);
	}

	/**
	 * Hilfsmethode fuer Labels
	 */
	private TextLabel createLabel (String key)
	{
		TextLabel label = new TextLabel ();
		this.uiLoader.localize (label, key);
		// Right alignment matches the right-aligned label column in contentPanel.
		label.setHorizontalAlignment (SwingConstants.RIGHT);
		label.setFont (this.baseFont);

		return label;
	}

	/**
	 * Hilfsmethode, um konsistente Textfelde zu erzeugen.
	 */
	private SearchTextField createTextField ()
	{
		SearchTextField textField = new SearchTextField ();
		textField.setFont (this.baseFont);
		textField.setFocusable (true);
		// Records whichever field last got a key release, so reopening the dialog returns focus to
		// where the user was typing.
		textField.addKeyListener (new KeyAdapter ()
		{
			public final void keyReleased (KeyEvent keyevent)
			{
				focusedComponent = keyevent.getComponent ();
			}
		});

		return textField;
	}

	public final void submit ()
	{
		// Built fresh on each call, so values from an earlier submit never carry over.
		criteria = new SearchCriteria ();
		criteria.fullText = searchField.getText ();
		criteria.artist = artistField.getText ();
		criteria.title = titleField.getText ();
		criteria.album = albumField.getText ();
		criteria.composer = composerField.getText ();
		criteria.version = versionField.getText ();
		criteria.comment = commentField.getText ();
		criteria.genre = genreField.getText ();
		criteria.danceStyle = danceStyleField.getText ();

		/* Meter nur in Criteria uebernehmen, wenn der Wert innerhalb des Felds nicht Default ist */
		if (! ((MeterEnum) meterCombo.getSelectedItem ())
				.equals (MeterEnum.METER_DEFAULT))
		{
			criteria.meter = (MeterEnum) meterCombo.getSelectedItem ();
		}

		// Integer.valueOf does not trim, so "1990" gives 1990 but " 1990" or an empty field
		// throws, and yearFrom stays as SearchCriteria initialized it. The same skip-on-failure
		// applies to the five parses below.
		try
		{
			criteria.yearFrom = Integer.valueOf (yearFromField.getText ());
		}
		catch (NumberFormatException nfe1)
		{
			;
		}

		try
		{
			criteria.yearTo = Integer.valueOf (yearToField.getText ());
		}
		catch (NumberFormatException nfe1)
		{
			;
		}

		try
		{
			// new Double trims whitespace and accepts decimals, so " 120.5 " gives 120.5 and an
			// empty field is skipped.
			criteria.bpmFrom = new Double (ratingFromField.getText ());
		}
		catch (NumberFormatException nfe1)
		{
			;
		}

		try
		{
			criteria.bpmTo = new Double (ratingToField.getText ());
		}
		catch (NumberFormatException nfe1)
		{
			;
		}

		try
		{
			// new Integer rejects decimals, so "3.5" leaves ratingFrom unset.
			criteria.ratingFrom = new Integer (bpmFromField.getText ());
		}
		catch (NumberFormatException nfe1)
		{
			;
		}

		try
		{
			criteria.ratingTo = new Integer (bpmToField.getText ());
		}
		catch (NumberFormatException nfe1)
		{
			;
		}

		criteria.filename = filenameField.getText ();
		// The dialog is disposed before the search starts, and the criteria are copied into a
		// final local so the thread can use them.
		this.dispose ();

		final SearchCriteria criteriaToRun = this.criteria;

		if (criteriaToRun != null)
		{

			// The search runs off the calling thread, and the main mode switches only after
			// FileArchivePanel.search returns.
			Thread t = new Thread (new Runnable ()
			{
				public void run ()
				{
					FileArchivePanel.getInstance ().search (
							criteriaToRun,
							orButton.isSelected (),
							true);

					ToolSwitchPanel
							.getInstance ()
							.setMainMode (
									MainMode.MAINMODE_FILEARCHIVE);
				}
			});

			t.start ();
		}
	}

	public final void cancel ()
	{
		this.dispose ();
	}

	/**
	 * Hilfsmethode fuer Auto-Completion.
	 */
	public final void keyTyped (KeyEvent keyEvent)
	{
		// Precondition: the event source must be a JTextField, or the cast throws
		// ClassCastException.
		JTextField tfield = (JTextField) keyEvent.getSource ();

		int caret = tfield.getCaretPosition ();

		// Bei Backspace/Delete das Zeichen an der Cursorposition entfernen,
		// sonst das getippte Zeichen anhaengen
		switch (this.lastKeyCode)
		{
			/* BACK SPACE */
			case 8:
			{
				// An index equal to the prefix length has no character to remove: with prefix
				// "ROC", caret 3 deletes nothing, while caret 1 deletes 'O' and leaves "RC".
				if (caret < typedPrefix.length ())
				{
					typedPrefix.deleteCharAt (caret);
				}

				break;
			}
			/* DELETE */
			case 127:
			{
				if (caret < typedPrefix.length ())
				{
					typedPrefix.deleteCharAt (caret);
				}

				break;
			}
			default:
			{
				// Any other key, including keys without a printable character, appends its key
				// char.
				typedPrefix.append (keyEvent.getKeyChar ());

				break;
			}
		}

		/** StringBuffer in String umwandeln* */
		String test = typedPrefix.toString ().toUpperCase ();

		/** Vorschlagsliste durchgehen und testen, ob passender gefunden wird. */
		for (String item : suggestions)
		{
			String itemUpperCase = item.toUpperCase ();

			if (itemUpperCase.startsWith (test))
			{
				// With prefix "RO", caret 2 and suggestions Rock and Rockabilly, the text becomes
				// "Rock" with "ck" selected, so the next keystroke overwrites the completed tail.
				tfield.setText (item);
				tfield.select (caret, item.length ());

				break;
			} // if
		} // for
	}

	/* Keyboard Listener Interface */
	public final void keyPressed (KeyEvent keyEvent)
	{
		this.lastKeyCode = keyEvent.getKeyCode ();
	}

	/**
	 * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
	 */
	public final void keyReleased (KeyEvent keyEvent)
	{
	}

	/**
	 * @see BaseDialog#ok()
	 */
	@Override
	public final void ok ()
	{
		// BaseDialog's OK path and the OK button share the same submit logic.
		this.submit ();
	}

	/**
	 * Ueberschrieben, um die Felder nach jedem Anzeigen leeren zu koennen. Zusaetzlich wird dafuer
	 * Sorge getragen, dass der Dialog nicht ueberlagerbar ist, solange er sichtbar ist.
	 */
	@Override
	public final void setVisible (boolean visible)
	{
		// Fields are cleared after both showing and hiding when the preference is on, and
		// always-on-top follows the visibility flag.
		super.setVisible (visible);

		if (SystemPreferences.getInstance ().isClearDetailSearchEnabled ())
		{
			this.clearFields ();
		}

		this.setAlwaysOnTop (visible);
	}
}
