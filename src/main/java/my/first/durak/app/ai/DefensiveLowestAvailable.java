/*
 * Reuses OffensiveLowestAvailable's card choice for defence, changing only IsOffensiveStrategy to
 * false so that it reports itself as defensive.
 */
package my.first.durak.app.ai;

import my.first.durak.app.DeckController;
import my.first.durak.app.Game;
import my.first.durak.app.GameBoardController;

public class DefensiveLowestAvailable extends OffensiveLowestAvailable
{
    public DefensiveLowestAvailable(Game game, GameBoardController board, DeckController deck, CardCounter counter)
    {
        super(game, board, deck, counter);
    }

    @Override
    public boolean IsOffensiveStrategy()
    {
        return false;
    }
}
