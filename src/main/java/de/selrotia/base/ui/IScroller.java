package de.selrotia.base.ui;

/**
 * What ViewPagerV asks of its scroller: android.widget.Scroller's members plus the step deltas.
 */
public interface IScroller {

    boolean isFinished();

    void forceFinished(boolean finished);

    void startScroll(int startX, int startY, int dx, int dy);

    void startScroll(int startX, int startY, int dx, int dy, int duration);

    void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY);

    boolean computeScrollOffset();

    int getCurrDeltaX();

    int getCurrDeltaY();

    boolean isOverScroller();

    boolean isOverScrolled();
}
