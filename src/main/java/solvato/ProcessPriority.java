package solvato;

/**
 * Pairs each level with its Windows priority class and a Unix nice value, ranging from 20 for
 * BELOW_NORMAL to -20 for HIGH.
 */
public enum ProcessPriority {
  BELOW_NORMAL(0x00004000, 20), // BELOW_NORMAL_PRIORITY_CLASS
  NORMAL(0X00000020, 0), // NORMAL_PRIORITY_CLASS
  ABOVE_NORMAL(0x00008000, -10), // ABOVE_NORMAL_PRIORITY_CLASS
  HIGH(0x00000080, -20); // HIGH_PRIORITY_CLASS

  public long windowsPriority;
  public long unixNice;

  private ProcessPriority(long windowsPriority, long unixNice) {
    this.windowsPriority = windowsPriority;
    this.unixNice = unixNice;
  }
}
