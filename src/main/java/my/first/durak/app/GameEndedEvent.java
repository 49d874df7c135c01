/*
 * Event signalling that a game has ended, carrying only its source.
 */
package my.first.durak.app;

import java.util.EventObject;

public class GameEndedEvent extends EventObject 
{
	public GameEndedEvent(Object source) 
	{
		super(source);
	}
}
