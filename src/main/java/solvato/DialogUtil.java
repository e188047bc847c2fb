/*
 * Provides static helpers that show Swing option, message, confirm and input dialogs. Most of them
 * hand straight to the inherited JOptionPane statics with fixed option and message types. Several
 * wrap the message in an HTML div of a fixed pixel width so that Swing wraps long text; they use
 * messageWidth unless the caller passes a width. showModalDialog builds its own pane so it can
 * keep the dialog on top and turn the answer into an int. When OperatingSystem.isMac() is true,
 * confirmThenRun and promptInputInto show Quaqua sheets and act inside a listener rather than on a
 * return value; otherwise they use blocking JOptionPane dialogs.
 */
package solvato;

import ch.randelshofer.quaqua.JSheet;
import ch.randelshofer.quaqua.SheetEvent;
import ch.randelshofer.quaqua.SheetListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class DialogUtil extends JOptionPane {
	
	/**
	 * Pixel width of the HTML div used by showWrappedOptionDialog, showSizedOptionDialog,
	 * showHtmlMessage and showHtmlConfirm. showWrappedOptionDialogWithWidth, showHtmlOptionDialog
	 * and wrap take their width from the caller instead.
	 */
	private static int messageWidth = 500;
	private static Logger logger = Logger.getLogger(DialogUtil.class.getName());

	
	/**
	 * The inherited static show methods build plain JOptionPane instances, so this 100-character
	 * line limit applies only to DialogUtil instances, such as the pane built in showModalDialog.
	 */
	@Override
	public int getMaxCharactersPerLineCount() {
		return 100;
	}
	
	public DialogUtil(){super();}
	/**
	 * Used by showModalDialog. The arguments follow JOptionPane's order (message, messageType,
	 * optionType, icon, options, initialValue), so the parameter i receives the option type.
	 */
	private DialogUtil(Object message, int messageType, int i,
			Icon object, Object[] objects, Object object2) {
		super(message, messageType, i, object, objects, object2);
	}
	/**
	 * Shows a question dialog with Yes and No buttons, using the first string as the message and
	 * the second as the title. It returns YES_OPTION, NO_OPTION or CLOSED_OPTION.
	 */
	public static int showChoiceDialog(Container c,String string,String s,int ii) {
		return showOptionDialog(c,string, s, JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE,null, null, null);
	}
	
	
	
	/**
	 * Asks the same Yes/No question as showChoiceDialog, but through a DialogUtil pane, so the
	 * 100-character line limit applies and the dialog stays above other windows.
	 */
	public static int showModalDialog(Container c,String string,String s,int ii) {
		 
	        String title = s;
	        String msg = string;
	        Component parent = c;
	        int optionType = JOptionPane.YES_NO_OPTION;
	        int messageType = QUESTION_MESSAGE;
	        Icon icon = null;
	        
	        DialogUtil optionPane = new DialogUtil(msg,
	                                        messageType,
	                                        optionType,
	                                        icon,
	                                        null,
	                                        null);

	        optionPane.setInitialValue(null);

	        // With no parent, the root frame supplies only the component orientation; createDialog
	        // still receives the original parent, which may be null.
	        Component parentComponent = parent == null ?
	                getRootFrame() : parent;
	        optionPane.setComponentOrientation(parentComponent.getComponentOrientation());


	        JDialog dialog = optionPane.createDialog(parent,title);

	        optionPane.selectInitialValue();
	        dialog.setAlwaysOnTop(true);
	        // The dialog from createDialog is modal, so show blocks until the user answers or
	        // closes it, and dispose then releases the window.
	        dialog.show();
	        dialog.dispose();

	        Object selectedValue = optionPane.getValue();
	        // getValue holds an Integer for the pressed button. Any other value, such as null
	        // after the window is closed, leaves the result at -1, which equals CLOSED_OPTION.
	        int result = -1;
	        if(selectedValue != null && (selectedValue instanceof Integer)){
	        	result = ((Integer)selectedValue).intValue();
	        }
	        
	        return result;
	}
	
	
	
	
	
	/**
	 * The caller chooses both the option type and, through ii, the message type.
	 */
	public static int showCustomOptionDialog(Container c,String string,String s,int optionType,int ii) {
		return showOptionDialog(c,string, s, optionType,ii,null,null,null);
	}
	
	/**
	 * Shows one default button under the look and feel's default message title. It returns 0 when
	 * the button is pressed or -1 when the dialog is closed.
	 */
	public static int showMessage(Container c,String string) {
		return showOptionDialog(c,string, UIManager.getString("OptionPane.messageDialogTitle"), JOptionPane.DEFAULT_OPTION,JOptionPane.INFORMATION_MESSAGE,null, null, null);
	}
	
	/**
	 * Shows the same information dialog as showPlainOptionDialog, but wrapped at messageWidth
	 * pixels through showHtmlOptionDialog.
	 */
	public static int showWrappedOptionDialog(Container c,String string,String s) {
		return showHtmlOptionDialog(messageWidth,c,string, s, JOptionPane.DEFAULT_OPTION,JOptionPane.INFORMATION_MESSAGE,null, null, null);
	}
	
	public static int showWrappedOptionDialogWithWidth(Container c, int width,String string,String s) {
		return showHtmlOptionDialog(width,c,string, s, JOptionPane.DEFAULT_OPTION,JOptionPane.INFORMATION_MESSAGE,null, null, null);
	}
	
	public static int showPlainOptionDialog(Container c,String string,String s) {
		return showOptionDialog(c,string, s, JOptionPane.DEFAULT_OPTION,JOptionPane.INFORMATION_MESSAGE,null, null, null);
	}
	
	/**
	 * Shows an error-styled Yes/No dialog and returns YES_OPTION, NO_OPTION or CLOSED_OPTION.
	 */
	public static int showFixedOptionDialog(Container c,String string,String s,int ii,int i) {
		return showOptionDialog(c,string, s, JOptionPane.YES_NO_OPTION,JOptionPane.ERROR_MESSAGE,null, null, null);
	}
	
	public static int showHtmlOptionDialog(
			int width, Component parentComponent, String message, String title,
            int optionType,int messageType,Icon icon,Object[] options,Object initialValue
            ) {
		// Swing renders a string that starts with html as HTML, and the div's CSS width makes the
		// text wrap. For example, width 300 gives a div styled width:300px around the message. The
		// message is inserted unescaped, so any markup in it is rendered.
		message = "<html><div style=\"width:" + width  + "px;\">" + message + "</div></html>";
		return showOptionDialog(parentComponent, message, title, optionType, messageType, icon, null, null);
	}
	
	public static int showSizedOptionDialog(Component parentComponent, 
            Object message, String title,
            int optionType,int messageType,Icon icon,Object[] options,Object initialValue) {
	
		// The message is an Object and becomes text through string concatenation, so a null
		// message shows as the word null.
		message = "<html><div style=\"width:" + DialogUtil.messageWidth + "px;\">" + message + "</div></html>";
		return showOptionDialog(parentComponent, message, title, optionType, JOptionPane.YES_NO_OPTION, null, null, null);
	}
	
	/**
	 * The last argument fills showMessageDialog's message-type slot, so it selects the icon and
	 * style.
	 */
	public static void showHtmlMessage(Component parentComponent, 
            Object message, String title,
            int optionType) {
	
		message = "<html><div style=\"width:" + DialogUtil.messageWidth + "px;\">" + message + "</div></html>";
		showMessageDialog(parentComponent, message, title, optionType);
	}
	
	/**
	 * Returns showConfirmDialog's answer for the buttons of the given option type, with the
	 * message wrapped at messageWidth.
	 */
	public static int showHtmlConfirm(Component parentComponent, 
            Object message, String title,
            int optionType) {
	
		message = "<html><div style=\"width:" + DialogUtil.messageWidth + "px;\">" + message + "</div></html>";
		return showConfirmDialog(parentComponent, message, title, optionType);
	}	
	
	
	
	
	/**
	 * Runs onConfirmed only when the user picks Yes. No, closing the dialog, or a null runnable
	 * does nothing.
	 */
	public static void confirmThenRun(final Runnable onConfirmed,Component c,Object message,String title,int type){
		if(OperatingSystem.isMac()){
			// The sheet delivers its answer to the listener's optionSelected, so the work runs
			// there rather than after this call.
			JSheet.showConfirmSheet(c,message,JOptionPane.YES_NO_OPTION,new SheetListener() {
				
				@Override
				public final void optionSelected(final SheetEvent evt) {
					if(evt.getOption() == JOptionPane.YES_OPTION){
						if(onConfirmed!=null)
							onConfirmed.run();
					}
				}
			});
		}
		else{
        	// Outside Mac, the standard confirm dialog blocks and its result is tested here.
        	int result = showConfirmDialog(c, message, title, JOptionPane.YES_NO_OPTION);
        	
            if (result == JOptionPane.YES_OPTION) {
            	if(onConfirmed!=null)
            		onConfirmed.run();
            }
		}
	}

	
	public static void showMessageOnActiveFrame(String message,String title,int type){
        // JFrame.getFrames returns every frame the application has created, visible or not. If no
        // frame exists yet, index 0 throws ArrayIndexOutOfBoundsException.
        Frame frame = JFrame.getFrames()[0];

        showMessageDialog( frame , message, title, JOptionPane.OK_OPTION ); 
	}
	
	/**
	 * Stores the entered value in task.payload and then runs the task: on Mac from the sheet
	 * listener, elsewhere right after the blocking input dialog. On the non-Mac path a cancelled
	 * dialog yields null, and the task still runs with that null payload. A null task skips both
	 * steps.
	 */
	public static void promptInputInto(final AbstractTask task, Component c, String message, String title,
            int messageType, Icon icon, Object[] values, String initialValue){
		if(OperatingSystem.isMac()){
	        JSheet.showInputSheet(c, message, JOptionPane.PLAIN_MESSAGE, null, null, initialValue , new SheetListener() {
	            
	            public final void optionSelected(SheetEvent evt) {
	                Object input = evt.getInputValue();
	                
	                if (task != null) {
	                	task.payload = input;
	                	task.run();
	                }
	                
	            }
	        });
			
		}
		else{
			Object input = showInputDialog(c, message, title,
			            JOptionPane.PLAIN_MESSAGE, null, null, initialValue);
			if (task != null) {
				task.payload = input;
				task.run();
	        }
		}
    }
	
	


	/**
	 * Plain information message without a parent; type is the JOptionPane message type.
	 */
	public static void showMessage(String message, String title, int type) {
		showMessageDialog(null, message, title, type);
	}

	/**
	 * Shows an information message with an explicit title and parent, as a counterpart to the
	 * parentless overload above.
	 */
	public static void showMessage(Component c, String message, String title) {
		showMessageDialog(c, message, title, JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * The message is wrapped to the given pixel width.
	 */
	public static void showMessage(Component c, int width, String message, String title) {
		// wrap builds the same fixed-width div as showHtmlOptionDialog.
		showMessageDialog(c, wrap(width, message), title, JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Adds a three-argument showMessageDialog that defaults to the information type.
	 */
	public static void showMessageDialog(Component c, Object message, String title) {
		showMessageDialog(c, message, title, JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * A message with the buttons of the option type; the answer is not needed.
	 */
	public static void showMessageDialog(Component c, Object message, String title, int optionType, int messageType) {
		showOptionDialog(c, message, title, optionType, messageType, null, null, null);
	}

	/**
	 * Behaves the same as showMessage(String, String, int).
	 */
	public static void showDialog(String message, String title, int type) {
		showMessageDialog(null, message, title, type);
	}

	public static void showInfo(Component c, String message) {
		// The title comes from the look and feel's OptionPane.messageDialogTitle default.
		showMessageDialog(c, message, UIManager.getString("OptionPane.messageDialogTitle"), JOptionPane.INFORMATION_MESSAGE);
	}

	public static void showError(Component c, String message) {
		showMessageDialog(c, message, UIManager.getString("OptionPane.messageDialogTitle"), JOptionPane.ERROR_MESSAGE);
	}

	public static void showError(Component c, String message, String title) {
		showMessageDialog(c, message, title, JOptionPane.ERROR_MESSAGE);
	}

	public static void showError(Component c, int width, String message, String title) {
		showMessageDialog(c, wrap(width, message), title, JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * showErrorDialog and showErrorMessage both forward to showError with unchanged arguments.
	 */
	public static void showErrorDialog(Component c, String message, String title) {
		showError(c, message, title);
	}

	public static void showErrorMessage(Component c, String message, String title) {
		showError(c, message, title);
	}

	public static void showWarning(Component c, String message, String title) {
		showMessageDialog(c, message, title, JOptionPane.WARNING_MESSAGE);
	}

	public static void showWarningDialog(Component c, String message) {
		showMessageDialog(c, message, UIManager.getString("OptionPane.messageDialogTitle"), JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * showConfirm, confirm and the four-argument showConfirmationDialog all return
	 * JOptionPane.showConfirmDialog's result unchanged.
	 */
	public static int showConfirm(Component c, Object message, String title, int optionType) {
		return showConfirmDialog(c, message, title, optionType);
	}

	public static int confirm(Component c, Object message, String title, int optionType) {
		return showConfirmDialog(c, message, title, optionType);
	}

	public static int showConfirmationDialog(Component c, Object message, String title, int optionType) {
		return showConfirmDialog(c, message, title, optionType);
	}

	public static int showConfirmationDialog(Component c, Object message, String title, int optionType, int messageType) {
		return showConfirmDialog(c, message, title, optionType, messageType);
	}

	/**
	 * A confirm dialog with custom options; returns the index of the chosen option, or
	 * CLOSED_OPTION.
	 */
	public static int showConfirmDialog(Component c, Object message, String title, int optionType, int messageType,
			Icon icon, Object[] options, Object initialValue) {
		return showOptionDialog(c, message, title, optionType, messageType, icon, options, initialValue);
	}

	/**
	 * With no custom options, the look and feel supplies the buttons for optionType, and the
	 * result is a JOptionPane option constant.
	 */
	public static int showOptionDialog(Component c, Object message, String title, int optionType, int messageType) {
		return showOptionDialog(c, message, title, optionType, messageType, null, null, null);
	}

	/**
	 * Shared by the width-taking showMessage and showError overloads.
	 */
	private static String wrap(int width, String message) {
		return "<html><div style=\"width:" + width + "px;\">" + message + "</div></html>";
	}

}
