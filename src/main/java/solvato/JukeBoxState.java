package solvato;

import com.solvato.preferences.SystemPreferences;

import java.util.ArrayList;

// Store some variables preferences necessary to maintain the state of the background songs when adding more songs to the playlist.
public final class JukeBoxState {

  /**
   * Created eagerly, so one state object exists for the whole run.
   */
  private static JukeBoxState instance = new JukeBoxState();

  SystemPreferences preferences = SystemPreferences.getInstance();
  String jukeBoxGroupId = "";
  TrackGroup jukeBoxGroup = null;
  /**
   * Position in jukeBoxFiles of the next track to enqueue; it wraps to 0 in onHidden.
   */
  int jukeBoxIndex = 0;
  ArrayList<? extends BaseTrack> jukeBoxFiles;

  public static JukeBoxState getInstance() {
    return instance;
  }

  private JukeBoxState() {
  }
}
