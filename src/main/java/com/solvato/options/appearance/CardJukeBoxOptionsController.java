/*
 * Edits the jukebox auto-refill options: an enable checkbox and the track group from which the
 * wait list is refilled. initialize must run first, since it fetches the Messages and
 * SystemPreferences instances that readState and saveState use. readState loads the flag and group
 * id from preferences and resolves the id to a group. The group button opens a file-archive
 * dialog, and the chosen group is held in autoRefillGroup until saveState writes it back.
 */
package com.solvato.options.appearance;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchiveDBHSQL;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.JCheckBox;

import solvato.AbstractSwixmlController;
import solvato.FileArchiveDialog;
import solvato.MultiFireButton;
import solvato.Messages;
import solvato.NativePlayer;
import solvato.TextLabel;
import solvato.TrackGroup;

/**
 * This is the Controller for the "JukeBox" Options Panel.
 * cb_autoFillEnabled is enabling or disabling the auto refill of the waitlist.
 * It also sets the group used by the AutoRefill function.
 */
public class CardJukeBoxOptionsController extends AbstractSwixmlController {

  JCheckBox cb_autoFillEnabled;
  TextLabel l_autorefill_group;
  MultiFireButton b_sourceGroup;
  private Messages setupBinder;
  private SystemPreferences prefs;
  private Logger logger = Logger.getLogger(getClass().getName());
  /**
   * The group picked in the dialog or loaded by readState; null means none, and the button then
   * shows the localized browse text.
   */
  private TrackGroup autoRefillGroup;

  @Override
  public void initialize(URL xmlURL) {
    setupBinder = Messages.getInstance();
    prefs = SystemPreferences.getInstance();
    initJukeBox();
  }

  private void initJukeBox() {
    setupBinder.translate(cb_autoFillEnabled, "setup/gui/section[@id='jukebox']/jcheckbox[@id='waitlist_autorefill']");
    setupBinder.translate(l_autorefill_group, "setup/gui/section[@id='jukebox']/jlabel[@id='autorefill_group']");
    // Starts with no group so the button shows the browse text until readState runs.
    setAutoRefillGroup(null);
    b_sourceGroup.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        TrackGroup group = FileArchiveDialog.showDialog();
        // A cancelled dialog returns null and keeps the current group.
        if (group != null) {
          setAutoRefillGroup(group);
        }
      }
    });
  }

  /**
   * Sets the group from which to select tracks if the auto refill function is
   * used.
   *
   * @param grp TrackGroup input
   */
  private void setAutoRefillGroup(TrackGroup grp) {
    autoRefillGroup = grp;
    if (grp == null) {
      setupBinder.translateButton(b_sourceGroup, "general/jbutton[@id='browse']");
    } else {
      b_sourceGroup.setText(grp.getName());
    }
  }

  public void readState() {
    cb_autoFillEnabled.setSelected(prefs.fa_isJukeBoxAutoFillEnabled());
    String s = prefs.fa_getJukeBoxAutoFillGroup();
    // An id that no longer resolves gives null, which clears the group and resets the button text.
    setAutoRefillGroup(FileArchiveDBHSQL.getInstance().getGroupByID(s));
  }

  /**
   * True only on a UM5 system running the pro-entertain or pro-demo player.
   */
  private boolean isUM5ProEntertain() {
    if (SystemPreferences.getInstance().isUM5()) {
      if (NativePlayer.isProEntertain() || NativePlayer.isProDemo()) {
        return true;
      }
    }
    return false;
  }

  public boolean saveState() {
    prefs.fa_setJukeBoxAutoFillEnabled(cb_autoFillEnabled.isSelected());
    // With no group chosen the stored group id is left as it was.
    if (autoRefillGroup != null) {
      prefs.fa_setJukeBoxAutoFillGroup(autoRefillGroup.getUid());
    }


    // Always returns false, whatever was saved.
    return false;
  }
}
