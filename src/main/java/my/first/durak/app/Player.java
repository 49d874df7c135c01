/*
 * Holds one player's state: name, icon URI, turn status, active flag, hand of card controllers,
 * win/loss/tie tallies and the place finished in last game. Controllers read and change it through
 * plain getters and setters, and the tallies can be overwritten with setWins/setLosses/setTies or
 * raised by one with the increment methods.
 */
package my.first.durak.app;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class Player {
	public enum Status
	{
		ATTACKING,
		DEFENDING,
		DONE_TURN
	}
	private int win = 0;
	private int lose = 0;
	private int tie = 0;
	
	/**
	 * Place this player finished in during the last game
	 */
	private int lastGameFinishedInPlace = 0;
	
	private String name;
	private Uri iconUri;
	private Status status;
	private ArrayList<CardController> cards = new ArrayList<CardController>();
	private boolean is_active = false;
	
	
	public Player(String name)
	{
		super();
		// Every new player starts as DEFENDING until setStatus changes it.
		this.status = Status.DEFENDING;
		this.name = name;
	}
	

	/**
	 * ArrayList.remove drops only the first equal controller, and does nothing if the card isn't
	 * in the hand.
	 */
	public void removeCard(CardController c)
	{
		this.cards.remove(c);
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}


	public void addCard(CardController c) {
		this.cards.add(c);
		
	}
	/**
	 * True while the hand holds fewer than six cards: five cards gives true, six or more gives
	 * false.
	 */
	public boolean needCard()
	{
		boolean result = false;
		if(cards.size() < 6)
		{
			result = true;
		}
		return result;
	}
	public void setStatus(Status value)
	{
		this.status = value;
	}
	public Status getStatus()
	{
		return this.status;
	}
	public int numberOfCards()
	{
		return cards.size();
	}
	public CardController getCard(int i) {
		return cards.get(i);
	}
	/**
	 * Returns the live list, not a copy, so a caller's changes alter this hand directly.
	 */
	public List<CardController> getCards() {
		return cards;
	}
	public void setActive(boolean isActive) {
		is_active = isActive;
	}
	public boolean getActive() 
	{
		return is_active;
	}
	public void clearCards() {
		cards.clear();
	}
	public void incrementWins()
	{
		win++;
	}
	public void incrementLoss()
	{
		lose++;
	}
	public void incrementTie()
	{
		tie++;
	}
	public int getWins()
	{
		return this.win;
	}
	
	public int getLosses()
	{
		return this.lose;
	}
	
	public int getTies()
	{
		return this.tie;
	}
	
	public void setWins(int wins)
	{
		this.win = wins;
	}
	public void setLosses(int losses)
	{
		this.lose = losses;
	}
	public void setTies(int ties)
	{
		this.tie = ties;
	}
	public int getLastGameFinishedInPlace() {
		return lastGameFinishedInPlace;
	}
	public void setLastGameFinishedInPlace(int lastGameFinishedInPlace) {
		this.lastGameFinishedInPlace = lastGameFinishedInPlace;
	}
	public Uri getIconUri()
	{
		return iconUri;
	}
	public void setIconUri(Uri iconUri)
	{
		this.iconUri = iconUri;
	}
}
