/*
 * Contract for tracking attackers and defenders across a round, set up with the first player and
 * updated as cards are played.
 */
package my.first.durak.app;

import java.util.List;

public interface IStatusController {
    public void initialize(IPlayerController first_player);
    public void setCardPlayedStatus(boolean isAttacker, IPlayerController player);
    public IPlayerController getNextActivePlayer();
    public IPlayerController getPreviousDefender();
    public List<IPlayerController> getAttackersInRoundStartOrder();
    public void setNewRoundStatus();
}
