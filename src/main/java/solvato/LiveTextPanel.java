/*
 * Builds the live-text card: a show toggle, a tool bar and a wrapping text area whose content is
 * pushed to VideoRenderer's name while showing is enabled. Every control reads its starting state
 * from the shared SystemPreferences singleton and writes changes straight back to it, so the
 * renderer-side settings follow the widgets without further glue. UpperCaseFilter sits on the text
 * area's document and checks the uppercase toggle on each edit, so the toggle must exist before
 * any text is inserted. Focus that enters the panel is passed on to the text area with its content
 * selected.
 */
package solvato;

import com.l2fprod.common.swing.JFontChooser;
import com.solvato.preferences.SystemPreferences;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.net.URL;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * The TextPanel allows to display text on the video screen. The user can
 * change font, color, uppercase and alignment.
 * 
 * The panel itself consists of a tool bar with delete, font, uppercase,
 * alignment and color buttons, and a text area for the users text.
 * 
 */
public final class LiveTextPanel extends CardPanel {

	/**
	 * Package-visible so that ColorSwatchButton can read the current live-text color when it
	 * paints.
	 */
	final SystemPreferences preferences = SystemPreferences.getInstance();

	private SkinnableToggleButton uppercaseToggle;
	public AntialiasedTextArea textArea;
	private ThemedCheckBox showLiveTextBox;

	public LiveTextPanel() {
		super();
		final LiveTextPanel self = this;
		this.setOpaque(false);
		
        showLiveTextBox = new ThemedCheckBox(VideoSettingsPanel.localize("livetext/show"),
                                             preferences.getShowLivetext());
		MultiFireButton deleteButton = new MultiFireButton(VideoSettingsPanel.localize("livetext/delete"));
		deleteButton.setFocusable (true);
		MultiFireButton fontButton = new MultiFireButton(
				VideoSettingsPanel.localize("livetext/font"));
		fontButton.setFocusable (true);
		// When an icon resource is absent, the button falls back to a text label; the same pattern
		// repeats for the color and alignment buttons.
		URL imgUrl = getClass().getResource("/res/pics/widgets/video/b_video_uppercase.png");
		if (imgUrl == null) {
			uppercaseToggle = new SkinnableToggleButton (VideoSettingsPanel.localize("livetext/tt_uppercase"), preferences.getLivetextUppercase());
		} else {
			uppercaseToggle = new SkinnableToggleButton(new ImageIcon(imgUrl),
				preferences.getLivetextUppercase());
			uppercaseToggle.setMargin(new Insets(3, 3, 3, 3 ));
		}
		uppercaseToggle.setFocusable (true);
		uppercaseToggle.setToolTipText(VideoSettingsPanel.localize("livetext/tt_uppercase"));

		MultiFireButton colorButton;
		imgUrl = getClass().getResource("/res/pics/widgets/video/b_video_color.png");
		if (imgUrl == null) {
			colorButton = new MultiFireButton (VideoSettingsPanel.localize("livetext/tt_color"));
		} else {
			// The swatch button is used only when an icon exists, because its painting sizes the
			// color bar from getIcon(), which the text fallback would not have.
			colorButton = new ColorSwatchButton(this,
				new ImageIcon(imgUrl));
			colorButton.setMargin(new Insets(3, 3, 3, 3));
		}

		colorButton.setFocusable (true);
		colorButton.setToolTipText(VideoSettingsPanel.localize("livetext/tt_color"));
		colorButton.addActionListener(new ActionListener() {
			public final void actionPerformed(final ActionEvent actionevent) {
				Color c = JColorChooser.showDialog(self, colorButton
						.getToolTipText(), preferences.getLivetextColor());
				// showDialog returns null when the dialog is cancelled, and in that case the
				// stored color is left unchanged.
				if (c != null)
					preferences.setLivetextColor(c);
			}
		});
		
		SkinnableToggleButton topAlignButton;
		imgUrl = getClass().getResource("/res/pics/widgets/video/b_video_align_top.png");
		if (	imgUrl == null) {
			// The initial selection compares the stored alignment with SwingConstants codes: TOP
			// is 1, CENTER is 0 and BOTTOM is 3, which matches what alignAction writes.
			topAlignButton = new SkinnableToggleButton ("Top", 
					preferences.getLivetextAlignment() == 1);
			
		} else {
			topAlignButton = new SkinnableToggleButton(new ImageIcon(imgUrl),
					preferences.getLivetextAlignment() == 1);
			topAlignButton.setMargin(new Insets(3, 3, 3, 3));
		}
		
		topAlignButton.setFocusable (true);
		topAlignButton.setToolTipText(VideoSettingsPanel.localize("livetext/tt_top"));
		
		SkinnableToggleButton middleAlignButton;
		imgUrl = getClass().getResource("/res/pics/widgets/video/b_video_align_middle.png");
		if (	imgUrl == null) {
			middleAlignButton = new SkinnableToggleButton ("Middle", 
					preferences.getLivetextAlignment() == 0);
			
		} else {
			middleAlignButton = new SkinnableToggleButton(new ImageIcon(imgUrl),
					preferences.getLivetextAlignment() == 0);
			middleAlignButton.setMargin(new Insets(3, 3, 3, 3));
		}
		middleAlignButton.setFocusable(true);
		middleAlignButton.setToolTipText(VideoSettingsPanel.localize("livetext/tt_middle"));
		
		SkinnableToggleButton bottomAlignButton;
		imgUrl = getClass().getResource("/res/pics/widgets/video/b_video_align_bottom.png");
		if (	imgUrl == null) {
			bottomAlignButton = new SkinnableToggleButton ("Bottom", 
					preferences.getLivetextAlignment() == 3);
			
		} else {
			bottomAlignButton = new SkinnableToggleButton(new ImageIcon(imgUrl),
					preferences.getLivetextAlignment() == 3);
			bottomAlignButton.setMargin(new Insets(3, 3, 3, 3));
		}
		bottomAlignButton.setFocusable(true);
		bottomAlignButton.setToolTipText(VideoSettingsPanel.localize("livetext/tt_bottom"));
		
		ButtonGroup alignButtonGroup = new ButtonGroup();
		alignButtonGroup.add(topAlignButton);
		alignButtonGroup.add(middleAlignButton);
		alignButtonGroup.add(bottomAlignButton);
		ActionListener alignAction = new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Any state other than top or bottom, including no button selected, is stored as
				// CENTER.
				if (topAlignButton.isSelected())
					preferences.setLivetextAlignment(javax.swing.SwingConstants.TOP);
				else if (bottomAlignButton.isSelected())
					preferences.setLivetextAlignment(javax.swing.SwingConstants.BOTTOM);
				else
					preferences.setLivetextAlignment(javax.swing.SwingConstants.CENTER);
			}
		};
		
		topAlignButton.addActionListener(alignAction);
		middleAlignButton.addActionListener(alignAction);
		bottomAlignButton.addActionListener(alignAction);
    	
		textArea = new AntialiasedTextArea();
		textArea.setFocusable (true);
		textArea.setMinimumSize(new Dimension(0, 0));
		textArea.setRows(4);
		textArea.setTabSize(1);
		textArea.setFont(preferences.getLivetextFont(true));
		textArea.setLineWrap(true);

		 ((AbstractDocument) textArea.getDocument()).setDocumentFilter(new UpperCaseFilter());
		JScrollPane scrollPane = new JScrollPane(textArea);
		// Every insert or removal copies the trimmed text to the renderer, but only while the show
		// box is checked; attribute-only changes are ignored.
		textArea.getDocument().addDocumentListener(new DocumentListener(){
			public final void insertUpdate(final DocumentEvent documentevent) {
				if (showLiveTextBox.isSelected()) {
					VideoRenderer.getInstance().name = textArea.getText().trim();
				}	
			}

			public final void removeUpdate(final DocumentEvent documentevent) {
				insertUpdate(documentevent);
			}

			public final void changedUpdate(final DocumentEvent documentevent) {
			}
			
		});
		// The document listener is already attached, so this placeholder text fires insertUpdate,
		// but the unchecked show box keeps it from reaching the renderer.
		if ( !showLiveTextBox.isSelected() )
			textArea.setText("SolvaTo");
		showLiveTextBox.addActionListener(new ActionListener(){
			public final void actionPerformed(final ActionEvent actionevent) {
				preferences.setShowLivetext(showLiveTextBox.isSelected());
				// Checking the box publishes the current text, not trimmed here, and unchecking it
				// clears the renderer's name to an empty string.
				VideoRenderer.getInstance().name = showLiveTextBox.isSelected()?textArea.getText():"";
			}
		});
		deleteButton.addActionListener(new ActionListener() {
			public final void actionPerformed(final ActionEvent actionevent) {
				textArea.setText("");
				textArea.requestFocus();
			}
		});
		fontButton.addActionListener(new ActionListener() {
			public final void actionPerformed(final ActionEvent actionevent) {
				// A null result means the chooser was cancelled. Otherwise the font is stored and
				// then read back through the same flagged getter used at startup, so the text area
				// shows the form that preferences hand back rather than the raw choice.
				Font f = JFontChooser.showDialog(self, fontButton.getText(),
						preferences.getLivetextFont());
				if (f != null) {
					preferences.setLivetextFont(f);
					textArea.setFont(preferences.getLivetextFont(true));
				}
			}
		});

		uppercaseToggle.addActionListener(new ActionListener() {
			public final void actionPerformed(final ActionEvent actionevent) {
				preferences.setLivetextUppercase(uppercaseToggle.isSelected());
				// Switching uppercase on rewrites the existing text, trimmed and upper-cased.
				// Switching it off leaves the current text as it is and only stops later edits
				// from being converted.
				if (uppercaseToggle.isSelected()) {
					textArea.setText (textArea.getText().trim().toUpperCase());
					textArea.selectAll();
				}
				textArea.requestFocus();
			}
		});
				
		JPanel tb = new JPanel(new FlexMigLayout("fill, ins 0",
				"[grow 0, shrinkprio 200][fill, shrinkprio 300][grow 0]", "[fill]"));
		tb.setOpaque(false);
		tb.add(deleteButton,"wmin 0");
		tb.add(fontButton,"wmin 0");
		tb.add(uppercaseToggle);
		tb.add(new JSeparator(JSeparator.VERTICAL), "gapx 3 3");
		tb.add(topAlignButton);
		tb.add(middleAlignButton);
		tb.add(bottomAlignButton);
		tb.add(new JSeparator(JSeparator.VERTICAL), "gapx 3 3");
		tb.add(colorButton, "");

		this.setLayout(new FlexMigLayout("fill, insets 0 0 0 0, wrap 1",
							 "[fill]",
							 "[grow 0][grow 0][fill]"));
		this.add(showLiveTextBox);
		this.add(tb);
        this.add(scrollPane);
		
		// Focus that lands on the panel itself is passed on to the text area with everything
		// selected, so new typing replaces the old text.
		this.addFocusListener(new FocusListener() {
			public final void focusGained(final FocusEvent focusevent) {
				textArea.selectAll();
				textArea.requestFocus();
			}
			public final void focusLost(final FocusEvent focusevent) {
			}
		});
	}

	/**
	 * Upper-cases inserted and replacing text while the toggle is on. Removals are not overridden
	 * and pass through unchanged. Because the toggle is read on each call, text typed before
	 * switching on keeps its case.
	 */
	public final class UpperCaseFilter extends DocumentFilter {
		
		protected UpperCaseFilter () {
			super();
		}
		public final void insertString(FilterBypass fp, int offset, String str, AttributeSet attrs)
			throws BadLocationException {
			if (uppercaseToggle.isSelected()) {
				fp.insertString(offset, str.toUpperCase(), attrs);
			} else {
				fp.insertString(offset, str, attrs);			
			}
		}
		/**
		 * Handles edits that overwrite a range, including zero-length ones. The replaced span is
		 * removed as given, and only the new string is converted.
		 */
		public final void replace(FilterBypass fp, int offset, int length,String str, AttributeSet attrs)
			throws BadLocationException {
			if (uppercaseToggle.isSelected()) {
				fp.replace(offset, length, str.toUpperCase(), attrs);
			} else {
				fp.replace(offset, length, str, attrs);
			}
			
		}
	}
	
}
