package my.first.durak.app;

import java.util.EventObject;

public class PlayerTurnEndedEvent extends EventObject
{
	private IPlayerController player;
	/**
	 * Lets handlers of the same event avoid sending a second pick-up message.
	 */
	private boolean pickUpMessageSent = false; //Whether a pick up message was already sent for this turn
	
	public PlayerTurnEndedEvent(IPlayerController player)
	{
		// The event source is the player whose turn ended.
		super(player);
		this.player = player;
	}
	
	public IPlayerController getPlayer()
	{
		return player;
	}

	public boolean isPickUpMessageSent()
	{
		return pickUpMessageSent;
	}

	public void setPickUpMessageSent(boolean pickUpMessageSent)
	{
		this.pickUpMessageSent = pickUpMessageSent;
	}
}
