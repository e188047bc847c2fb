/*
 * Support form that validates an e-mail address and support code, then packs them with the order
 * number, language, problem text and all log files into an XML request. It posts the request
 * Base64-encoded to a support server on a background thread. The send button doubles as a cancel
 * button: setSending swaps its label and locks the fields while a request runs. The panel also
 * listens to the request's ready state, updating the busy label and, once loaded, showing the
 * server's reply or an error dialog.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.SocketException;
import java.util.Base64;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.jdesktop.http.Method;
import org.jdesktop.http.async.AsyncHttpRequest;
import org.jdesktop.http.async.XmlHttpRequest;
import org.jdesktop.swingx.JXBusyLabel;
import org.jdesktop.swingx.JXPanel;
import org.w3c.dom.Node;
import org.xml.sax.SAXParseException;

public final class SupportPanel extends JXPanel implements PropertyChangeListener {

  private SearchTextField     emailField;
  private SearchTextField     supportCodeField;
  private SearchTextField     orderNumberField;
  private AntialiasedTextArea problemArea;
  
  /**
   * Replaced on every send; propertyChange reads its exception and response, and cancel aborts it.
   */
  XmlHttpRequest              request;
  // the setting settings.support.server sends the log files to another server
  private String              logUrl = System.getProperty("settings.support.server", "https://www.vendor.example/contact/logfiles.php");
  public MultiFireButton      sendButton;
  private JXBusyLabel         busyLabel;
  private Logger              logger = Logger.getLogger(this.getClass().getName());

  /**
   * Holds the XML body, then its Base64 form once encoding is done; the send thread reads it.
   */
  String                      requestBody;
  /**
   * Each placeholder appears exactly once, so a single replaceFirst per placeholder fills the
   * whole template.
   */
  private static String       requestTemplate =
    "<request>" +
    "<mail>{mail}</mail>" +
    "<ordernumber>{ordernumber}</ordernumber>" +
    "<supportcode>{supportcode}</supportcode>" +
    "<locale>{locale}</locale>" +
    "<problem>{problem}</problem>" +
    "<logfiles>{logfiles}</logfiles>" +
    "</request>";

  /**
   * Static defaults that every constructor overwrites with localized text, so all instances share
   * the last loaded labels.
   */
  private static String       cancelLabel = "Cancel";
  private static String       sendLabel = "Send Logfiles...";
  
  private Messages            messages = Messages.getInstance();
  
  private String              connectingText = "Connecting to server...";
  

  public SupportPanel() {
    setOpaque(false);
    
    sendLabel = messages.getString("setup/extras/jbutton[@id='send']/text", true);
    cancelLabel = messages.getString("general/jbutton[@id='cancel']/text", true);
    connectingText = messages.getString("setup/extras/message[@id='connecting']", true);

		TextLabel titleLabel = new TextLabel("Support");
		titleLabel.setFont(titleLabel.getFont().deriveFont(20.0f));
    
    TextLabel introductionLabel = new TextLabel();
    messages.localize(introductionLabel, "setup/extras/jlabel[@id='introduction']");
    introductionLabel.setFont(introductionLabel.getFont().deriveFont(12.0f));
    introductionLabel.setOpaque(false);
    introductionLabel.setLineWrap(true);
    
    TextLabel emailLabel = new TextLabel("E-Mail");
    messages.localize(emailLabel, "setup/extras/jlabel[@id='email']");
    emailField = new SearchTextField();
    emailField.setStyled(true);
    messages.localize(emailField, "setup/extras/jtextfield[@id='email']");
    
    TextLabel orderNumberLabel = new TextLabel("Order Number");
    messages.localize(orderNumberLabel, "setup/extras/jlabel[@id='ordernumber']");
    orderNumberField = new SearchTextField();
    orderNumberField.setEditable(false);
    orderNumberField.setStyled(true);
    messages.localize(orderNumberField, "setup/extras/jtextfield[@id='ordernumber']");
    
    TextLabel supportCodeLabel = new TextLabel("Support Code");
    messages.localize(supportCodeLabel, "setup/extras/jlabel[@id='supportcode']");
    supportCodeField = new SearchTextField();
    supportCodeField.setStyled(true);
    messages.localize(supportCodeField, "setup/extras/jtextfield[@id='supportcode']");
    
    TextLabel problemLabel = new TextLabel("Problem");
    messages.localize(problemLabel, "setup/extras/jlabel[@id='problem']");
    problemArea = new AntialiasedTextArea();
    problemArea.setEditable(true);
    
    sendButton = new MultiFireButton(sendLabel);
    sendButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The button's current text selects the action, so sendLabel and cancelLabel must differ
        // for the cancel branch to be reachable.
        if (sendButton.getText().equals(sendLabel)) {
          String email = emailField.getText().trim();
          String orderNumber = orderNumberField.getText().trim();
          String supportCode = supportCodeField.getText().trim();
          String problem = problemArea.getText().trim();
          String language = SystemPreferences.getInstance().getLocale().getLanguage();
          
          // Only requires an @ somewhere, so "a@" passes while "ab" is rejected with a dialog and
          // focus returns to the field.
          if (!email.matches(".*@.*")) {
            DialogUtil.showMessage(SupportPanel.this, 
                         messages.getString("setup/extras/jdialog[@id='valid_email']/message", true));
            emailField.requestFocus();
            return;
          }
          // Requires at least one character after trimming; a blank code stops the send.
          if (!supportCode.matches(".{1,}")) {
            DialogUtil.showMessage(SupportPanel.this, 
                messages.getString("setup/extras/jdialog[@id='valid_supportcode']/message", true));
            supportCodeField.requestFocus();
            return;
          }
          
          requestBody = requestTemplate;
          // escapeXml keeps user text from breaking the XML, and quoteReplacement stops a $ or
          // backslash in it from being read as a group reference; for example "a&b" becomes
          // "a&amp;b".
          requestBody = requestBody.replaceFirst("\\{mail\\}", Matcher.quoteReplacement(escapeXml(email)));         
          requestBody = requestBody.replaceFirst("\\{ordernumber\\}", Matcher.quoteReplacement(escapeXml(orderNumber)));
          requestBody = requestBody.replaceFirst("\\{supportcode\\}", Matcher.quoteReplacement(escapeXml(supportCode)));
          requestBody = requestBody.replaceFirst("\\{locale\\}", Matcher.quoteReplacement(escapeXml(language)));
          requestBody = requestBody.replaceFirst("\\{problem\\}", Matcher.quoteReplacement(escapeXml(problem)));

          String logText = "";          
          // Each log file is appended as its name between dashed separators followed by its full
          // text; with no log files the section stays empty.
          for(File logFile : Logging.listLogFiles()) {
            logText += "\n\n" + "------------------------------------------";
            logText += "--- " + logFile.getName() + " ---" + "\n";
            logText += "\n" + FileHelper.readText(logFile);      
            logText += "------------------------------------------";
          }
          
          String logFileBase64 = Base64.getEncoder().encodeToString(logText.getBytes());
          // No quoteReplacement is needed here since Base64 output uses only letters, digits, +, /
          // and =.
          requestBody = requestBody.replaceFirst("\\{logfiles\\}", logFileBase64);
          // The finished XML is Base64-encoded as a whole, so the embedded log text ends up
          // encoded twice; both getBytes calls use the platform default charset.
          requestBody = Base64.getEncoder().encodeToString(requestBody.getBytes());
          
          request = new XmlHttpRequest();
          // Registered before open and send so the panel sees the OPEN, SENT and LOADED
          // transitions it handles.
          request.addReadyStateChangeListener(SupportPanel.this);
          request.open(Method.POST, logUrl);
          request.setFollowsRedirects(true);   
          
          // send runs on its own thread so the Swing event thread is not blocked during the
          // upload.
          Thread requestThread = new Thread() {
            public void run() {
              request.send(requestBody);
            }
          };
          
          // The UI switches to its sending state before the thread starts, so the button already
          // reads cancel when the first callback can arrive.
          setSending(true);
          showStatus(connectingText);
          requestThread.start();
        }
        else if (sendButton.getText().equals(cancelLabel)) {
          // The form is unlocked right after abort, without waiting for a ready-state event.
          if (request != null) request.abort();
          setSending(false);
        }
      }      
    });
    
    busyLabel = new JXBusyLabel();
    busyLabel.setVisible(false);
    busyLabel.setBusy(false);
    
    JPanel buttonPanel = new JPanel(new FlexMigLayout("insets 0 0 0 0", "", ""));
    buttonPanel.setOpaque(false);
    buttonPanel.add(sendButton, "");
    buttonPanel.add(busyLabel, "");
    
    setLayout(new FlexMigLayout(" flowy, width 400:400:, hmin 30", "[grow,fill]", "[][][][][][][grow,fill][]"));
    add(introductionLabel, "gapbottom 20,grow 0");
    add(emailLabel, "");
    add(emailField, "gapbottom 5");
    add(supportCodeLabel, "");
    add(supportCodeField, "");
    add(problemLabel, "");
    add(new ScrollPane(problemArea), "gapbottom 5 , h pref:30%:, wmin 200, grow");
    add(buttonPanel, "");
  }
  
  /**
   * Toggles the button label and busy indicator together, and disables every input field while
   * sending and re-enables them otherwise.
   */
  private void setSending(boolean sendingInProgress) {
    if (sendingInProgress) {
      sendButton.setText(cancelLabel);
    }
    else {
      sendButton.setText(sendLabel);
    }
    
    busyLabel.setVisible(sendingInProgress);
    busyLabel.setBusy(sendingInProgress);
    
    supportCodeField.setEnabled(!sendingInProgress);
    emailField.setEnabled(!sendingInProgress);
    orderNumberField.setEnabled(!sendingInProgress);
    problemArea.setEnabled(!sendingInProgress);
  }
  
  /**
   * The ampersand must be replaced first; doing it later would turn the '&' of the other entities
   * into "&amp;lt;".
   */
  private static String escapeXml(String text) {
    return text.replace("&", "&amp;")
               .replace("<", "&lt;")
               .replace(">", "&gt;")
               .replace("\"", "&quot;")
               .replace("'", "&apos;");
  }
  
  /**
   * Always makes the busy label visible and spinning; only setSending(false) hides it again.
   */
  private void showStatus(String status) {
    busyLabel.setVisible(true);
    busyLabel.setBusy(true);
    busyLabel.setText(status);
  }
  
  public void propertyChange(PropertyChangeEvent e) {
    // OPEN and SENT only update the status text; LOADED ends the request and decides which dialog,
    // if any, to show.
    if (AsyncHttpRequest.ReadyState.OPEN == e.getNewValue()) {
      showStatus("Connected to server...");
    }
    else if (AsyncHttpRequest.ReadyState.SENT == e.getNewValue()) {
      showStatus("Sending data...");
    }
    else if (AsyncHttpRequest.ReadyState.LOADED == e.getNewValue()) {
      Exception ex = request.getException();

      // The form is unlocked before any dialog so the panel is usable again whatever the outcome.
      setSending(false);
      
      if (ex != null) {
        // A socket failure gets the needs-internet message; any other exception shows the generic
        // server error unless it is a parse error on a reply that is not a 404 page.
        if (ex instanceof SocketException) {
          try {
            DialogUtil.showMessageDialog(this, messages.getString("setup/extras/message[@id='neeeds_internet']", true), "", JOptionPane.ERROR_MESSAGE);
          }
          catch(Exception e2) {
            logger.log(Level.WARNING, "", e2);
          }
        }
        else {
          String message = ex.getMessage();
          if (ex instanceof SAXParseException && !request.getResponseText().contains("<TITLE>404 Not Found</TITLE>")) {
            // a parse error on a response other than 404 is not reported
          }
          else showServerError();
        }
      }
      else {
        // With no parsable XML and no exception nothing is shown; otherwise the text of a root
        // message element is shown, or the raw response when that element is absent.
        if (request.getResponseXML() != null) {
          try {
            Node rootNode = request.getResponseXML().getElement("/message");
            String responseText = rootNode == null ? request.getResponseText() : rootNode.getTextContent();
            DialogUtil.showMessageDialog(SupportPanel.this, responseText, "", 
              JOptionPane.INFORMATION_MESSAGE);
          }
          catch(Exception e3) {
            logger.log(Level.WARNING, "", e3);
          }
          
        }
      }
    }
  }
  
  /**
   * Failures while showing the dialog are logged rather than thrown back into the request
   * callback.
   */
  private void showServerError() {
    try {
      DialogUtil.showMessageDialog(this, messages.getString("setup/extras/message[@id='server_error']", true), "", JOptionPane.ERROR_MESSAGE);
    }
    catch (Exception e) {
      logger.log(Level.WARNING, "", e);
    }
  }

}
