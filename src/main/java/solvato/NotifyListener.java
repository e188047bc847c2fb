package solvato;

/**
 * Listener registered for a notification type of the audio engine
 * (PlayerNative.addNotifyCallbackListener) or for MIDI device changes.
 */
public interface NotifyListener
{
}
