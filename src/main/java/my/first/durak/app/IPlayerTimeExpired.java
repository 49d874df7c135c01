/*
 * Callback that gets the event type GenericPlayerController.timerExpired passes on.
 */
package my.first.durak.app;

public interface IPlayerTimeExpired {
    public void handlePlayerTimeExpiredEvent(int eventType);
}
