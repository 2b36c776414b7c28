/*
 * Draws a Bitmap scaled to fit the view with its aspect kept and centred. It then shades the four
 * bands outside the clip Rect and strokes the clip's border, all in the bitmap's own pixel
 * coordinates.
 */
package me.selnotec.imaging.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows an image fitted and centred, with its clip framed and the rest shaded.
 */
public class IMGView extends View {

	private final Paint mFrame = new Paint();
	private final Paint mShade = new Paint();
	private Bitmap mBitmap;
	private Rect mClip;

	public IMGView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFrame.setStyle(Paint.Style.STROKE);
		mFrame.setStrokeWidth(4);
		mFrame.setColor(Color.WHITE);
		mShade.setColor(0x99000000);
	}

	public void setImage(Bitmap bitmap, Rect clip) {
		mBitmap = bitmap;
		mClip = clip;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until setImage has run, and mClip is set by that same call.
		if (mBitmap == null) return;

		int width = mBitmap.getWidth();
		int height = mBitmap.getHeight();
		// The smaller factor fits the whole image. A 300x300 bitmap in a 600x400 view gets
		// 400/300, which makes it 400 wide with 100 px margins left and right.
		float scale = Math.min(getWidth() / (float) width, getHeight() / (float) height);

		canvas.save();
		canvas.translate((getWidth() - width * scale) / 2, (getHeight() - height * scale) / 2);
		canvas.scale(scale, scale);
		canvas.drawBitmap(mBitmap, 0, 0, null);
		canvas.drawRect(0, 0, width, mClip.top, mShade);
		canvas.drawRect(0, mClip.bottom, width, height, mShade);
		canvas.drawRect(0, mClip.top, mClip.left, mClip.bottom, mShade);
		canvas.drawRect(mClip.right, mClip.top, width, mClip.bottom, mShade);
		// Dividing by scale keeps the border 4 screen pixels wide after the canvas is scaled.
		mFrame.setStrokeWidth(4 / scale);
		canvas.drawRect(mClip, mFrame);
		canvas.restore();
	}
}
