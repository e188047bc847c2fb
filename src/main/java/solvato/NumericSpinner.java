/*
 * Spinner whose value follows the text as the user types, not only on commit. init attaches a key
 * listener to the default editor's text field. The listener parses the text with the
 * default-locale number format and sets the result as a Double. The getValue helpers convert
 * between Double and Integer values.
 */
package solvato;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.UIManager;

public class NumericSpinner extends JSpinner {

	


	public NumericSpinner(SpinnerModel spinnernumbermodel) {
		super(spinnernumbermodel);
		init();
	}
	

	public void init() {

		final JFormattedTextField textField = getTextField();
		textField.addKeyListener(new KeyAdapter() {
			public final void keyReleased(KeyEvent keyevent) {
				String value = textField.getText();
				try {
					int caretPos = textField.getCaretPosition();
					// Text that cannot be parsed throws and leaves the value unchanged.
					Number number = NumberFormat.getNumberInstance().parse(value);					
					setValue(number.doubleValue());
					try {
						// Setting the value can reformat the text and move the caret; restoring
						// the old position fails quietly if the new text is shorter.
						textField.setCaretPosition(caretPos);
					} catch (Exception ex) {
					}
				
				} catch (ParseException parseexception) {
				}

			}
		});

	}
	
	public NumericSpinner() {
		init();
	}
	
	@Override
	public void setModel(SpinnerModel model) {
		
		super.setModel(model);
		
		// Changing the model can replace the editor and its text field, so the key listener is
		// attached again.
		init();
		
	}

	protected void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		if (UIManager.getBoolean("um.antialiased")) {
			g2d.addRenderingHints(UiRenderingConfig.renderingHints);
		}
		super.paintComponent(g2d);
	}

	public JFormattedTextField getTextField() {
		javax.swing.JComponent jcomponent = getEditor();
		if (jcomponent instanceof javax.swing.JSpinner.DefaultEditor) {
			return ((javax.swing.JSpinner.DefaultEditor) jcomponent).getTextField();
		} else {
			return null;
		}
	}
	public Double getValueDouble() {
		Object value = getValue();
		if (value instanceof Double) {
			return (Double)value;
		} else if (value instanceof Integer) {
			try {
				Integer i = (Integer)value;				
				return i.doubleValue();				
			} catch (Exception ex) {
				return null;
			}
		} else 
			return null;
	}
	public Integer getValueInteger() {
		Object value = getValue();
		if (value == null)
			return null;
		else if (value instanceof Double) {
				try {
					Double d = (Double)value;				
					// Truncates toward zero, so 3.7 becomes 3 and -3.7 becomes -3.
					return d.intValue();				
				} catch (Exception ex) {
					return null;
				}
		} else if (value instanceof Integer) {
				return (Integer)value;
		} else
			return null;
	}

	
	
}
