package solvato;

import java.util.ArrayList;

/**
 * A ring buffer with a highPointer, writePointer and lowPointer around a current position.
 * Data ahead of the position lies between lowPointer and highPointer, data behind it between writePointer and lowPointer.
 */
public final class LookAheadBuffer<E> {
	
	/**
	 * Status codes returned by add, seek, initialize and the pointer methods. OK is positive and
	 * the failures are negative.
	 */
	public static int OK = 1;
	public static int NOT_WRITABLE = -1;
	public static int OUT_OF_RANGE = -2;
	public static int ALLOCATION_FAILED = -3;
	
	// ring buffer storage; unused slots hold null
	ArrayList<E> values = new ArrayList<E>();
	// length of the RingBuffer
	int size = 0;
	// High pointer at index 0
	LookAheadBuffer<E>.BufferPointer<E> highPointer = new BufferPointer<E>();
	// Low pointer at index 0
	private LookAheadBuffer<E>.BufferPointer<E> lowPointer = new BufferPointer<E>();
	// Write pointer at index 0
	private LookAheadBuffer<E>.BufferPointer<E> writePointer = new BufferPointer<E>();
	private boolean isClosed = false;

	// Represents the current position of the cursor within the RingBuffer
	Integer position;

	/**
	 * position must exist before initialize, because initialize calls seek, which reads it.
	 */
	public LookAheadBuffer(int size) {
		// Every synchronized (position) locks the Integer object that read, discard and seek
		// replace, so the methods that touch the pointers lock the buffer itself.
		position = new Integer(0);
		initialize(size);
	}
	
	// stores an element in front of the writePointer (behind the current position)
	// returns NOT_WRITABLE if there is not enough space behind the position
	final synchronized int add(E item) {
		// A null item is refused with ALLOCATION_FAILED, the same code as missing storage.
		if (values == null) { return LookAheadBuffer.ALLOCATION_FAILED; }
		if (item == null) {return LookAheadBuffer.ALLOCATION_FAILED; }
		int margin = getBackwardMargin();
		// The space behind is capped at (size - 1) / 2 minus what is already stored there. With
		// size 9 at most 4 items fit, and with size 0 nothing can be added.
		if (!(size > 0 && margin > 0)) {
			// 	failed because of not in writable mode or fifo is already full
			return LookAheadBuffer.NOT_WRITABLE;
		}
		// write data into the ring buffer
		int remain = 0;
		// A writePointer of 1 or more can step back by one without leaving the array.
		if ((remain = writePointer.getValue(size)) > 0) {
			moveWriteBack(-1);
			values.set(writePointer.getValue(size), item);
		} else {
			// reached the beginning of the ring buffer and need to overlap at the end
			if ((remain = 1 - remain) <= 0) {
				// set at index 0 and continue to write
				values.set(0, item); 
				// set write pointer to 0
				synchronized (position) {
					writePointer.setPosition(size, 0);
				}		
			}
			// From 0 the step back wraps, so -1 becomes size - 1 in setPosition.
			moveWriteBack(-1);
			// write the data from the current write pointer back
			values.set(writePointer.getValue(size), item);
		}
		return LookAheadBuffer.OK;
	}
	
	/**
	 * Reads data from the Look Ahead Buffer
	 * 
	 * @param ItemPointer
	 * @param length
	 * @return the element read if ItemPointer is set and a single element was read, otherwise null
	 */
	final synchronized E read(boolean ItemPointer, int length) {
		int n;
		E tmp = null;

		// Neither a zero length nor a request longer than the readable data moves any pointer.
		if (length == 0) return null;

		if (values == null && ItemPointer == true) return null;

		// An element is only returned for single-element reads, so longer reads just advance.
		if (ItemPointer == true && length > 1){
			// an element is only returned if length == 1
			ItemPointer = false;
		}

		if (length > size || countReadable() < length) {return null;}

		if (countReadable() < length) {
			// this can never happen
			System.out.println("ERROR: weird error in CLAValue::ReadBufferForward!");
		}

		//	could read all elements!
		n = length;
		// Example: size 10, low 3, length 4 gives 7 < 10, so low moves straight to 7.
		if (lowPointer.getValue(size) + n < size) {
			// no overlapping at the end of the ring buffer
			if (ItemPointer == true && n == 1) {
				// return directly the element in the array
				tmp = values.get(lowPointer.getValue(size));
			}
			// update pointer
			moveReadPointer(n, true);

		} else {
			// there is an overlapping -> set lowPointer to index 0
			if (ItemPointer == true && n == 1) {
				tmp = values.get(lowPointer.getValue(size));
			}
			// Subtract the slots left up to the end of the array. Example: size 10, low 8, length
			// 3 gives n = 1, so low wraps to 0 and then moves to 1.
			n = n - (size - lowPointer.getValue(size));
			// set lowPointer to beginning
			lowPointer.setPosition(size, 0);
			moveReadPointer(n, true);
		}
		
		synchronized (position) {
			// position always advances by the full requested length, whatever path the pointers
			// took.
			position = position + length;
		}
			
		return tmp;
	}

	/**
	 * Step back in the buffer to simulate read back 
	 * 
	 * @param ItemPointer
	 * @param length
	 * @return always null
	 */
	final synchronized E discard(boolean ItemPointer, int length) {
		
		if (length == 0) return null;

		// Stepping back is limited to the data stored behind the position (writePointer to
		// lowPointer).
		if (length > size || countAhead() < length) return null;
		
		// Passing false makes moveReadPointer pull highPointer back, so the look-ahead never
		// exceeds (size - 1) / 2.
		moveReadPointer(-1 * length, false);

		synchronized (position) {
			position = position - length;
		}
			
		return null;
	}

	final synchronized int getForwardMargin() {
		int margin;
		synchronized (position) {
			// Half the buffer, less one, is reserved for look-ahead. Example: size 9 and 3
			// readable gives a margin of 1.
			margin = (size - 1) / 2 - countReadable();
			if (margin < 0){
				System.out.println("LABuffer: internal error!\n");
			}
		}
		return margin;
	}

	/**
	 * Returns the free space till the look back area gets addressed to
	 * @return
	 */
	final synchronized int getBackwardMargin() {
		int margin;
		synchronized (position) {
			margin = (size - 1) / 2 - countAhead();
			if (margin < 0){
				System.out.println("LABuffer: internal error!\n");
			}
		}
		return margin;
	}
	
	final synchronized int getAvailable() {
		int countReadable = 0;
		synchronized (position) {
			countReadable = countReadable();
		}
		return countReadable;
	}

	/**
	 * Example of the wrapped case: size 10, low 8, high 2 gives 10 - 8 + 2 = 4 readable.
	 */
	private int countReadable() {
		int countReadable = 0;
		synchronized (position) {
			if (highPointer.getValue(size) >= lowPointer.getValue(size)) {
				// a simple case case
				countReadable = highPointer.getValue(size) - lowPointer.getValue(size);
			} else {
				// need to consider the overlapping
				countReadable = size - lowPointer.getValue(size) + highPointer.getValue(size);
			}
		}
		return countReadable;
	}

    /**
     * countAhead measures writePointer to lowPointer, which is the data behind the position.
     */
    final synchronized int countBehind() {
        synchronized (position) {
            return countAhead();
        }
    }

	/**
	 * Takes no lock of its own. getBackwardMargin, countBehind and getLowPosition call it inside
	 * synchronized (position).
	 */
	private int countAhead() {
		int countAhead = 0;
		if (writePointer.getValue(size) <= lowPointer.getValue(size)) {
			countAhead = lowPointer.getValue(size) - writePointer.getValue(size);
		} else {
			countAhead = size - writePointer.getValue(size) + lowPointer.getValue(size);
		}
		return countAhead;
	}

	final synchronized int seek(Integer position) {

		// This compares Integer references, not values. Equal values in distinct objects go on to
		// the range checks below.
		if (position == this.position) return LookAheadBuffer.OK;
		
		// A target inside the data kept behind the position is reached by discard, and one inside
		// the readable data by read. Position 0 on either side always takes the reset branch.
		if (position < this.position && (long) this.position - countAhead() < position && position != 0 && this.position != 0) {
			// move back by seeking back behind the lowPointer;
			discard(false, this.position - position);
		} 
		else if (position >= this.position && this.position + countReadable() >= position && position != 0 && this.position != 0) {
			// move forward by finding data between low and high pointer
			read(false, position - this.position);
		} 
		else {
			
		synchronized (this.position) {
			
			this.position = position;
			// The reset leaves nothing readable and nothing behind. writePointer at size counts as
			// 0 in countAhead: size - size + 0.
			highPointer.setPosition(size, 0);
			writePointer.setPosition(size, size);
			lowPointer.setPosition(size, 0);
			
			if (values == null) {
				return LookAheadBuffer.ALLOCATION_FAILED;
			}
			
		}

		}
		return LookAheadBuffer.OK;
	}

	
	// / <summary>
	// / Moves the writePointer back by one and pulls the highPointer along if needed
	// / </summary>
	// / <param name="step"></param>
	private int moveWriteBack(int step) {
		synchronized (position) {
			// Always moves by exactly one, whatever step is passed.
			writePointer.setPosition(size, writePointer.getValue(size) - 1);
			// check if the write pointer is getting the high pointer which only advances while reading data!
			if (writePointer.getValue(size) > highPointer.getValue(size)) {
				if (writePointer.getValue(size) - highPointer.getValue(size) <= 0) {
					//	steps too high by try to catch the highPointer! 
					highPointer.setPosition(size, writePointer.getValue(size) - 1);
				}
			} else {
				// overlapping needs to be considered
				if (size - highPointer.getValue(size) + writePointer.getValue(size) <= 0) {
					// steps too high by try to catch the highPointer! 
					highPointer.setPosition(size, writePointer.getValue(size) - 1);
				}
				if (highPointer.getValue(size) > lowPointer.getValue(size)) {
					if (writePointer.getValue(size) > lowPointer.getValue(size)) {
						// steps too high by try to get over the lowPointer! 
						highPointer.setPosition(size, writePointer.getValue(size) - 1);
					}
				}
			}
		}
		return OK; 
	}

	// / <summary>
	// / Advances the highPointer by one and pushes the writePointer along if needed
	// / </summary>
	// / <param name="steps"></param>
	final synchronized int advanceHighPointer(int steps) {
		synchronized (position) {
			highPointer.setPosition(size, highPointer.getValue(size) + 1);
			// check if the high pointer is reaching the write pointer!
			if (highPointer.getValue(size) > writePointer.getValue(size)) {
				if (highPointer.getValue(size) - writePointer.getValue(size) <= 0) {
					writePointer.setPosition(size, highPointer.getValue(size) - 1);
				}
			} else {
				// overlapping needs to be considered
				if (writePointer.getValue(size) - highPointer.getValue(size) <= 0) {
					writePointer.setPosition(size, highPointer.getValue(size) + 1);
				}
			}
		}
		return OK; 
	}

	// / <summary>
	// / Moves the lowPointer and - if needed - pulls the writePointer along behind with overlapping considered
	// / </summary>
	// / <param name="steps"></param>
	// / <param name="highPointerNotUpdate">If false the highPointer is moved accordingly instead</param>
	private int moveReadPointer(int steps, boolean highPointerNotUpdate) {
		synchronized (position) {
			// update position and pull other pointers along if needed
			lowPointer.setPosition(size, lowPointer.getValue(size) + steps);
			if (highPointerNotUpdate) {
				// need to pull the writePointer along when jumping the lowPointer ahead!
				if (lowPointer.getValue(size) > writePointer.getValue(size)) {
					// Example: size 9 allows the writePointer at most 4 behind the lowPointer, so
					// low 7 with write 1 moves write to 3.
					if (lowPointer.getValue(size) - writePointer.getValue(size) > (size - 1) / 2) {
						// keep the writePointer at most (size - 1) / 2 behind the lowPointer
						writePointer.setPosition(size, lowPointer.getValue(size) - (size - 1) / 2);
					}
				} else {
					// need to consider overlapping!
					if (size - writePointer.getValue(size) + lowPointer.getValue(size) > (size - 1) / 2) {
						writePointer.setPosition(size, lowPointer.getValue(size) - (size - 1) / 2);
					}
				}
			}
			// 2nd part of the if clause
			else {
				// this case is called from discard
				// the highPointer may not be more than (size - 1) / 2 ahead of the lowPointer
				if (lowPointer.getValue(size) > highPointer.getValue(size)) {
					// overlapping needs to be considered
					if ((size - 1) / 2 < size - lowPointer.getValue(size) + highPointer.getValue(size)) {
						highPointer.setPosition(size, lowPointer.getValue(size) + (size - 1) / 2);
					}
				} else {
					// no overlapping
					if (lowPointer.getValue(size) + (size - 1) / 2 < highPointer.getValue(size)) {
						highPointer.setPosition(size, lowPointer.getValue(size) + (size - 1) / 2);
					}
				}
			}
			if (highPointer.getValue(size) < lowPointer.getValue(size) && lowPointer.getValue(size) < writePointer.getValue(size)) {
				System.out.println("INTERNAL CLABuffer Error!\n");
			}
		}
		return LookAheadBuffer.OK; 
	}
	
	/// <summary>
    /// Initialize ArrayList with null values
	/// </summary>
	private int initialize(int newSize) {

		// size must be set before the list is filled, since seek and every getValue use it.
		size = newSize;
		
		if (values != null) {
			values = null;
		}
	
		// allocate memory for data ringbuffer
		values = new ArrayList<E>(); 
		if (values == null) {
			System.out.println("CLAValue:: Memory Allocation error! Unsufficient memory!\n");
			return ALLOCATION_FAILED;
		}
		if (values != null) {
			// allocate null pointers
			for (int i = 0; i < newSize; i++) {
				// ArrayList.set only accepts indexes below the list size, so every slot is
				// pre-filled with null.
				values.add(null);
			}
		}
		// a new Integer instance, so seek resets the pointers
		seek(Integer.valueOf(position.intValue()));
		
		return LookAheadBuffer.OK;
	}

	/**
	 * Absolute position of the end of the readable data.
	 */
	final synchronized int getHighPosition() {
		synchronized (position) {
			return position + this.countReadable(); 
		}
	}

	/**
	 * Absolute position of the oldest data kept behind the current position.
	 */
	final synchronized int getLowPosition() {
		synchronized (position) {
			return position - this.countAhead(); 
		}
	}

	/**
	 * Stores one index. The range is 0..size inclusive, and size itself is a legal value.
	 */
	public final class BufferPointer<E> {
		private int pointer = 0;
		private int previous = 0;

		/// <summary>
		/// Sets the buffer pointer and wraps values into the range 0..size
		/// </summary>
		/// <param name="value"></param>
		final int setPosition(int size, int value) {
			previous = pointer;
			// Example: size 10 turns 23 into 13 and then 3, but 20 ends as 10, not 0. For negative
			// values, -1 becomes 9 and -10 becomes 0.
			if (value >= 0) {
				while (value > size) value -= size;
				pointer = value;
			} else {
				while (value < -size) value += size;
				pointer = size + value;
			}
			if (pointer <= size && pointer >= 0) return OK;
			System.out.println("CLAValue::SetValue: Error!");
			return OUT_OF_RANGE;
		}

		/// <summary>
		/// Gets the buffer pointer
		/// </summary>
		/// <returns></returns>
		final int getValue(long size) {
			// An out-of-range pointer is reported but still returned unchanged.
			if (pointer > size) {
				System.out.println("LAValue::GetValue Error!");
			}
			return pointer;
		}

	}
}
