/*
 * One row of the intelligent-group query editor: a panel with a field chooser, an operator or
 * comparison chooser and several value inputs that share one layout cell, of which only those
 * fitting the chosen field are shown. Listeners on every control copy each edit into the row's
 * QueryObject, while updateUI goes the other way and loads a stored QueryObject back into the
 * controls after setQueryObject has replaced it. updateElementVisibility decides which inputs are
 * visible and also records the chosen field in the query. The plus and minus buttons ask the
 * owning dialog to append a fresh row or to drop this one, and dropping the last row makes the
 * dialog add a new empty one.
 */
package com.solvato.widgets.filearchive.tree;

import com.solvato.id3.Id3DanceStyles;
import com.solvato.id3.Id3Genres;
import com.solvato.id3.MeterEnum;
import com.solvato.preferences.SystemPreferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Locale;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXDatePicker;

import solvato.BorderUtils;
import solvato.TextChangeCallback;
import solvato.FileArchiveTableModel;
import solvato.FlexMigLayout;
import solvato.IntelligentGroupDialog;
import solvato.MediaType2;
import solvato.Messages;
import solvato.MultiFireButton;
import solvato.OperatingSystem;
import solvato.SearchTextField;
import solvato.StarRating;
import solvato.TextLabel;
import solvato.ThemedComboBox;
import solvato.UiDefaultsRegistry;

public class IntelligentGroupSelectionObject {


	private JPanel mainPanel;
	private ThemedComboBox cb_selectionQuery;
	private IntelligentGroupQueryEnum[] selectionQueryValues;
	private ThemedComboBox cb_operators;
	private ThemedComboBox cb_comparison;
	private ThemedComboBox cb_genres;
	private Id3Genres genres;
	private Messages messages;
	private MultiFireButton b_add;
	private MultiFireButton b_remove;
	private IntelligentGroupDialog intelligentGroupDL;
	private SearchTextField tf_searchQuery;
	private ThemedComboBox cb_dancestyles;
	private Id3DanceStyles dancestyles;
	private ThemedComboBox cbox_meter;
	/**
	 * The model this row edits. The listeners read this field when they fire, so after
	 * setQueryObject they write into the new object.
	 */
	private QueryObject queryObject;
	private SearchTextField tf_from;
	private SearchTextField tf_to;
	private TextLabel l_hyphen;
	private StarRating p_rating_from;
	private StarRating p_rating_to;

	private Logger logger = Logger.getLogger(getClass().getName());
	private JXDatePicker datePicker_From;
	private JXDatePicker datePicker_To;
	private ThemedComboBox cb_mediaType;


	/**
	 * The QueryObject must exist before setupUI runs, because setupUI writes the default operator,
	 * comparison and field into it.
	 */
	public IntelligentGroupSelectionObject(
		IntelligentGroupDialog intelligentGroupDL) {
		this.intelligentGroupDL = intelligentGroupDL;
		this.messages = UiDefaultsRegistry.getLocalizer();
		queryObject = new QueryObject();

		setupUI();
	}


	private void setupUI() {
		mainPanel = new JPanel();
		mainPanel.setOpaque(false);
		mainPanel.setBorder(BorderUtils.createPanelBorder(mainPanel));

		selectionQueryValues = IntelligentGroupQueryEnum.values();

		cb_selectionQuery = new ThemedComboBox(selectionQueryValues);
		// Changing the field only refreshes visibility; updateElementVisibility is what stores the
		// new field in the query.
		cb_selectionQuery.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				updateElementVisibility();
			}
		});

		cb_operators = new ThemedComboBox(OperatorEnum.values());
		cb_operators.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				// The null and instanceof guards keep a cleared or foreign selection from reaching
				// the cast and the query.
				if (cb_operators.getSelectedItem() != null) {
					if (cb_operators.getSelectedItem() instanceof OperatorEnum) {
						OperatorEnum operatorEnum = (OperatorEnum) cb_operators
							.getSelectedItem();
						queryObject.setOperatorEnum(operatorEnum);
						updateElementVisibility();
					}
				}
			}
		});

		cb_comparison = new ThemedComboBox(ComparisonEnum.values());
		cb_comparison.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				if (cb_comparison.getSelectedItem() != null) {
					if (cb_comparison.getSelectedItem() instanceof ComparisonEnum) {
						ComparisonEnum comparisonEnum = (ComparisonEnum) cb_comparison
							.getSelectedItem();
						queryObject.setComparisonEnum(comparisonEnum);
						updateElementVisibility();
					}
				}
			}
		});

		cb_mediaType = new ThemedComboBox(MediaType2.getAll());
		cb_mediaType.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent itemEvent) {
				// The media type is stored as the MediaType2 item itself, not as its name.
				queryObject.setValue((MediaType2) cb_mediaType.getSelectedItem());
			}
		});

		genres = Id3Genres
			.getInstance(SystemPreferences.getInstance().g_getGenresListFile());
		cb_genres = new ThemedComboBox(genres);
		cb_genres.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent itemEvent) {
				// The genre box does not write the query directly; it fills the search field,
				// whose text listener copies that text into the query value.
				tf_searchQuery
					.setText(cb_genres.getSelectedItem().toString());
			}
		});

		dancestyles = Id3DanceStyles.getInstance(
			SystemPreferences.getInstance().g_getDanceStyleListFile());
		cb_dancestyles = new ThemedComboBox(dancestyles);
		cb_dancestyles.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent itemEvent) {
				tf_searchQuery.setText(
					cb_dancestyles.getSelectedItem().toString());
			}
		});

		cbox_meter = new ThemedComboBox(MeterEnum.values());
		cbox_meter.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent itemEvent) {
				// The meter is stored as the selected MeterEnum item, not as text.
				queryObject.setValue(cbox_meter.getSelectedItem());
			}
		});

		tf_searchQuery = new SearchTextField();
		tf_searchQuery.setIconEnabled(true);
		tf_searchQuery.addTextListener(new TextChangeCallback() {
			@Override
			public void runTask() {
				queryObject.setValue(tf_searchQuery.getText());
			}
		});

		tf_from = new SearchTextField();
		tf_from.setIconEnabled(true);
		tf_from.addTextListener(new TextChangeCallback() {
			@Override
			public void runTask() {
				// Bound texts are stored raw as strings; nothing here checks that they are
				// numeric.
				queryObject.setValueFrom(tf_from.getText());
			}
		});

		l_hyphen = new TextLabel(" - ");

		tf_to = new SearchTextField();
		tf_to.setIconEnabled(true);
		tf_to.addTextListener(new TextChangeCallback() {
			@Override
			public void runTask() {
				queryObject.setValueTo(tf_to.getText());
			}
		});

		b_add = new MultiFireButton("+");
		b_add.setOpaque(false);
		b_add.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				addQuery();
			}
		});
		// The "+" label is cleared in favour of the icon, so the button shows only the image.
		b_add.setText("");
		b_add.setIcon(
			new ImageIcon(getClass().getResource("/res/pics/icons/icon-plus" +
				".png")));

		b_remove = new MultiFireButton();
		b_remove.setIcon(new ImageIcon(getClass()
			.getResource("/res/pics/icons/icon-minus.png")));
		b_remove.setOpaque(false);
		b_remove.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				removeQuery();
			}
		});

		// The rating is written both on click and when the pointer leaves, so the lower bound
		// matches what the stars show once the mouse moves away.
		p_rating_from = new StarRating(true);
		p_rating_from.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				queryObject.setValueFrom(p_rating_from.getValue());
			}

			@Override
			public void mouseExited(MouseEvent e) {
				queryObject.setValueFrom(p_rating_from.getValue());
			}

		});

		// Same double update as the lower bound, but into the upper bound.
		p_rating_to = new StarRating(true);
		p_rating_to.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				queryObject.setValueTo(p_rating_to.getValue());
			}

			@Override
			public void mouseExited(MouseEvent e) {
				queryObject.setValueTo(p_rating_to.getValue());
			}

		});

		// The pickers write their date into the same from/to slots that the text fields and star
		// ratings use; which widget fills them depends on the chosen field.
		this.datePicker_From = new JXDatePicker();
		datePicker_From.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				queryObject.setValueFrom(datePicker_From.getDate());
			}
		});

		this.datePicker_To = new JXDatePicker();
		datePicker_To.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				queryObject.setValueTo(datePicker_To.getDate());
			}
		});


		// In MigLayout syntax, hidemode 3 lets hidden components take no space, so the value
		// widgets stacked in cell 2 0 below leave room only for those currently visible.
		mainPanel.setLayout(new FlexMigLayout(
			"fill , ins 0 , hidemode 3  ",
			" 2! [pref] 2! [pref] 2! [grow] 2! [pref]0![pref] 2!",
			"[pref]"));
		mainPanel.add(cb_selectionQuery, "cell 0 0");
		// Operators and comparison share cell 1 0; updateElementVisibility shows at most one of
		// them at a time.
		mainPanel.add(cb_operators, "cell 1 0 ");
		mainPanel.add(cb_comparison, "cell 1 0");
		mainPanel.add(tf_searchQuery,
			"cell 2 0 , grow , wmin 0 , hidemode 3 ");
		mainPanel.add(cb_genres,
			"cell 2 0 , width pref! , wmin 0 ,hidemode 3  ");
		mainPanel.add(cb_dancestyles,
			"cell 2 0 , width pref! , wmin 0 ,hidemode 3  ");
		mainPanel.add(cbox_meter,
			"cell 2 0 , grow , wmin 0 ,hidemode 3  ");
		mainPanel.add(tf_from, "cell 2 0 , grow , wmin 0 ,hidemode 3  ");
		mainPanel.add(p_rating_from,
			"cell 2 0 , grow , wmin 0 ,hidemode 3  ");
		mainPanel.add(datePicker_From,
			"cell 2 0 , grow , wmin 0 ,hidemode 3  ");
		mainPanel.add(l_hyphen,
			"cell 2 0 , width pref! , wmin 0 ,hidemode 3  ");
		mainPanel.add(tf_to, "cell 2 0 , grow , wmin 0 ,hidemode 3  ");
		mainPanel.add(p_rating_to,
			"cell 2 0 , grow , wmin 0 ,hidemode 3  ");
		mainPanel.add(datePicker_To,
			"cell 2 0 , grow , wmin 0 ,hidemode 3  ");
		mainPanel.add(cb_mediaType,
			"cell 2 0 , width pref! , wmin 0 ,hidemode 3  ");


		// OSX special handling
		if (OperatingSystem.isMac()) {
			b_add.putClientProperty("JButton.buttonType", "roundRect");
			b_remove.putClientProperty("JButton.buttonType", "roundRect");
			mainPanel.add(b_remove, "cell 3 0 , w 26!");
			mainPanel.add(b_add, "cell 4 0 , w 26!");
		}
		else {
			mainPanel.add(b_remove, "cell 4 0 , w pref!");
			mainPanel.add(b_add, "cell 5 0 , w pref!");
		}
		// Item listeners fire only when a selection changes, so the defaults shown at start are
		// pushed into the query by hand; otherwise an untouched row would carry no operator or
		// comparison.
		queryObject
			.setOperatorEnum((OperatorEnum) cb_operators.getSelectedItem());
		queryObject.setComparisonEnum(
			(ComparisonEnum) cb_comparison.getSelectedItem());
		updateElementVisibility();
	}


	/**
	 * Hides every chooser and value input, then shows only those that fit the selected field and,
	 * for numeric, rating and date fields, the selected operator. The seventeen constants of
	 * IntelligentGroupQueryEnum are split among the branches below, so the final else is reached
	 * by none of them; a new constant gets only the comparison box until it is added here.
	 */
	private void updateElementVisibility() {
		if (cb_selectionQuery.getSelectedItem() != null) {
			if (cb_selectionQuery.getSelectedItem() instanceof
				IntelligentGroupQueryEnum) {
				IntelligentGroupQueryEnum queryEnum =
					(IntelligentGroupQueryEnum) cb_selectionQuery
						.getSelectedItem();
				// The chosen field is written to the query here, so this method is also what keeps
				// the query's field current.
				queryObject.setIntelligentGroupQueryEnum(queryEnum);
				cb_operators.setVisible(false);
				cb_comparison.setVisible(false);
				tf_searchQuery.setVisible(false);
				cb_genres.setVisible(false);
				cb_dancestyles.setVisible(false);
				cbox_meter.setVisible(false);
				tf_from.setVisible(false);
				l_hyphen.setVisible(false);
				tf_to.setVisible(false);
				p_rating_from.setVisible(false);
				p_rating_to.setVisible(false);
				datePicker_From.setVisible(false);
				datePicker_To.setVisible(false);
				cb_mediaType.setVisible(false);
				// Plain text fields compare with the comparison box against whatever is typed.
				if (queryEnum.equals(
					IntelligentGroupQueryEnum.QUERY_ARTIST)
					|| queryEnum.equals(
					IntelligentGroupQueryEnum.QUERY_ALBUM)
					|| queryEnum.equals(
					IntelligentGroupQueryEnum.QUERY_COMMENT)
					|| queryEnum.equals(
					IntelligentGroupQueryEnum.QUERY_FILENAME)
					|| queryEnum.equals(
					IntelligentGroupQueryEnum.QUERY_TITLE)
					|| queryEnum.equals(
					IntelligentGroupQueryEnum.QUERY_VERSION)
					|| queryEnum.equals(
					IntelligentGroupQueryEnum.QUERY_COMPOSER)) {
					cb_comparison.setVisible(true);
					tf_searchQuery.setVisible(true);
				}
				else if (queryEnum.equals(
					IntelligentGroupQueryEnum.QUERY_DANCESTYLE)) {
					cb_comparison.setVisible(true);
					tf_searchQuery.setVisible(true);
					cb_dancestyles.setVisible(true);
				}
				else if (queryEnum.equals(
					IntelligentGroupQueryEnum.QUERY_GENRE)) {
					cb_comparison.setVisible(true);
					tf_searchQuery.setVisible(true);
					cb_genres.setVisible(true);
				}
				else if (queryEnum.equals(
					IntelligentGroupQueryEnum.QUERY_METER)) {
					cb_comparison.setVisible(true);
					cbox_meter.setVisible(true);
				}
				else if (queryEnum.equals(IntelligentGroupQueryEnum.QUERY_BPM)
					|| queryEnum.equals(
					IntelligentGroupQueryEnum.QUERY_YEAR)
					|| queryEnum
					.equals(IntelligentGroupQueryEnum.QUERY_HITS)) {
					cb_operators.setVisible(true);
					// The casts assume cb_operators always holds an OperatorEnum, which holds as
					// it is filled only from OperatorEnum.values().
					tf_searchQuery.setVisible(
						((OperatorEnum) cb_operators.getSelectedItem())
							.equals(
								OperatorEnum.OPERATOR_ENUM_EQUAL_TO)
							|| ((OperatorEnum) cb_operators
							.getSelectedItem()).equals(
							OperatorEnum.OPERATOR_ENUM_NOT_EQUAL_TO));
					tf_from.setVisible(
						((OperatorEnum) cb_operators.getSelectedItem())
							.equals(
								OperatorEnum.OPERATOR_ENUM_GREATER_THAN_OR_EQUAL_TO)
							|| ((OperatorEnum) cb_operators
							.getSelectedItem()).equals(
							OperatorEnum.OPERATOR_ENUM_FROM_TO));
					l_hyphen.setVisible(
						((OperatorEnum) cb_operators.getSelectedItem())
							.equals(OperatorEnum.OPERATOR_ENUM_FROM_TO));
					tf_to.setVisible(
						((OperatorEnum) cb_operators.getSelectedItem())
							.equals(
								OperatorEnum.OPERATOR_ENUM_LESS_THAN_OR_EQUAL_TO)
							|| ((OperatorEnum) cb_operators
							.getSelectedItem()).equals(
							OperatorEnum.OPERATOR_ENUM_FROM_TO));
				}
				else if (queryEnum
					.equals(IntelligentGroupQueryEnum.QUERY_RATING)) {
					cb_operators.setVisible(true);
					p_rating_from.setVisible(
						((OperatorEnum) cb_operators.getSelectedItem())
							.equals(
								OperatorEnum.OPERATOR_ENUM_GREATER_THAN_OR_EQUAL_TO)
							|| ((OperatorEnum) cb_operators
							.getSelectedItem()).equals(
							OperatorEnum.OPERATOR_ENUM_FROM_TO)
							|| ((OperatorEnum) cb_operators
							.getSelectedItem()).equals(
							OperatorEnum.OPERATOR_ENUM_EQUAL_TO)
							|| ((OperatorEnum) cb_operators
							.getSelectedItem()).equals(
							OperatorEnum.OPERATOR_ENUM_NOT_EQUAL_TO));
					l_hyphen.setVisible(
						((OperatorEnum) cb_operators.getSelectedItem())
							.equals(OperatorEnum.OPERATOR_ENUM_FROM_TO));
					p_rating_to.setVisible(
						((OperatorEnum) cb_operators.getSelectedItem())
							.equals(
								OperatorEnum.OPERATOR_ENUM_LESS_THAN_OR_EQUAL_TO)
							|| ((OperatorEnum) cb_operators
							.getSelectedItem()).equals(
							OperatorEnum.OPERATOR_ENUM_FROM_TO));
				}
				else if (queryEnum.equals(
					IntelligentGroupQueryEnum.QUERY_LAST_PLAYED)
					|| queryEnum.equals(
					IntelligentGroupQueryEnum.QUERY_IMPORT_TIME)) {
					cb_operators.setVisible(true);

					datePicker_From.setVisible(
						((OperatorEnum) cb_operators.getSelectedItem())
							.equals(
								OperatorEnum.OPERATOR_ENUM_GREATER_THAN_OR_EQUAL_TO)
							|| ((OperatorEnum) cb_operators
							.getSelectedItem()).equals(
							OperatorEnum.OPERATOR_ENUM_FROM_TO)
							|| ((OperatorEnum) cb_operators
							.getSelectedItem()).equals(
							OperatorEnum.OPERATOR_ENUM_EQUAL_TO)
							|| ((OperatorEnum) cb_operators
							.getSelectedItem()).equals(
							OperatorEnum.OPERATOR_ENUM_NOT_EQUAL_TO));
					l_hyphen.setVisible(
						((OperatorEnum) cb_operators.getSelectedItem())
							.equals(OperatorEnum.OPERATOR_ENUM_FROM_TO));
					datePicker_To.setVisible(
						((OperatorEnum) cb_operators.getSelectedItem())
							.equals(
								OperatorEnum.OPERATOR_ENUM_LESS_THAN_OR_EQUAL_TO)
							|| ((OperatorEnum) cb_operators
							.getSelectedItem()).equals(
							OperatorEnum.OPERATOR_ENUM_FROM_TO));

				}
				else if (queryEnum.equals(
					IntelligentGroupQueryEnum.QUERY_MEDIA_TYPE)) {
					cb_comparison.setVisible(true);
					cb_mediaType.setVisible(true);
				}
				else {
					cb_comparison.setVisible(true);
				}
				// Visibility changes alter the layout of the shared cell, so the panel is
				// revalidated to reflow.
				mainPanel.revalidate();
			}
		}
	}


	/**
	 * Queryable fields. Each constant carries an id equal to its position, a short key returned by
	 * getName (the file name uses "src") and a FileArchiveTableModel column value that toString
	 * returns, so the field combo box shows that column value.
	 */
	@SuppressWarnings("hiding")
	public enum IntelligentGroupQueryEnum {

		QUERY_ARTIST(0, "artist", FileArchiveTableModel.colArtist), //$NON-NLS-1$
		QUERY_TITLE(1, "title", FileArchiveTableModel.colTitle), //$NON-NLS-1$
		QUERY_ALBUM(2, "album", FileArchiveTableModel.colAlbum), //$NON-NLS-1$
		QUERY_YEAR(3, "year", FileArchiveTableModel.colYear), //$NON-NLS-1$
		QUERY_GENRE(4, "genre", FileArchiveTableModel.colGenre), //$NON-NLS-1$
		QUERY_DANCESTYLE(5, "dancestyle", FileArchiveTableModel.colDanceStyle), //$NON-NLS-1$
		QUERY_COMMENT(6, "comment", FileArchiveTableModel.colComments), //$NON-NLS-1$
		QUERY_BPM(7, "bpm", FileArchiveTableModel.colBpm), //$NON-NLS-1$
		QUERY_RATING(8, "rating", FileArchiveTableModel.colRating), //$NON-NLS-1$
		QUERY_FILENAME(9, "src", FileArchiveTableModel.colFilePath), //$NON-NLS-1$
		QUERY_VERSION(10, "version", FileArchiveTableModel.colVersion), //$NON-NLS-1$
		QUERY_METER(11, "meter", FileArchiveTableModel.colMeter), //$NON-NLS-1$
		QUERY_LAST_PLAYED(12, "lastplayed", FileArchiveTableModel.colLastPlayed), //$NON-NLS-1$
		QUERY_COMPOSER(13, "composer", FileArchiveTableModel.colComposer), //$NON-NLS-1$
		QUERY_HITS(14, "hits", FileArchiveTableModel.colHits), //$NON-NLS-1$
		QUERY_IMPORT_TIME(15, "importtime", FileArchiveTableModel.colImportTime), //$NON-NLS-1$
		QUERY_MEDIA_TYPE(16, "mediatype", FileArchiveTableModel.colMediaType); //$NON-NLS-1$

		@SuppressWarnings("all")
		public int id;
		private transient String name;
		private transient String querry;


		IntelligentGroupQueryEnum(int id, String name, String querry) {
			this.id = id;
			this.name = name;
			this.querry = querry;
		}


		public final String getName() {
			return this.name;
		}


		@Override
		public final String toString() {
			return querry;
		}
	}


	/**
	 * Operators for numeric, rating and date fields. toString picks the German or English label by
	 * the language of the default locale; only the range has different wording, e.g. "von -> bis"
	 * under a German locale and "from -> to" otherwise.
	 */
	public enum OperatorEnum {

		OPERATOR_ENUM_FROM_TO(0, "from -> to", "von -> bis"), //$NON-NLS-1$ //$NON-NLS-2$
		OPERATOR_ENUM_EQUAL_TO(1, "=", "="), //$NON-NLS-1$ //$NON-NLS-2$
		OPERATOR_ENUM_NOT_EQUAL_TO(2, "\u2260", "\u2260"), //$NON-NLS-1$ //$NON-NLS-2$
		OPERATOR_ENUM_GREATER_THAN_OR_EQUAL_TO(3, "\u2265", "\u2265"), //$NON-NLS-1$
		//$NON-NLS-2$
		OPERATOR_ENUM_LESS_THAN_OR_EQUAL_TO(4, "\u2264", "\u2264"); //$NON-NLS-1$ //$NON-NLS-2$

		
		private int id;
		private transient String nameEN;
		private transient String nameDE;
		private transient Locale locale;


		OperatorEnum(int id, String nameEN, String nameDE) {
			this.id = id;
			this.nameEN = nameEN;
			this.nameDE = nameDE;
		}


		@Override
		public final String toString() {
			// The locale is read once per constant and cached, so later changes to the default
			// locale do not change the labels shown.
			if (locale == null) {
				locale = Locale.getDefault();
			}
			// Only the language part is compared, so any German-language locale, whatever its
			// country, gets the German label.
			if (locale.getLanguage().equals(Locale.GERMAN.getLanguage())) {
				return nameDE;
			}
			else {
				return nameEN;
			}
		}
	}


	/**
	 * Text comparisons for string, list and media-type fields, labelled in German or English by
	 * the same cached-locale rule as OperatorEnum; here all four labels differ between the two
	 * languages.
	 */
	public enum ComparisonEnum {

		OPERATOR_ENUM_CONTAINS(0, "contains", "enth\u00e4lt"), //$NON-NLS-1$
		//$NON-NLS-2$
		OPERATOR_ENUM_CONTAINS_NOT(1, "contains not", "enth\u00e4lt nicht"), //$NON-NLS-1$ //$NON-NLS-2$
		OPERATOR_ENUM_IS(2, "is", "ist"), //$NON-NLS-1$ //$NON-NLS-2$
		OPERATOR_ENUM_IS_NOT(3, "is not", "ist nicht"); //$NON-NLS-1$ //$NON-NLS-2$

		
		private int id;
		private transient String nameEN;
		private transient String nameDE;
		private transient Locale locale;


		ComparisonEnum(int id, String nameEN, String nameDE) {
			this.id = id;
			this.nameEN = nameEN;
			this.nameDE = nameDE;
		}


		@Override
		public final String toString() {
			if (locale == null) {
				locale = Locale.getDefault();
			}
			if (locale.getLanguage().equals(Locale.GERMAN.getLanguage())) {
				return nameDE;
			}
			else {
				return nameEN;
			}
		}
	}


	/**
	 * Takes this row's query out of the dialog's list and its panel out of the dialog's content
	 * panel, but only when that content panel is really its parent. If the list is then empty a
	 * fresh row is added, so the dialog always keeps one editable query.
	 */
	private void removeQuery() {
		IntelligentGroupDialog parent = this.intelligentGroupDL;
		IntelligentGroupSelectionObject selectionObject = this;

		if (selectionObject != null) {
			if (parent.queryObjects.contains(selectionObject.getQueryObject())) {
				parent.queryObjects.remove(selectionObject.getQueryObject());
			}
			if (selectionObject.getMainPanel().getParent() != null
				&& selectionObject.getMainPanel()
				.getParent() == parent.contentPanel) {
				parent.contentPanel.remove(selectionObject.getMainPanel());
			}
			// keep at least one query row in the dialog
			if (parent.queryObjects.size() <= 0) {
				parent.addSelectionPanel(
					new IntelligentGroupSelectionObject(parent));
			}

			// The content panel is relaid and the dialog repainted so the removed row disappears
			// at once.
			parent.contentPanel.doLayout();
			parent.repaint();
		}
	}


	/**
	 * The new row gets its own fresh QueryObject; placing it is left to the dialog.
	 */
	private void addQuery() {

		IntelligentGroupDialog parent = this.intelligentGroupDL;

		parent.addSelectionPanel(new IntelligentGroupSelectionObject(parent));
	}


	public JPanel getMainPanel() {
		return this.mainPanel;
	}


	public QueryObject getQueryObject() {
		return this.queryObject;
	}


	/**
	 * Replaces the model without touching the controls; call updateUI afterwards to show its
	 * values.
	 */
	public void setQueryObject(QueryObject queryObject) {
		this.queryObject = queryObject;
	}


	/**
	 * Loads the stored query into the controls. The field is set first, so its listener shows the
	 * right inputs before values arrive; setting comparison and operator fires their listeners,
	 * which write the same values back and refresh visibility again.
	 */
	@SuppressWarnings("boxing")
	public void updateUI() {
		if (queryObject == null) {
			return;
		}

		cb_selectionQuery.setSelectedItem(queryObject.getIntelligentGroupQueryEnum());
		cb_comparison.setSelectedItem(queryObject.getComparisonEnum());
		cb_operators.setSelectedItem(queryObject.getOperatorEnum());
		// Null values become empty text rather than the word "null".
		tf_from.setText(String.valueOf(queryObject.getValueFrom() == null ? "" : queryObject.getValueFrom())); //$NON-NLS-1$
		tf_to.setText(String.valueOf(queryObject.getValueTo() == null ? "" : queryObject.getValueTo())); //$NON-NLS-1$
		tf_searchQuery.setText(String.valueOf(queryObject.getValue() == null ? "" : queryObject.getValue())); //$NON-NLS-1$

		if (cb_selectionQuery.getSelectedItem()
			.equals(IntelligentGroupQueryEnum.QUERY_GENRE)) {
			// Selecting a genre or dance style also fires that box's listener, which copies the
			// item's text into the search field.
			this.cb_genres.setSelectedItem(queryObject.getValue() != null ? queryObject.getValue() : 0);
		}
		else if (cb_selectionQuery.getSelectedItem()
			.equals(IntelligentGroupQueryEnum.QUERY_DANCESTYLE)) {
			this.cb_dancestyles.setSelectedItem(queryObject.getValue() != null ? queryObject.getValue() : 0);
		}
		else if (cb_selectionQuery.getSelectedItem().equals(IntelligentGroupQueryEnum.QUERY_MEDIA_TYPE)) {
			if (queryObject.getValue() != null) {
				// The stored media type is read back as a name and looked up; an unknown name
				// selects MEDIA_TYPE_UNKNOWN.
				String mtString = (String) queryObject.getValue();
				MediaType2 selectedMt = MediaType2.fromName(mtString);
				cb_mediaType.setSelectedItem(selectedMt != null ? selectedMt : MediaType2.MEDIA_TYPE_UNKNOWN);
			}
		}
		else if (cb_selectionQuery.getSelectedItem()
			.equals(IntelligentGroupQueryEnum.QUERY_METER)) {
			this.cbox_meter.setSelectedItem(queryObject.getValue() != null ? queryObject.getValue() : 0);
		}
		else if (cb_selectionQuery.getSelectedItem()
			.equals(IntelligentGroupQueryEnum.QUERY_RATING)) {
			// String.valueOf turns a null bound into "null", so this test skips null and empty
			// bounds alike. Any other bound must be integer text, e.g. "3" sets three stars, or
			// Integer.valueOf throws.
			if (!String.valueOf(queryObject.getValueFrom()).equals("null")
				&& String.valueOf(queryObject.getValueFrom()).length() > 0) { //$NON-NLS-1$
				p_rating_from.setValue(Integer
					.valueOf(String.valueOf(queryObject.getValueFrom())));
			}
			if (!String.valueOf(queryObject.getValueTo()).equals("null")
				&& String.valueOf(queryObject.getValueTo()).length() > 0) { //$NON-NLS-1$
				p_rating_to.setValue(Integer
					.valueOf(String.valueOf(queryObject.getValueTo())));
			}
		}

		// Revalidation is needed because the selections above may have changed which inputs are
		// visible.
		mainPanel.revalidate();
	}


	@SuppressWarnings("all") //rejects the compiler warning of the super call
	@Override
	public boolean equals(Object obj) {

		return super.equals(obj);
	}
}
