/*
 * Holds the cards on the table for one round in two parallel forms. Fixed-size attacking and
 * defending slot arrays pair slot i of defending with slot i of attacking, while the pending and
 * defended lists track which attacks are still open. addPendingDefence fills the next free
 * attacking slot and queues the card as pending. addDefended pairs a defence with its attack and
 * moves both into the defended list. clearBoard empties everything between rounds.
 */
package my.first.durak.app;

import java.util.ArrayList;
import java.util.List;

import my.first.durak.app.utilities.Utilities;

public class GameBoard 
{
	/**
	 * Slot capacity of each array; getNextAttackingIndex returns this value when every slot is
	 * full.
	 */
	private final int MAX_BOARD_SIZE = 27;
	
	private CardController[] attacking = new CardController[MAX_BOARD_SIZE];
	private CardController[] defending = new CardController[MAX_BOARD_SIZE];
	private ArrayList< CardController > pending = new ArrayList< CardController >();
	private ArrayList< CardController > defended = new ArrayList< CardController >();
	
	public GameBoard()
	{
		clearBoard();
	}
	
	public void clearBoard() 
	{
		for (int i = 0; i < MAX_BOARD_SIZE; i++)
		{
			attacking[i] = null;
			defending[i] = null;
		}
		
		pending.clear();	
		defended.clear();	
	}
	
	public void addDefended(CardController defensiveCard, CardController attackingCard) 
	{	
		Card attackCard = attackingCard.getCard();
		// Slots fill from 0 without gaps, so the scan stops at the first empty attacking slot. An
		// attack that isn't found leaves defending untouched, but the lists are still updated.
		for (int i = 0; i < MAX_BOARD_SIZE; i++)
		{
			if (attacking[i] != null)
			{
				Card currentAttackCard = attacking[i].getCard();
				if (currentAttackCard.equals(attackCard))
				{
					defending[i] = defensiveCard;
					break;
				}
			}
			else
			{
				break;
			}
		}
		
		boolean removeOk = pending.remove(attackingCard);
		if (!removeOk)
		{
			Utilities.writeToConsole("GameBoard: FAILED TO REMOVE CARD FROM PENDING!");
		}
		// The attack is added before its defence, so the defended list alternates attack and
		// defence pairs.
		defended.add(attackingCard);
		defended.add(defensiveCard);
	}
	
	public void addPendingDefence(CardController c) 
	{
		int nextIndex = getNextAttackingIndex();
		attacking[nextIndex] = c;
		if (!pending.contains(c))
		{
			pending.add(c);
		}
		else
		{
			Utilities.writeToConsole("GameBoard: CARD ALREADY PENDING!");
		}
	}
	
	private int getNextAttackingIndex()
	{
		int i;
		for (i = 0; i < MAX_BOARD_SIZE; i++)
		{
			if (attacking[i] == null)
			{
				break;
			}
		}		
		return i;
	}
	
	/**
	 * Gives the highest filled defending slot, or -1 when there is none. For example, with only
	 * slot 2 defended, getDefendingSize returns 3.
	 */
	private int getLastDefendingIndex()
	{
		int result = -1;
		for (int i = 0; i < MAX_BOARD_SIZE; i++)
		{
			if (defending[i] != null)
			{
				result = i;
			}
		}
		return result;
	}
	
	public int getDefendedSize() {
		return defended.size();
	}
	
	public int getPendingSize() {
		return pending.size();
	}
	
	public List< CardController > getDefended()
	{
		return defended;
	}
	
	public List< CardController > getPending()
	{
		return pending;
	}
	
	public void addAllBoardCardsToPlayer( IPlayerController player ) 
	{
		// Cards the player already holds are skipped, matched by Card rather than by controller.
		for ( CardController card : defended )
		{	
			if (!player.hasCard(card.getCard()))
			{
				player.addCard( card );
			}
		}
		for ( CardController card : pending )
		{
			if (!player.hasCard(card.getCard()))
			{
				player.addCard( card );
			}
		}
	}

	public CardController[] getAttacking()
	{
		return attacking;
	}

	public int getAttackingSize() 
	{
		return getNextAttackingIndex();
	}

	public CardController[] getDefending()
	{
		return defending;
	}

	public int getDefendingSize() 
	{
		return getLastDefendingIndex() + 1;
	}
}
