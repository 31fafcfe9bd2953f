/*
 * Sizes itself to fit its widest and tallest visible child, keeps its height between a minimum and
 * an optional maximum, and centres every child on both axes. onMeasure measures the children
 * within a height limit taken from the maximum height and the parent's spec. onLayout then places
 * each child in the centre, and computeScroll moves children back to the centre if their size
 * changes between layout passes. setMinHeight and setMaxHeight ask for a new layout only when the
 * new bound could change the current height, or when the view has not been laid out since it was
 * attached or detached.
 */
package de.selrotia.base.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

public class AdsContainer extends ViewGroup {

    private static final String TAG = "AdsContainer";
    /**
     * Set by onLayout and cleared on attach and detach; while it is false, the height setters
     * always request a layout.
     */
    private boolean aLaidOut;
    /**
     * Zero means no minimum, because the measured height is never below zero anyway.
     */
    private int aMinHeight;
    /**
     * Zero means no maximum: every check in this class tests for a value greater than zero.
     */
    private int aMaxHeight;

    protected int placeholderCount;

    AdPrison.PlacementData placement;

    AdsContainer(Context context) {
        this(context, null);
    }

    AdsContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    AdsContainer(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    AdsContainer(Context context, AttributeSet attrs, int defStyle, int flags) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // determine the maximum height if defined
        int maxHeight = aMaxHeight;
        int myHeightSpec = heightMeasureSpec;
        int uniHeightSpec;

        // With no limit from the parent, a set maximum becomes the only limit, as an AT_MOST
        // bound.
        if (View.MeasureSpec.getMode(myHeightSpec) == View.MeasureSpec.UNSPECIFIED) {
            // the view manager says we can have any width and height we want
            if (maxHeight > 0) {
                myHeightSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
            }
        } else { // EXACTLY or AT_MOST
            if (maxHeight > 0) {
                // The limit is the smaller of the maximum and the parent's size; for example, a
                // maximum of 250 under a parent of AT_MOST 400 measures children AT_MOST 250.
                maxHeight = Math.max(0, Math.min(maxHeight, View.MeasureSpec.getSize(heightMeasureSpec)));
                myHeightSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
            } else if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.EXACTLY) {
                maxHeight = View.MeasureSpec.getSize(heightMeasureSpec);
                myHeightSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
            }
        }
        uniHeightSpec = myHeightSpec;

        final int childCount = getChildCount();
        int childHeightMax = 0;
        int childWidthMax = 0;
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);

            if (child.getVisibility() == GONE) {
                continue;
            }

            // this is what the child has to measure within
            uniHeightSpec = myHeightSpec;

            measureChild(child, widthMeasureSpec, uniHeightSpec);

            int height = child.getMeasuredHeight();

            // A child that fills the limit is measured again at EXACTLY its measured height, so it
            // settles at that fixed size.
            if (maxHeight > 0 && height >= maxHeight) {
                // if the child has tried to be bigger than this...
                uniHeightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
                // ... redo the measure call with the absolute measured child height
                measureChild(child, widthMeasureSpec, uniHeightSpec);
                height = child.getMeasuredHeight();
            }

            int childWidth = child.getMeasuredWidth();

            childWidthMax = Math.max(childWidthMax, childWidth);
            childHeightMax = Math.max(childHeightMax, height);
        }

        // The tallest child is raised to the minimum and then capped at the maximum. For example,
        // a minimum of 50 with children of 30 gives 50, and a maximum of 100 with a child of 120
        // gives 100.
        int min = Math.max(aMinHeight, childHeightMax);

        if (aMaxHeight > 0 && min > aMaxHeight) {
            min = aMaxHeight;
        }

        childHeightMax = min;

        // resolveSize lets an EXACTLY parent size win and caps the result at an AT_MOST size.
        setMeasuredDimension(resolveSize(childWidthMax, widthMeasureSpec), resolveSize(childHeightMax, heightMeasureSpec));
    }

    /**
     * Layout is very simple - center every child on the horizontal and vertical axis
     */
    @Override
    protected void onLayout(boolean aChanged, int aLeft, int aTop, int aRight, int aBottom) {
        aLaidOut = true;

        int width = aRight - aLeft;
        int height = aBottom - aTop;

        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = this.getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Integer division gives any odd spare pixel to the right and bottom. A child
                // wider than the container gets a negative left edge and overflows equally on both
                // sides; for example, a width of 320 and a child of 300 give left 10 and right
                // 310.
                int cl = (width - child.getMeasuredWidth()) / 2;
                int cr = cl + child.getMeasuredWidth();
                int ct = (height - child.getMeasuredHeight()) / 2;
                int cb = ct + child.getMeasuredHeight();
                child.layout(cl, ct, cr, cb);
            }
        }
    }

    /**
     * Set the minimum height to use for the view. Requests a new layout if the
     * view has not been laid out yet or is currently lower than the new minimum.
     *
     * @param aHeight The minimum height, in pixels
     */
    public void setMinHeight(int aHeight) {
        // Negative heights are treated as 0.
        aHeight = Math.max(0, aHeight);
        if (aHeight != aMinHeight) {
            aMinHeight = aHeight;
            // Lowering the minimum of a view that has already been laid out does not shrink it
            // until the next layout.
            if(!aLaidOut || getHeight() < aHeight) requestLayout();
        }
    }

    /**
     * Negative heights become 0, and setting 0 removes the limit without requesting a layout. A
     * view that has been laid out relayouts only if it is now taller than the new maximum.
     */
    public void setMaxHeight(int aHeight) {
        aHeight = Math.max(0, aHeight);
        if (aMaxHeight != aHeight) {
            aMaxHeight = aHeight;
            if(aMaxHeight > 0 && (!aLaidOut || getHeight() > aHeight)) {
                requestLayout();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Cleared so that height changes made before the next layout pass still request a layout.
        aLaidOut = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        aLaidOut = false;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // keep every child centered, like onLayout()

        final int childCount = getChildCount();

        int width = getWidth();
        int height = getHeight();

        View child;
        int left, top;
        // Children are shifted with offsets rather than laid out again, so they keep their size
        // and only their position changes.
        for(int i = 0; i < childCount; i++) {
            child = this.getChildAt(i);
            if(child.getVisibility() != GONE) {
                left = (width - child.getWidth()) / 2;
                if(left != child.getLeft()) {
                    ViewCompat.offsetLeftAndRight(child, left - child.getLeft());
                }
                top = (height - child.getHeight()) / 2;
                if(top != child.getTop()) {
                    ViewCompat.offsetTopAndBottom(child, top - child.getTop());
                }
            }
        }
    }
}
