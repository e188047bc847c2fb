package com.solvato.midi.midi_learn.messages;

import com.solvato.midi.midi_learn.actions.ActionExecuter;
import com.solvato.midi.midi_learn.actions.ReplacementAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

/**
 * Singleton keeping up to 1000 recent incoming messages per player, used to link each message to
 * its previous one and to run its action.
 */
public class MessageHistoryManager {

    public static MessageHistoryManager instance = null;
    //last messages per player
    private final HashMap<Integer, ArrayList<MidiMessageObject_IN>> lastMessagesMap =
            new HashMap<>();
    private MidiMessageObject_IN tempMajorMessage = null;
    private Logger logger = Logger.getLogger(getClass().getName());

    private MessageHistoryManager() {
    }

    public static synchronized MessageHistoryManager getInstance() {
        if (instance == null) {
            instance = new MessageHistoryManager();
        }
        return instance;
    }

    /***** Funktionenszeug ****/
    /**
     * Add a message to the list, that a different time can be found
     * Execute the logic of the message if no lock
     * @param message the incoming message
     */
    public void addMessage(MidiMessageObject_IN message) {
        // Locks in the action are registered before the check, so a message can lock itself.
        if (checkForLock(message)) {
            System.out.println("ja gelockt! = " + message);
            return;
        }
        //check for major increment messages (group the bytes: every first message is the major increment)
        if (message.hasMinjorIncrement()) {
            tempMajorMessage = message;
            return;
        }else if (tempMajorMessage != null && message.hasMinjorIncrement() == false) {//second arrived
            addMessage_new(tempMajorMessage, message);
        } else {
            addMessage_new(message, null);
        }
        // Also clears after a single message, so an unpaired minor never picks up an older major.
        tempMajorMessage = null;
    }

    /**
     * Add message to list
     * Set the previous message and execute logic
     * @param major the major increment message
     * @param minor the minor increment message, may be null
     */
    private void addMessage_new(MidiMessageObject_IN major, MidiMessageObject_IN minor) {
        if (major == null) {
            return;
        }
        // The minor part is shifted down by 7 bits before merging, e.g. 0x3F80 >> 7 = 0x7F.
        if (minor != null) {
            major.addMinjorIncrementToData2(minor.getData2new()>>7);

        }
        //set the previous message
        MidiMessageObject_IN previousMessage = getPreviousMessageByMessage(major, 1);
        if (previousMessage != null) {
            major.setPreviousMessage(previousMessage);
        }
        // -1 groups messages that have no action on either part.
        int playerID = -1;
        if (major.getAction() != null) {
            playerID = major.getAction().getPlayerID();
        } else if(minor != null && minor.getAction() != null){
            playerID = minor.getAction().getPlayerID();
        }

        ArrayList<MidiMessageObject_IN> messageList = getMessageListByPlayerID(playerID);

        //Add a message to the list
        messageList.add(major);

        //Nur Nachrichten nicht mehr loggen wenn noch zu viele
        while (messageList.size() > 1000) {//Maximum allowed elements in ArrayList
            messageList.remove(0);
        }
        lastMessagesMap.put(playerID, messageList);

        executeMidiMessage(major);
    }

    private ArrayList<MidiMessageObject_IN> getMessageListByPlayerID(int playerID) {
        if (lastMessagesMap.get(playerID) == null) {
            lastMessagesMap.put(playerID, new ArrayList<MidiMessageObject_IN>());
        }
        return lastMessagesMap.get(playerID);
    }

    /**
     * Messages without an action are only logged, not executed.
     */
    private void executeMidiMessage(MidiMessageObject_IN message) {
        if (message.getAction() != null) {
            ActionExecuter.executeAction(message.getAction(), message.getNormalizedValueAbsolute(), message.getNormalizedValueRelative(), message.getAction().getRotaryMaxValue(), message.getTimeDiffToLastMessage(), message.getAction().isJogwheelTouchable(), message);
        } else {
            logger.warning("Action null of object: " + message);
        }
    }


    /*************** Locking stuff ********************/
    private boolean checkForLock(MidiMessageObject_IN message) {
        if ((message.getAction() != null) && (message.getAction().getLockactionList() != null) && (message.getAction().getLockactionList().size() > 0)) {
            LockedActionManager.getInstance().addLockActionList(message.getAction().getLockactionList());
        }
        //check whether the action is currently locked
        return LockedActionManager.getInstance().isActionLocked(message);
    }




    /*************** Replacement stuff **********************/
    private MidiMessageObject_IN checkForReplacementAction(MidiMessageObject_IN message) {
        if (message.getAction() == null || message.getAction().getReplacementAction() == null) {
            return message; //no replacement action to do
        }
        ReplacementAction replacementAction = message.getAction().getReplacementAction();
        //get previous message
        MidiMessageObject_IN previousMessage = getPreviousMessageByMessageID(replacementAction.getPlayerID(), replacementAction.getId(), 1);
        if (previousMessage == null) {
            return message;//no previous message
        }else if(replacementAction.getReplacementDuration() >= 0 && ((message.getTimeStamp() - previousMessage.getTimeStamp()) / 1000000L) >= replacementAction.getReplacementDuration()){
            return message;
        }

        //set replacement action
        message.setAction(replacementAction);
        return message;
    }

    /************** Find old messages **************************/
    public MidiMessageObject_IN getPreviousMessageByMessage(MidiMessageObject_IN message, int previousMessageCount) {
        if (message == null || message.getAction() == null || message.getAction().getId() == null) {
            return null;
        }
        return getPreviousMessageByMessageID(message.getAction().getPlayerID(), message.getAction().getId(), previousMessageCount);
    }

    /**
     * previousMessageCount counts from the newest match: 1 gives the latest, 2 the one before it.
     * Values below 1 never match and return null. Creates an empty list for an unknown player.
     */
    public MidiMessageObject_IN getPreviousMessageByMessageID(int playerID, String messageID, int previousMessageCount) {
        if (messageID == null) {
            return null;
        }

        ArrayList<MidiMessageObject_IN> messageList = getMessageListByPlayerID(playerID);
        int messageCount = 1;
        //Find the last message with the same messageID
        for (int i = messageList.size() - 1; i >= 0; i--) {
            MidiMessageObject_IN oneMessage = messageList.get(i);
            if (oneMessage != null && oneMessage.getAction() != null && oneMessage.getAction().getId() != null && oneMessage.getAction().getId().equals(messageID)) {
                //check if previous message matches to wanted
                if (previousMessageCount == messageCount) {
                    return oneMessage;
                } else {
                    messageCount++;
                }
            }
        }
        return null;
    }
}
