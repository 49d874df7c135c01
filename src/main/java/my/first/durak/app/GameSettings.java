/*
 * Holds one game's options, which Game reads for its rule checks and exposes through its helper
 * getters. The constructor sets defaults for every field except the player count and name, which
 * stay 0 and null until their setters run. Every other member is a getter and setter pair with no
 * validation. The two nested enums list the choices for hand sort order and input style.
 */
package my.first.durak.app;

import my.first.durak.app.ai.AiFactory;

public class GameSettings 
{
	// general settings
	private int numberOfPlayers;
	private String playerName;
	
	private Deck.Size deckSize;
	private AiFactory.Difficulty difficulty;
	private boolean useJokers;
	/**
	 * Gates every transfer check in Game; when false, no card is accepted as a transfer.
	 */
	private boolean allowTransfers;
	private boolean showNoMovesTutorial;
	/**
	 * When true, Game refuses attacking cards once six attacking slots are filled and ends the
	 * round at six defending slots.
	 */
	private boolean sixCardAttack;
	private boolean multiAttack;
	private CardSortOrder cardSortOrder;
	/**
	 * When true, Game holds off game over and winner selection while the defender could still beat
	 * every pending card with their whole hand.
	 */
	private boolean lastAttackDefendable;
	private ControlStyle controlStyle;
	private boolean isMultiplayer;
	private boolean acceptInvitationDuringMutiplayerMatch;
	private boolean isSecretTrump;
	private boolean isNoTrump;
	
	public GameSettings()
	{		
		deckSize = Deck.Size.Regular;
		difficulty = AiFactory.Difficulty.MEDIUM;
		useJokers = false;
		allowTransfers = false;
		showNoMovesTutorial = true;
		sixCardAttack = false;
		multiAttack = false;
		cardSortOrder = CardSortOrder.TRUMP_RIGHT_BY_SUITE_AND_RANK;
		lastAttackDefendable = false;
		controlStyle = ControlStyle.SINGLE_CLICK;
		isMultiplayer = false;
		acceptInvitationDuringMutiplayerMatch = true;
		isSecretTrump = false;
		isNoTrump = false;
	}
	
	public String getPlayerName() {
		return playerName;
	}

	public void setPlayerName(String playerName) {
		this.playerName = playerName;
	}

	public boolean isAllowTransfers() {
		return allowTransfers;
	}

	public void setAllowTransfers(boolean allowTransfers) {
		this.allowTransfers = allowTransfers;
	}

	public boolean isUseJokers() {
		return useJokers;
	}

	public void setUseJokers(boolean useJokers) {
		this.useJokers = useJokers;
	}

	public AiFactory.Difficulty getDifficulty() {
		return difficulty;
	}

	public void setDifficulty(AiFactory.Difficulty difficulty) {
		this.difficulty = difficulty;
	}

	public Deck.Size getDeckSize() {
		return deckSize;
	}

	public void setDeckSize(Deck.Size deckSize) {
		this.deckSize = deckSize;
	}

	public int getNumberOfPlayers() {
		return numberOfPlayers;
	}

	/**
	 * Game.getNumberOfPlayersRemaining returns this value unchanged while the deck still has
	 * cards.
	 */
	public void setNumberOfPlayers(int numberOfPlayers) {
		this.numberOfPlayers = numberOfPlayers;
	}

	public boolean isShowNoMovesTutorial() {
		return showNoMovesTutorial;
	}

	public void setShowNoMovesTutorial(boolean showNoMovesTutorial) {
		this.showNoMovesTutorial = showNoMovesTutorial;
	}

	public boolean isSixCardAttack() {
		return sixCardAttack;
	}

	public void setSixCardAttack(boolean sixCardAttack) {
		this.sixCardAttack = sixCardAttack;
	}

	public boolean isMultiAttack() {
		return multiAttack;
	}

	public void setMultiAttack(boolean multiAttack) {
		this.multiAttack = multiAttack;
	}

	public CardSortOrder getCardSortOrder() {
		return cardSortOrder;
	}

	public void setCardSortOrder(CardSortOrder cardSortOrder) {
		this.cardSortOrder = cardSortOrder;
	}

	public boolean isLastAttackDefendable() {
		return lastAttackDefendable;
	}

	public void setLastAttackDefendable(boolean lastAttackDefendable) {
		this.lastAttackDefendable = lastAttackDefendable;
	}
	
	public ControlStyle getControlStyle() {
		return controlStyle;
	}

	public void setControlStyle(ControlStyle controlStyle) {
		this.controlStyle = controlStyle;
	}

	public boolean isMultiplayer() {
		return isMultiplayer;
	}

	public void setMultiplayer(boolean isMultiplayer) {
		this.isMultiplayer = isMultiplayer;
	}

	public boolean isAcceptInvitationDuringMutiplayerMatch() {
		return acceptInvitationDuringMutiplayerMatch;
	}

	public void setAcceptInvitationDuringMutiplayerMatch(
			boolean acceptInvitationDuringMutiplayerMatch) {
		this.acceptInvitationDuringMutiplayerMatch = acceptInvitationDuringMutiplayerMatch;
	}

	public boolean isSecretTrump() {
		return isSecretTrump;
	}

	public void setSecretTrump(boolean isSecretTrump) {
		this.isSecretTrump = isSecretTrump;
	}

	public boolean isNoTrump() {
		return isNoTrump;
	}

	public void setNoTrump(boolean isNoTrump) {
		this.isNoTrump = isNoTrump;
	}

	/**
	 * Hand sort choices; the constructor picks TRUMP_RIGHT_BY_SUITE_AND_RANK as the default.
	 */
	public enum CardSortOrder
	{
		TRUMP_RIGHT_BY_SUITE_AND_RANK,
		TRUMP_RIGHT_BY_RANK,
		TRUMP_LEFT_BY_SUITE_AND_RANK,
		TRUMP_LEFT_BY_RANK,
		BY_SUITE_AND_RANK,
		BY_RANK
	}
	
	/**
	 * Input choices; the constructor picks SINGLE_CLICK as the default.
	 */
	public enum ControlStyle
	{
		SINGLE_CLICK,
		DOUBLE_CLICK,
		DRAG_AND_DROP
	}
}
