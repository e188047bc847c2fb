package com.solvato.options.control;

/**
 * Internally used ControllerType for the simulation of the midi commands
 */
public enum ControllerType {
  /**
   * The ids are MIDI status bytes for channel 0, e.g. NOTE_ON 144 is 0x90; ShortMessage.getCommand
   * returns this form.
   */
  CONTROL_CHANGE("Control Change", 176), NOTE_ON("Note on", 144), NOTE_OFF("Note off", 128), PROGRAM_CHANGE("Program Change", 192), PITCH_BEND("Pitch Bend", 224);
 
  private String name;
  private int id;

  ControllerType(String name,int id) {
    this.name = name;
    this.id=id;
  }
 
  public final String toString() {
   
      return String.format("%s (%d)",this.getName(),this.getId());
    
    
  
  }
  
  public final String getName(){
    return this.name;
  }
 
  public final int getId(){
    return this.id;
  }

  /**
   * Mapping between id and name
   * @param commandId command id of the MIDI command
   * @return ControllerType from the given id
   */
  public static ControllerType getFromID(int commandId) {
    switch (commandId) {
      case 176:
        return CONTROL_CHANGE;
      case 144:
        return NOTE_ON;
      case 128:
        return NOTE_OFF;
      case 192:
        return PROGRAM_CHANGE;
      case 224:
        return PITCH_BEND;
    }
    return null;
  }
}
