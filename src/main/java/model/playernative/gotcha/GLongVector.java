package model.playernative.gotcha;

import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * Read-only list of the long values the engine returns.
 */
public class GLongVector extends AbstractList<Long> implements RandomAccess {
  private final long[] values;

  /**
   * The array is kept without copying, so later writes to it show through this list.
   */
  GLongVector(long[] values) {
    this.values = values;
  }

  @Override
  public Long get(int index) {
    // An index outside 0 to size()-1 throws ArrayIndexOutOfBoundsException, which is an
    // IndexOutOfBoundsException as List requires.
    return values[index];
  }

  @Override
  public int size() {
    return values.length;
  }
}
