package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import javax.swing.JOptionPane;

final class SetupTurboBoostListener implements ItemListener {
  private SetupPanel panel;

  SetupTurboBoostListener(SetupPanel  panel) {
    this.panel = panel;
  }

  /**
   * Turning turbo boost on needs confirmation; declining unchecks the box, and the preference and
   * window are updated only when the change is kept.
   */
  public final void itemStateChanged(ItemEvent itemEvent) {
    // The box's current state decides, not the kind of item event.
    if (panel.turboBoostCheckBox.isSelected()) {
      String         msg      = Messages.getInstance().getString("setup/gui/section[@id='general']/jdialog[@id='hint_turbo_boost']/message", true);
      String         title    = Messages.getInstance().getString("setup/gui/section[@id='general']/jdialog[@id='hint_turbo_boost']/title",   true);

      // Any answer but YES, including closing the dialog, counts as declining.
      if (DialogUtil.showHtmlOptionDialog(300, 
                           null, 
                           msg, 
                           title, 
                           JOptionPane.YES_NO_OPTION, 
                           JOptionPane.QUESTION_MESSAGE, 
                           panel.turboBoostCheckBox.getIcon(), 
                           null, 
                           null) != JOptionPane.YES_OPTION) {   // not confirmed
        // The second argument presumably keeps this change from firing the listener again; only
        // the call itself is shown here.
        panel.turboBoostCheckBox.setSelected(false, true);
        return;
      }
      // The preference is saved before the main window is switched.
      SystemPreferences.getInstance().gui_setTurboBoost(true);
      MainFrame.getInstance(). setTurboBoost(true);
    }
    else {
      // Switching turbo boost off needs no confirmation.
      SystemPreferences.getInstance().gui_setTurboBoost(false);
      MainFrame.getInstance().setTurboBoost(false);
    }
  }
}
