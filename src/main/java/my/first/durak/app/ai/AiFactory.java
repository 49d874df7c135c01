/*
 * Builds the ordered list of card-choosing strategies for a computer player from the game's
 * difficulty. getStrategyList reads game.getDifficulty() and hands the same game, board, deck and
 * card counter to every strategy it builds, so all of them work from one shared state. Harder
 * levels add more specialised strategies ahead of the basic lowest-card ones. Each list puts its
 * defensive strategies before its offensive ones.
 */
package my.first.durak.app.ai;

import java.util.ArrayList;
import java.util.List;

import my.first.durak.app.DeckController;
import my.first.durak.app.Game;
import my.first.durak.app.GameBoardController;

public class AiFactory {
	/**
	 * Only EASY, MEDIUM and HARD have strategy lists of their own; the other constants fall
	 * through to the empty list in getStrategyList.
	 */
	public enum Difficulty { EASY, MEDIUM, HARD, Difficulty, ONLINE }

	public static List<PlayCardStrategyBase> getStrategyList(Game game, GameBoardController board, DeckController deck, CardCounter counter){
		Difficulty difficulty = game.getDifficulty();
		// The chained conditional compares by identity. Any difficulty other than EASY, MEDIUM or
		// HARD, null included, yields a new empty list, so callers get no strategies rather than
		// an exception.
		return difficulty == Difficulty.EASY ? getEasyStrategy(game, board, deck, counter) :
			 	difficulty == Difficulty.MEDIUM ? getMediumStrategy(game, board, deck, counter) :
				difficulty == Difficulty.HARD ? getHardStrategy(game, board, deck, counter) :
				difficulty == Difficulty.EASY ? getEasyStrategy(game, board, deck, counter) : new ArrayList<PlayCardStrategyBase>();
		
	}
	
	private static List<PlayCardStrategyBase> getEasyStrategy(Game game, GameBoardController board, DeckController deck, CardCounter counter)
	{
		// Easy keeps only the two lowest-available strategies, one defensive and one offensive.
		List<PlayCardStrategyBase> strats = new ArrayList<PlayCardStrategyBase>();
		strats.add(new DefensiveLowestAvailable(game, board, deck, counter));
		strats.add(new OffensiveLowestAvailable(game, board, deck, counter));
		return strats;
	}
	
	private static List<PlayCardStrategyBase> getMediumStrategy(Game game, GameBoardController board, DeckController deck, CardCounter counter)
	{
		// Medium puts trump-saving and pick-up checks ahead of the lowest-card fallback for
		// defence, and no-trump and multi-card preferences ahead of it for attack.
		List<PlayCardStrategyBase> strats = new ArrayList<PlayCardStrategyBase>();	
		strats.add(new DefensiveSaveHighTrumps(game, board, deck, counter));
		strats.add(new DefensivePickUpHighCards(game, board, deck, counter));
		strats.add(new DefensiveLowestAvailable(game, board, deck, counter));
		strats.add(new OffensiveDontAddTrump(game, board, deck, counter));
		strats.add(new OffensiveLowestMultiCard(game, board, deck, counter));
		strats.add(new OffensiveLowestAvailable(game, board, deck, counter));
		return strats;
	}

	private static List<PlayCardStrategyBase> getHardStrategy(Game game, GameBoardController board, DeckController deck, CardCounter counter)
	{
		// Hard puts strategies that read the card counter or the end game first, then repeats the
		// medium set, keeping the lowest-available strategies last in each group.
		List<PlayCardStrategyBase> strats = new ArrayList<PlayCardStrategyBase>();
		
		strats.add(new DefensiveAvoidAttackerAdditions(game, board, deck, counter));
		strats.add(new DefensiveLastCardFromEliminatedSet(game, board, deck, counter));
		strats.add(new DefensiveSaveHighTrumps(game, board, deck, counter));
		strats.add(new DefensivePickUpHighCards(game, board, deck, counter));
		strats.add(new DefensiveLowestAvailable(game, board, deck, counter));
		
		strats.add(new OffensiveUndefendableAndFinish(game, board, deck, counter));
		strats.add(new OffensiveWinningAttackSequence(game, board, deck, counter));
		strats.add(new OffensiveAddUndefendableNonTrump(game, board, deck, counter));
		strats.add(new OffensivePushForTrump(game, board, deck, counter));
		strats.add(new OffensiveDontAddHighCards(game, board, deck, counter));
		strats.add(new OffensiveDontAddTrump(game, board, deck, counter));

		strats.add(new OffensiveLowestMultiCard(game, board, deck, counter));
		strats.add(new OffensiveLowestAvailable(game, board, deck, counter));
		
		return strats;
	}

}
