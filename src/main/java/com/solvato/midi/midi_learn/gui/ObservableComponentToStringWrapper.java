/*
 * Wraps Player objects so Swing lists or combo boxes display each player by its id.
 */
package com.solvato.midi.midi_learn.gui;

import java.util.ArrayList;
import java.util.Vector;

import solvato.Player;

public class ObservableComponentToStringWrapper{

	private Player observableUIComponent_if;
	public Player getObservableUIComponent_IF() {
		return observableUIComponent_if;
	}

	public ObservableComponentToStringWrapper(Player o){
		this.observableUIComponent_if = o;
	}

	@Override
	public String toString(){
		return String.format(observableUIComponent_if.getId());
	}

	public static Vector<ObservableComponentToStringWrapper> wrap(ArrayList<Player> listWith_ObservableComponent_IF) {
		// Keeps input order; the Vector is pre-sized to the list length, and an empty list gives
		// an empty Vector.
		Vector<ObservableComponentToStringWrapper> v = new Vector<ObservableComponentToStringWrapper>(listWith_ObservableComponent_IF.size());

		for(Player o : listWith_ObservableComponent_IF)
			v.add(new ObservableComponentToStringWrapper(o));

		return v;
	}

}
