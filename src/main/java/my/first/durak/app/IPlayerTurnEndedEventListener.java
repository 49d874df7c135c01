/*
 * Callback run by GenericPlayerController.endTurn with a PlayerTurnEndedEvent.
 */
package my.first.durak.app;

import java.util.EventObject;

public interface IPlayerTurnEndedEventListener {
    public void handlePlayerTurnEndedEvent(EventObject obj);
}
