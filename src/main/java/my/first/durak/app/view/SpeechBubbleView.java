package my.first.durak.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

import my.first.durak.app.R;

/**
 * Draws a speech bubble: a black oval and tail with a white oval and tail inset by borderWidth on
 * top, so a black ring shows. The oval uses the top 70% of the view; the tail reaches below it.
 */
public class SpeechBubbleView extends View {

	private int offsetX;
	private int offsetY;
	private int width = 0;
	private int height = 0;
	private int mTextBaseline = 0;
	private int borderWidth = 5;
	private boolean isRightAligned = true; // A bubble can be left or right aligned
	private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mOuterPaint; 
	private Paint mInnerPaint;
	private RectF outerOvalRectangle;
	private RectF innerOvalRectangle;
	private String textToDisplay;
	private Path outerTrianglePath;
	private Path innerTrianglePath;

	public SpeechBubbleView(Context context) {
		super(context);

		// Text paint settings
		mTextPaint.setColor(0xFF000000);
		// This is a placeholder. adjustTextSize replaces it once the view has a size.
		mTextPaint.setTextSize(10.f); // will be changed during view resizing
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTypeface(Typeface.SERIF);

		// Outer paint settings
		mOuterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mOuterPaint.setColor(Color.BLACK);
		mOuterPaint.setStyle(Paint.Style.FILL);
		mOuterPaint.setAntiAlias(true);

		// Inner paint settings
		mInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mInnerPaint.setColor(Color.WHITE);
		mInnerPaint.setStyle(Paint.Style.FILL);
		mInnerPaint.setAntiAlias(true);

		// Setup some instance variables
		outerOvalRectangle = new RectF(0, 0, width, height);
		// width and height are still 0 here, so both rectangles are placeholders until
		// onSizeChanged rebuilds them.
		innerOvalRectangle = new RectF(5, 5, width - 5, height - 5);
		textToDisplay = this.getResources().getString(R.string.playerStatus_PickingUp);

		outerTrianglePath = new Path();
		innerTrianglePath = new Path();
	}	

	/**
	 * Order matters: outer shapes first, then the white inner shapes over them, leaving only the
	 * black border visible. The text goes last so nothing covers it.
	 */
	@Override
	protected void onDraw(android.graphics.Canvas canvas) {

		super.onDraw(canvas);

		// Draw outer oval with outer paint color
		canvas.drawOval(outerOvalRectangle, mOuterPaint);

		// Draw outer triangle
		canvas.drawPath(outerTrianglePath, mOuterPaint);

		// Draw inner oval with inner paint color
		canvas.drawOval(innerOvalRectangle, mInnerPaint);

		// Draw inner triangle
		canvas.drawPath(innerTrianglePath, mInnerPaint);

		// Draw text
		canvas.drawText(this.getText(), width/2, height - mTextBaseline, mTextPaint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		// Initialization
		width = w;
		// The remaining 30% of h holds the tail. For h = 100: oval height 70, tail tip at 70 * 1.2
		// = 84, plus the border.
		height = (int) (h * 0.7f);

		// Set border width
		setBorderWidth(h);

		// Alignment is read only here, so a change takes effect at the next size change.
		if (isRightAligned) {
			// Setup right-aligned triangles
			setUpRightAlignedTriangle();
		}
		else {
			// Setup left-aligned triangles
			setUpLeftAlignedTriangle();
		}

		// Scale text
		adjustTextSize(height);
		// Must follow adjustTextSize, because it measures the text at the size just set. The text
		// fills 70% of the width.
		adjustTextScale(height, (int) (width * 0.7f));

		// Setup some instance variables
		outerOvalRectangle = new RectF(0, 0, width, height);
		innerOvalRectangle = new RectF(borderWidth, borderWidth, width - borderWidth, height - borderWidth);
	}

	private void setUpLeftAlignedTriangle() {
		// Instance path variables
		innerTrianglePath = new Path();
		outerTrianglePath = new Path();

		// Inner triangle path
		innerTrianglePath.moveTo(width/2, height - (height * 0.2f));
		innerTrianglePath.lineTo(width * 0.25f, height + (height * 0.2f));
		innerTrianglePath.lineTo(width * 0.15f, height/2);
		innerTrianglePath.lineTo(width/2, height - (height * 0.2f));

		// Outer triangle path
		outerTrianglePath.moveTo(width/2, height - (height * 0.2f) + borderWidth);
		outerTrianglePath.lineTo(width * 0.25f, height + (height * 0.2f) + borderWidth);
		outerTrianglePath.lineTo(width * 0.15f - borderWidth, height/2);
		outerTrianglePath.lineTo(width/2, height - (height * 0.2f));
	}

	private void setUpRightAlignedTriangle() {
		// Instance path variables
		innerTrianglePath = new Path();
		outerTrianglePath = new Path();

		// Inner triangle path
		innerTrianglePath.moveTo(width/2, height - (height * 0.2f));
		// Integer arithmetic: width * 3 is divided by 4 with truncation, e.g. width 101 gives 75.
		innerTrianglePath.lineTo(width * 3/4, height + (height * 0.2f));
		innerTrianglePath.lineTo(width * 0.85f, height/2);
		innerTrianglePath.lineTo(width/2, height - (height * 0.2f));	

		// Outer triangle path
		outerTrianglePath.moveTo(width/2, height - (height * 0.2f) + borderWidth);
		outerTrianglePath.lineTo(width * 3/4, height + (height * 0.2f) + borderWidth);
		outerTrianglePath.lineTo(width * 0.85f + borderWidth, height/2);
		outerTrianglePath.lineTo(width/2, height - (height * 0.2f));			
	}

	/**
	 * Measures the glyph height at size 100, then scales linearly so the glyphs take 65% of the
	 * view height. E.g. 70 px tall at size 100 and a view height of 70 give a target of 45.5 and a
	 * size of 65. The text must be non-null and have visible height, or the float division gives
	 * Infinity.
	 */
	private void adjustTextSize(int mViewHeight) {

		// Change text scale and size in paint object to be able to calculate text height 
		mTextPaint.setTextSize(100);
		// Measurement starts from an unstretched paint.
		mTextPaint.setTextScaleX(1.f);

		Rect bounds = new Rect();

		// Get text height
		mTextPaint.getTextBounds(this.getText(), 0, this.getText().length(), bounds);
		int h = bounds.bottom - bounds.top;

		// Text height depends on size of text view
		float target = mViewHeight * 0.65f;

		// Calculate text size scale for paint object (be sure that text will be inside the view area)
		float size = ((target / h) * 100.0f);

		// Apply computed text size
		mTextPaint.setTextSize(size);		
	}

	/**
	 * Stretches or squeezes the text horizontally to fill exactly mViewWidth minus padding, so
	 * short text is widened too.
	 */
	private void adjustTextScale(int mViewHeight, int mViewWidth) {

		// Change text scale in paint object to be able to calculate text width 
		mTextPaint.setTextScaleX(1.f);

		Rect bounds = new Rect();

		// Get text width
		mTextPaint.getTextBounds(this.getText(), 0, this.getText().length(), bounds);
		int w = bounds.right - bounds.left;

		// Get text height
		int text_h = bounds.bottom - bounds.top;

		// Set vertical text baseline from bottom
		mTextBaseline = bounds.bottom + ((mViewHeight - text_h) / 2);

		// Compute horizontal scale for the width without padding
		float xscale = (float)(mViewWidth - this.getPaddingLeft() - this.getPaddingRight()) / w;

		// Apply scale to text object (be sure that text will fit inside the view area)
		mTextPaint.setTextScaleX(xscale);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Shifts the view from the position the parent just gave it. New offsets apply only at the
		// next layout pass.
		offsetTopAndBottom(offsetY);
		offsetLeftAndRight(offsetX);
	}

	private void setBorderWidth(int rectangleHeight) {

		// Define min and max border widths 
		int minBorderWidth = 2;
		int maxBorderWidth = 7;

		// Retrieve best value for border according to container height
		int requestedBorderWidth = (int) (rectangleHeight * 0.05);

		// Check out of bounds (assign new value)
		if (minBorderWidth > requestedBorderWidth) {
			borderWidth = minBorderWidth;
		}
		else if (requestedBorderWidth > maxBorderWidth) {
			borderWidth = maxBorderWidth;
		}
		else {
			borderWidth = requestedBorderWidth;
		}
	}

	public int getOffsetX() {
		return offsetX;
	}

	public void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}

	public int getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}

	public void clearOffset() {
		this.offsetX = 0;
		this.offsetY = 0;
	}

	/**
	 * Before the first onSizeChanged, width and height are 0. The sizes computed here are redone
	 * once the view is measured. No redraw is requested here.
	 */
	public void setText(String textToDisplay) {
		this.textToDisplay = textToDisplay;

		// Make sure that string fits inside the bubble
		adjustTextSize(height);

		adjustTextScale(height, (int) (width * 0.7f));
	}

	public String getText() {
		return textToDisplay;
	}

	public boolean isRightAligned() {
		return isRightAligned;
	}

	/**
	 * Takes effect only when onSizeChanged next rebuilds the tail.
	 */
	public void setRightAligned(boolean isRightAligned) {
		this.isRightAligned = isRightAligned;
	}
}
