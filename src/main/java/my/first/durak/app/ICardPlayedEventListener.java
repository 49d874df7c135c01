/*
 * Callback run by GenericPlayerController with a CardPlayedEvent when an active player plays.
 */
package my.first.durak.app;

import java.util.EventObject;

public interface ICardPlayedEventListener {
    public void handleCardPlayedEvent(EventObject obj);
}
