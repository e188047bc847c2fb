/*
 * Wraps each SampleSlot as a list entry whose text shows the slot number plus one, so slot 0 reads
 * "Slot 1: name".
 */
package solvato;

import java.util.ArrayList;
import java.util.Vector;

public final class SlotListItem {
	SampleSlot slot;

    private SlotListItem(SampleSlot slot) {
		this.slot = slot;
	}

	@Override
    public final String toString() {
		return String.format("Slot %d: %s", slot.getSlotNr() + 1, slot.getName());
	}

	public static Vector<SlotListItem> toSlotItems(ArrayList<SampleSlot> slots) {
		// Items keep the input order.
		Vector<SlotListItem> items = new Vector<SlotListItem>(slots.size());
		for (SampleSlot slot : slots) {
			items.add(new SlotListItem(slot));
		}

		return items;
	}

}
