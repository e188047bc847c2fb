/*
 * Holds one shared list of listeners and passes each named message, together with a receiver
 * channel number, to every registered listener in the order they were added. The add and remove
 * methods keep the list free of duplicates, and the list is also reachable directly through the
 * public field.
 */
package com.solvato.midi.midi_learn;

import java.util.ArrayList;
import java.util.Iterator;

public class LEDComponentsListenersManager {
	
	public ArrayList<UserConditionsListeners_AC> messageOutListenersArrayList = new ArrayList<UserConditionsListeners_AC>();	
	static public LEDComponentsListenersManager instance;
	
	static public synchronized LEDComponentsListenersManager getInstance(){
		if(instance == null){
			instance = new LEDComponentsListenersManager();
		}		
		return instance;
	}
	
	public void addUMActionMessageOutListener(UserConditionsListeners_AC messageOutListener){
		// If the listener is already in the list, nothing is added, so each listener is called at
		// most once per sendMessageOut.
		if(!messageOutListenersArrayList.contains(messageOutListener))
			messageOutListenersArrayList.add(messageOutListener);
	}
	
	public void removeUMActionMessageOutListener(UserConditionsListeners_AC messageOutListener){
		if(messageOutListenersArrayList.contains(messageOutListener))
			messageOutListenersArrayList.remove(messageOutListener);
	}
	
	public void sendMessageOut(String messageName, int receiverChannelNumber) {
		// The loop uses an ArrayList iterator, so a listener that adds or removes listeners during
		// sendMessageOut would cause a ConcurrentModificationException.
		Iterator<UserConditionsListeners_AC> it = messageOutListenersArrayList.iterator();
		while (it.hasNext()){
			UserConditionsListeners_AC messageOutListener = it.next();
			messageOutListener.sendMessageOut(messageName, receiverChannelNumber);
		}
		
	}
}
