/*
 * Plain holder for a player's win, loss and tie counts.
 */
package my.first.durak.app;

public class PlayerStats
{
	public int wins;
	public int loses;
	public int ties;
}
