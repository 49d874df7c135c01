/*
 * Draws a player's info card: a gray rounded panel holding three white rounded bands stacked top
 * to bottom for the name, the turn status and a wins/losses/ties line. refresh pulls name, status,
 * statistics and the active flag from the attached IPlayerController, caches them in fields, and
 * calls invalidate so onDraw repaints from those fields. onSizeChanged lays out the bands from the
 * view's size; until it runs, the rectangles have zero size. A controller must be set, through the
 * constructor or setPlayerController, before refresh is called, since refresh calls it directly.
 */
package my.first.durak.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

import my.first.durak.app.IPlayerController;
import my.first.durak.app.Player.Status;
import my.first.durak.app.R;
import my.first.durak.app.utilities.Utilities;

public class InfoPanelView extends View {

	private String name;

	/**
	 * Holds one of the four status labels, and keeps it between refreshes because setStatus reads
	 * the previous label to word a DONE_TURN.
	 */
	private String status;

	private IPlayerController controller;

	private Paint mTextPaint, mScoreTextPaint;

	private Paint mOuterRectangle, mInnerRectangle, mInnerRectangleStatus;

	private int width = 0;

	private int height = 0;

	private RectF outerRectangle;

	private RectF innerRectangleName, innerRectangleStatus, innerRectangleScore;

	private int wins = 0;

	private int loses = 0;

	private int ties = 0;

	/**
	 * These labels are loaded once in init; setStatus both assigns them and searches the current
	 * label for them.
	 */
	private String attacking;

	private String defending;

	private String pickingUp;

	private String done;

	private String winsTitle;

	private String losesTitle;

	private String tiesTitle;

	private Context context;

	private Utilities utilities;

	public InfoPanelView(Context context) {
		super(context);
		this.context = context;
		this.utilities = new Utilities(context);
		init();
	}

	public InfoPanelView(Context context, IPlayerController controller) {
		super(context);
		this.context = context;
		this.controller = controller;
		this.utilities = new Utilities(context);
		init();
	}

	/**
	 * Needed after the one-argument constructor, which leaves controller null.
	 */
	public void setPlayerController(IPlayerController controller) {
		this.controller = controller;
	}

	private void init() {

		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(Color.BLACK);
		mTextPaint.setTextSize(18);
		mTextPaint.setTextAlign(Align.CENTER);
		mTextPaint.setTypeface(Typeface.SERIF);

		mScoreTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mScoreTextPaint.setColor(Color.BLACK);
		mScoreTextPaint.setTextSize(18);
		mScoreTextPaint.setTextAlign(Align.CENTER);
		mScoreTextPaint.setTypeface(Typeface.SERIF);

		mOuterRectangle = new Paint(Paint.ANTI_ALIAS_FLAG);
		mOuterRectangle.setColor(Color.GRAY);

		mInnerRectangle = new Paint(Paint.ANTI_ALIAS_FLAG);
		mInnerRectangle.setColor(Color.WHITE);

		mInnerRectangleStatus = new Paint(Paint.ANTI_ALIAS_FLAG);
		mInnerRectangleStatus.setColor(Color.WHITE);

		// These are zero-size placeholders because width and height are still 0 here;
		// onSizeChanged replaces them with the real layout.
		outerRectangle = new RectF(0.0f, 0.0f, width, height);

		innerRectangleName = new RectF(0.0f, 0.0f, width, height);

		innerRectangleStatus = new RectF(0.0f, 0.0f, width, height);

		innerRectangleScore = new RectF(0.0f, 0.0f, width, height);

		attacking = context.getString(R.string.playerStatus_Attacking);
		defending = context.getString(R.string.playerStatus_Defending);
		pickingUp = context.getString(R.string.playerStatus_PickingUp);
		done = context.getString(R.string.playerStatus_Done);

		winsTitle = context.getString(R.string.playerStatistics_Wins);
		losesTitle = context.getString(R.string.playerStatistics_Loses);
		tiesTitle = context.getString(R.string.playerStatistics_Ties);

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		width = w;
		height = h;

		// For a 200x120 view the paddings are 3 vertical and 5 horizontal, so the name band spans
		// y 3 to 35.1, the status band 44.1 to 74.7 and the score band 83.7 to 117. Each band runs
		// from x 5 to 190, since its right edge subtracts twice the padding.
		float verticalPadding = height * 0.025f;
		float horizontalPadding = width * 0.025f;
		
		outerRectangle = new RectF(0.0f, 0.0f, width, height);

		// Text size follows the window height, not this view's height, so a window 800 tall gives
		// 32 px text in every panel, whatever the panel's own size.
		mTextPaint.setTextSize(utilities.getWindowHeight() * 0.04f);

		mScoreTextPaint.setTextSize(utilities.getWindowHeight() * 0.04f);

		innerRectangleName = new RectF(horizontalPadding, verticalPadding, width - 2 * horizontalPadding, height * 0.33f - 1.5f * verticalPadding);

		innerRectangleStatus = new RectF(horizontalPadding, height * 0.33f + 1.5f * verticalPadding, width - 2 * horizontalPadding, height * 0.66f - 1.5f
				* verticalPadding);

		innerRectangleScore = new RectF(horizontalPadding, height * 0.66f + 1.5f * verticalPadding, width - 2 * horizontalPadding, height - verticalPadding);

	}

	@SuppressLint("DefaultLocale")
	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		// height / 8 is integer division: height 100 gives radius 12, not 12.5.
		canvas.drawRoundRect(outerRectangle, height / 8, height / 8, mOuterRectangle);

		canvas.drawRoundRect(innerRectangleName, height / 8, height / 8, mInnerRectangle);

		canvas.drawRoundRect(innerRectangleStatus, height / 8, height / 8, mInnerRectangleStatus);

		canvas.drawRoundRect(innerRectangleScore, height / 8, height / 8, mInnerRectangle);

		// CENTER alignment puts x at the midpoint of each string. With a height of 120, the
		// baselines at 25%, 58% and 90% fall at 30, 69.6 and 108, inside the name, status and
		// score bands.
		canvas.drawText(name, width * 0.5f, height * 0.25f, mTextPaint);

		canvas.drawText(status, width * 0.5f, height * 0.58f, mTextPaint);

		// With titles W, L and T and a record of 3, 1 and 0, this gives "W:3 L:1 T:0".
		String stats = String.format("%s:%d %s:%d %s:%d", winsTitle, wins, losesTitle, loses, tiesTitle, ties);

		canvas.drawText(stats, width * 0.45f, height * 0.9f, mScoreTextPaint);

	}

	public void refresh() {

		setName(controller.getName());
		setStatus(controller.getStatus());
		setStats(controller.getWins(), controller.getLosses(), controller.getTies());

		// A green status band marks the active player. Setting the color back to white clears the
		// mark once the player is no longer active.
		if (controller.getActive())
			mInnerRectangleStatus.setColor(Color.GREEN);
		else
			mInnerRectangleStatus.setColor(Color.WHITE);

		// invalidate schedules onDraw; without it, the new values would only show on some later
		// redraw.
		invalidate();
	}

	private void setName(String name) {
		this.name = name;
	}

	// A finished turn reads as "done" after attacking and as "picking up" after defending
	private void setStatus(Status status) {
		// The DEFENDING test reads controller.getStatus() instead of the argument, and refresh
		// passes that same value. IsPlayerDoneGame gives "done" for any status not caught by the
		// first two tests. If no branch matches, the previous label stays.
		if (status == Status.ATTACKING)
			this.status = attacking;
		else if (controller.getStatus() == Status.DEFENDING)
			this.status = defending;
		else if ((status == Status.DONE_TURN && this.status.contains(attacking)) || controller.IsPlayerDoneGame())
			this.status = done;
		else if (status == Status.DONE_TURN && this.status.contains(defending))
			this.status = pickingUp;

	}

	private void setStats(int wins, int loses, int ties) {
		this.wins = wins;
		this.loses = loses;
		this.ties = ties;
	}

}
