/*
 * Extends the platform Scroller so that each computeScrollOffset step also records how far the
 * position moved since the previous step, exposed through the IScroller delta getters. fling and
 * startScroll set the last position to the start point, so the first delta is measured from where
 * the motion began. Callers must call computeScrollOffset before reading the deltas.
 */
package de.selrotia.base.ui;

import android.content.Context;
import android.view.animation.Interpolator;

public class Scroller extends android.widget.Scroller implements IScroller {

	private int	aCurrDeltaX;
	private int	aCurrDeltaY;

	private int	aLastX;
	private int	aLastY;

	public Scroller(Context aContext) {
		super(aContext);
	}

	public Scroller(Context aContext, Interpolator aInterpolator) {
		super(aContext, aInterpolator);
	}

	public Scroller(Context aContext, Interpolator aInterpolator, boolean aFlywheel) {
		super(aContext, aInterpolator, aFlywheel);
	}

	@Override
	public void fling(int aStartX, int aStartY, int aVelocityX, int aVelocityY, int aMinX, int aMaxX, int aMinY, int aMaxY) {
		super.fling(aStartX, aStartY, aVelocityX, aVelocityY, aMinX, aMaxX, aMinY, aMaxY);
		aLastX = aStartX;
		aLastY = aStartY;
	}

	@Override
	public void fling(int aStartX, int aStartY, int aVelocityX, int aVelocityY, int aMinX, int aMaxX, int aMinY, int aMaxY, int aOverX,
			int aOverY) {
		// The overscroll distances are dropped, which matches isOverScroller and isOverScrolled
		// always returning false.
		fling(aStartX, aStartY, aVelocityX, aVelocityY, aMinX, aMaxX, aMinY, aMaxY);
	}

	@Override
	public void startScroll(int aStartX, int aStartY, int aDx, int aDy, int aDuration) {
		super.startScroll(aStartX, aStartY, aDx, aDy, aDuration);
		aLastX = aStartX;
		aLastY = aStartY;
	}

	@Override
	public boolean computeScrollOffset() {
		if (super.computeScrollOffset()) {
			int aX = getCurrX();
			// Example: a last X of 100 and a current X of 130 give a delta of 30, and 130 becomes
			// the new last X.
			aCurrDeltaX = aX - aLastX;
			aLastX = aX;
			int aY = getCurrY();
			aCurrDeltaY = aY - aLastY;
			aLastY = aY;
			return true;
		}
		// Once the scroll has finished, the deltas keep the values from the last step.
		return false;
	}

	@Override
	public int getCurrDeltaX() {
		return aCurrDeltaX;
	}

	@Override
	public int getCurrDeltaY() {
		return aCurrDeltaY;
	}

	@Override
	public boolean isOverScroller() {
		return false;
	}

	@Override
	public boolean isOverScrolled() {
		return false;
	}
}
