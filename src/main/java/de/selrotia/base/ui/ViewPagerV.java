/*
 * Shows the items of an android Adapter as full-width pages that the user drags or flings
 * horizontally, one item selected at a time. Only three child views are kept: the previous,
 * selected and next item. ensureChildren binds them from the adapter and recycles them as the
 * selection moves. A single int offset holds the horizontal shift of the selected page. Touch
 * handling in dispatchTouchEvent changes offset directly or starts the scroller, and computeScroll
 * advances the scroller, switches the selection once offset passes half a page, notifies listeners
 * and shifts the children each frame. A dirty flag set by the adapter, its observer or attachment
 * makes the next onMeasure rebuild all children.
 */
package de.selrotia.base.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Adapter;
import android.widget.AdapterView;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.VelocityTrackerCompat;
import androidx.core.view.ViewCompat;

import de.selrotia.base.R;
import de.selrotia.base.util.Array;
import de.selrotia.base.util.FloatMap;

import java.util.Arrays;

public class ViewPagerV extends AdapterView<Adapter> {
    private static final int DEFAULT_GRAVITY = Gravity.CENTER;
    /**
     * Bits of the cause argument of ensureChildren: LAYOUT_NEW lays out rebound children right
     * away, TRIGGER_ALL rebinds every slot from the adapter, POPULATE_SELECTION forces the
     * selection listeners to be called.
     */
    private static final int LAYOUT_NEW = 1;
    private static final int POPULATE_SELECTION = 4;
    private static final int TRIGGER_ALL = 2;

    /**
     * PFLAG_ bits hold runtime state of the current layout and gesture; FLAG_ bits hold options
     * set from attributes or setters. All share the one flags field.
     */
    private static final int PFLAG_DIRTY = 1;
    private static final int PFLAG_ATTACHED = 2;
    private static final int PFLAG_SUPPRESS_LAYOUT = 4;
    private static final int PFLAG_TOUCH_INTERCEPTED = 8;
    private static final int PFLAG_NO_TOUCH_WHILE_SCROLLING = 16;
    private static final int PFLAG_SCROLLING = 32;
    private static final int PFLAG_NO_SCROLL = 64;
    private static final int PFLAG_EATING = 128;
    private static final int FLAG_LOOP = 256;
    private static final int FLAG_LOOP_FORWARD_ONLY = 512;
    private static final int FLAG_NO_TOUCH_WHILE_SCROLLING = 1024;
    private static final int FLAG_NON_EMPTY_TAKE_TOUCH_ON_SCROLL = 2048;
    /**
     * Registered only while the view is attached to a window; it is created lazily by setAdapter
     * or onAttachedToWindow.
     */
    private DataSetObserver adapterObserver;
    private OnPageChangedListener pageChangedListener;
    /**
     * Direction reported to OnSelectionChangedListener. It is true only when computeScroll moved
     * the selection forwards, and false after backward moves, setSelection or emptying.
     */
    private boolean unpopulatedDirectionForwards;
    private IScroller scroller;
    private VelocityTracker velocityTracker;
    private int velocityMin, velocityMax, touchSlop;
    /**
     * Looping is on by default, and scrolling is blocked until ensureChildren finds more than one
     * item.
     */
    private int flags = FLAG_LOOP | PFLAG_NO_SCROLL;
    private Adapter adapter;
    private Drawable divider;
    /**
     * dividerWidth starts at -1, meaning unset, until initialize resolves it. offset is the
     * horizontal shift in pixels of the selected page; it is negative while the next page is being
     * revealed and positive for the previous one.
     */
    private int dividerWidth = -1, offset, gravity = DEFAULT_GRAVITY;
    private int selection = INVALID_POSITION;
    /**
     * Last X seen for each active pointer id. Drag distances are measured against it, and it is
     * reset once movement is consumed.
     */
    private FloatMap pointerMap = new FloatMap();
    /**
     * Slot 0 holds the previous item, slot 1 the selected item and slot 2 the next item.
     * childrenPositions holds the adapter position bound to each slot, or INVALID_POSITION when
     * the slot is empty.
     */
    private View[] children = new View[3];
    private int[] childrenPositions = new int[]{INVALID_POSITION, INVALID_POSITION, INVALID_POSITION};
    /**
     * Views dropped from a slot wait here. They are offered to the adapter as convert views, and
     * any left over are removed at the end of ensureChildren.
     */
    private Array<View> recycled = new Array<View>(3);
    private OnSelectionChangedListener onSelectionChangedListener;
    /**
     * Last values passed to OnPageChangedListener, kept so that computeScroll reports only
     * changes.
     */
    private int lastPage = INVALID_POSITION;
    private float lastPageOffset = 1f;
    private boolean lastPageMoving = false;

    public ViewPagerV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initialize(context, attrs, defStyleAttr, 0);
    }

    public ViewPagerV(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initialize(context, attrs, defStyleAttr, defStyleRes);
    }

    public ViewPagerV(Context context) {
        this(context, null);
    }

    public ViewPagerV(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the platform touch slop and fling velocity limits, then applies the pager attributes.
     * A missing divider width falls back to the divider's intrinsic width, or to 0 when there is
     * no divider.
     */
    private void initialize(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        velocityMin = vc.getScaledMinimumFlingVelocity();
        velocityMax = vc.getScaledMaximumFlingVelocity();
        scroller = new Scroller(context, new DecelerateInterpolator());
        
        Resources.Theme theme = context.getTheme();
        TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.ViewPagerV, defStyle, defStyleRes);

        for (int i = 0, n = a.getIndexCount(); i < n; i++) {
            int attr = a.getIndex(i);

            if (attr == R.styleable.ViewPagerV_pagerLoop) {
                if (a.getBoolean(attr, true)) {
                    flags |= FLAG_LOOP;
                } else {
                    flags &= ~FLAG_LOOP;
                }
            } else if (attr == R.styleable.ViewPagerV_pagerDivider) {
                divider = a.getDrawable(attr);
            } else if (attr == R.styleable.ViewPagerV_pagerDividerWidth) {
                dividerWidth = a.getDimensionPixelSize(attr, -1);
            } else if (attr == R.styleable.ViewPagerV_pagerGravity) {
                gravity = a.getInt(attr, DEFAULT_GRAVITY);
            } else if (attr == R.styleable.ViewPagerV_pagerTakeTouchOnScroll && a.getBoolean(attr, false)) {
                flags |= FLAG_NON_EMPTY_TAKE_TOUCH_ON_SCROLL;
            }
        }
        a.recycle();

        if (divider != null && dividerWidth < 0) {
            dividerWidth = divider.getIntrinsicWidth();
        } else if (divider == null && dividerWidth < 0) {
            dividerWidth = 0;
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // When a child takes the gesture, the pager drops its own scrolling state and records the
        // interception. While PFLAG_TOUCH_INTERCEPTED is set, the move handling in
        // dispatchTouchEvent ignores drags and an up is neither flung nor clicked.
        if (disallowIntercept) {
            if ((flags & PFLAG_TOUCH_INTERCEPTED) == 0) {
                if ((flags & PFLAG_SCROLLING) != 0) {
                    flags &= ~PFLAG_SCROLLING;
                    invalidate();
                }
                flags |= PFLAG_TOUCH_INTERCEPTED;
            }
        } else {
            flags &= ~PFLAG_TOUCH_INTERCEPTED;
        }

        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter == adapter) {
            return;
        }

        // The observer is swapped only while attached, so registration stays paired with
        // onAttachedToWindow and onDetachedFromWindow.
        if (this.adapter != null && (flags & PFLAG_ATTACHED) != 0) {
            this.adapter.unregisterDataSetObserver(adapterObserver);
        }
        this.adapter = adapter;
        if (adapter != null && (flags & PFLAG_ATTACHED) != 0) {
            if (adapterObserver == null) {
                adapterObserver = new AdapterObserver();
            }
            adapter.registerDataSetObserver(adapterObserver);
        }
        // The selection restarts at the first item. The dirty flag makes the next onMeasure rebind
        // all three slots with TRIGGER_ALL.
        selection = INVALID_POSITION;
        flags |= PFLAG_DIRTY | PFLAG_NO_SCROLL;

        requestLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        flags |= PFLAG_ATTACHED;
        if (adapter != null) {
            if (adapterObserver == null) {
                adapterObserver = new AdapterObserver();
            }
            adapter.registerDataSetObserver(adapterObserver);
            // Data may have changed while detached, so the children are rebuilt on the next
            // measure.
            flags |= PFLAG_DIRTY;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        flags &= ~PFLAG_ATTACHED;
        if (adapter != null) {
            adapter.unregisterDataSetObserver(adapterObserver);
        }
    }

    @Override
    public void requestLayout() {
        // Requests are dropped while ensureChildren adds, binds and removes children itself, so
        // its own changes do not trigger another layout pass.
        if ((flags & PFLAG_SUPPRESS_LAYOUT) == 0) {
            super.requestLayout();
        }
    }

    /**
     * Binds the three slots around the selection and returns true when any slot was bound from the
     * adapter. A selection that is invalid or past the end becomes 0. The selection listeners are
     * called when the selection changed here or when cause contains POPULATE_SELECTION. An empty
     * or missing adapter removes every child and resets the selection.
     */
    private boolean ensureChildren(int cause) {
        boolean needsLayout;
        // True when no outer call holds the suppression, so only the outermost call sets the flag
        // and clears it in the finally block.
        boolean suppressed = (flags & PFLAG_SUPPRESS_LAYOUT) == 0;
        if (suppressed) flags |= PFLAG_SUPPRESS_LAYOUT;
        try {
            final Adapter adapter = this.adapter;
            int i, selection = this.selection;

            if (adapter != null && !adapter.isEmpty()) {
                final int count = adapter.getCount();
                final View[] children = this.children;
                final int[] positions = this.childrenPositions;
                final Array<View> recycled = this.recycled;
                final int width = getWidth();
                final int height = getHeight();

                // first - think about scrolled position
                if (selection == INVALID_POSITION || selection >= count) {
                    selection = 0;
                }

                // next - show or hide "scroll require" flag depending on elements count
                if (count == 1) {
                    flags |= PFLAG_NO_SCROLL;
                } else {
                    flags &= ~PFLAG_NO_SCROLL;
                }

                // next - calculate positions for the three views
                // ((selection - 1)..(selection + 1)), wrapping around when looping.
                // the first pass only reuses views already bound to a required position,
                // the second one assigns the remaining slots

                for (int flow = 0; flow < 2; flow++) {
                    for (i = 0; i < positions.length; i++) {
                        int pos;
                        if (i == 0) {
                            if (selection != 0) {
                                pos = selection - 1;
                            } else {
                                // The previous slot wraps only with at least three items. With two
                                // items, wrapping would bind the other item a second time, and
                                // slot 2 already does that.
                                if ((flags & FLAG_LOOP) != 0 && count >= 3) {
                                    pos = count - 1;
                                } else {
                                    // Slots with no position are cleared only in the second pass,
                                    // so the first pass can still swap their views to where they
                                    // are needed.
                                    if (flow == 0) continue;
                                    pos = INVALID_POSITION;
                                }
                            }
                        } else if (i == 2) {
                            pos = selection + 1;
                            if (pos == count) {
                                if ((flags & FLAG_LOOP) != 0 && count >= 2) {
                                    pos = 0;
                                } else {
                                    if (flow == 0) continue;
                                    pos = INVALID_POSITION;
                                }
                            }
                        } else {
                            pos = selection;
                        }

                        // When a slot's view changes, its old view is pushed to recycled rather
                        // than removed, so the binding step below can hand it back to the adapter.
                        if (pos == INVALID_POSITION) {
                            if (children[i] != null) {
                                recycled.push(children[i]);
                                children[i] = null;
                            }
                            positions[i] = pos;
                        } else if (positions[i] != pos) {
                            // find new configuration in existing views
                            int j = 0;
                            while (j < positions.length) {
                                if (positions[j] == pos) {
                                    View v = children[j];
                                    children[j] = children[i];
                                    children[i] = v;
                                    positions[j] = positions[i];
                                    positions[i] = pos;
                                    break;
                                }

                                j++;
                            }
                            if (j == positions.length) {
                                // no views based for the required position
                                // swap out existing view
                                if (flow == 1) {
                                    if (children[i] != null) {
                                        recycled.push(children[i]);
                                        children[i] = null;
                                    }
                                    positions[i] = pos;
                                }
                            }
                        }
                    }
                }

                needsLayout = false;
                boolean layout = false;
                // Visits the slots in the order 1, 0, 2: after 1 comes 0, after 0 comes 0 + 2 = 2,
                // and 4 ends the loop. The selected item is therefore bound first.
                for (i = 1; i < 3; i = i == 1 ? 0 : i + 2) {
                    if (positions[i] == INVALID_POSITION) {
                        if (children[i] != null) {
                            recycled.push(children[i]);
                            children[i] = null;
                        }
                        continue;
                    }

                    View v = children[i];

                    // A slot is bound when it has no view, or for every slot when TRIGGER_ALL is
                    // set. An empty slot offers the top recycled view to getView as its convert
                    // view.
                    if (v == null || (cause & TRIGGER_ALL) != 0) {
                        if (v == null) {
                            v = recycled.isEmpty() ? null : recycled.peek();
                        }
                        View nv = adapter.getView(positions[i], v, this);
                        // A different returned view replaces the slot's own view, which goes to
                        // recycled, and is added without a layout request. A returned view that
                        // was taken from recycled is popped back out, so the removal loop below
                        // keeps it.
                        if (v != nv) {
                            if (v != null && v == children[i])
                                recycled.push(v);
                            v = children[i] = nv;

                            addViewInLayout(v, -1, v.getLayoutParams() == null ? generateDefaultLayoutParams() : v.getLayoutParams(), true);
                        } else if (!recycled.isEmpty() && recycled.peek() == v) {
                            children[i] = v;

                            recycled.pop();
                        }
                        // stays set for the children handled after this one
                        layout = (cause & LAYOUT_NEW) != 0;
                        needsLayout = true;
                    }

                    if (layout) {
                        measureChild(v, View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.EXACTLY));
                        // Slot 1 sits at offset, slot 0 one page and divider to its left, and slot
                        // 2 one page and divider to its right. With exactly two items, slot 2
                        // moves to the left side when offset > 0, so the single other item shows
                        // on whichever side is being revealed. Example: width 100, divider 4,
                        // offset 30 gives -100 + 30 - 4 = -74.
                        final int x = i == 0 ? -width + offset - dividerWidth : i == 2 ? count == 2 ? offset > 0 ? -width + offset - dividerWidth : offset + width + dividerWidth : offset + width + dividerWidth : offset;
                        final LayoutParams params = (LayoutParams) v.getLayoutParams();
                        // A child gravity of NO_GRAVITY falls back to the pager's gravity.
                        int g = params.gravity == Gravity.NO_GRAVITY ? gravity : params.gravity;
                        int sw = v.getMeasuredWidth(), sh = v.getMeasuredHeight();
                        // compute gravities
                        int _x = x;
                        switch (g & Gravity.HORIZONTAL_GRAVITY_MASK) {
                            case Gravity.CENTER_HORIZONTAL:
                                _x += (width - sw) / 2;
                                break;
                            case Gravity.RIGHT:
                                _x += (width - sw);
                                break;
                        }
                        int _y = 0;
                        switch (g & Gravity.VERTICAL_GRAVITY_MASK) {
                            case Gravity.CENTER_VERTICAL:
                                _y += (height - sh) / 2;
                                break;
                            case Gravity.BOTTOM:
                                _y = (height - sh);
                                break;
                        }

                        v.layout(_x, _y, _x + sw, _y + sh);
                    }
                }

                // Whatever is still in recycled found no slot and leaves the view group.
                while (!recycled.isEmpty()) {
                    removeViewInLayout(recycled.pop());
                }
            } else {
                // no data: dispose everything
                removeAllViewsInLayout();

                Arrays.fill(children, null);
                Arrays.fill(childrenPositions, INVALID_POSITION);
                unpopulatedDirectionForwards = false;
                flags |= PFLAG_NO_SCROLL;
                selection = INVALID_POSITION;
                needsLayout = false;
            }
            // A selection clamped to 0 or reset to INVALID_POSITION here is stored and also
            // reported to the listeners.
            if (selection != this.selection) {
                this.selection = selection;
                cause |= POPULATE_SELECTION;
            }
            if ((cause & POPULATE_SELECTION) != 0) {
                AdapterView.OnItemSelectedListener listener = getOnItemSelectedListener();
                if (listener != null) {
                    // INVALID_POSITION is only reached through the empty-adapter branch.
                    if (selection == INVALID_POSITION) {
                        listener.onNothingSelected(this);
                    } else {
                        listener.onItemSelected(this, children[1], childrenPositions[1], getItemIdAtPosition(childrenPositions[1]));
                    }
                }
                if (onSelectionChangedListener != null) {
                    // Receives the position and the direction last stored in
                    // unpopulatedDirectionForwards.
                    onSelectionChangedListener.onSelectionChanged(selection, unpopulatedDirectionForwards);
                }
            }
        } finally {
            if (suppressed) flags &= ~PFLAG_SUPPRESS_LAYOUT;
        }

        return needsLayout;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // repopulate children if the adapter or its data changed
        if ((flags & PFLAG_DIRTY) != 0) {
            // Clearing the flag after the rebuild means data changes are handled once per measure
            // pass.
            ensureChildren(TRIGGER_ALL);
            flags &= ~PFLAG_DIRTY;
        }

        // The pager takes the size of its largest child that is not GONE, plus padding, within the
        // limits of the measure specs. Children made INVISIBLE off screen still count.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int i, maxWidth = 0, maxHeight = 0, childCount = getChildCount();

        for (i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            }
        }

        // Check against our minimum height and width
        maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
        maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());

        maxWidth += getPaddingLeft() + getPaddingRight();
        maxHeight += getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(getDefaultSize(maxWidth, widthMeasureSpec), getDefaultSize(maxHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // layout children views within our bounds on offset
        int g, x, y, length = children.length;
        int width = r - l, height = b - t;
        View v;
        final int count = getCount();

        for (int i = 0; i < length; i++) {
            v = children[i];
            if (v != null && v.getVisibility() != GONE) {
                final LayoutParams params = (LayoutParams) v.getLayoutParams();
                g = params.gravity == Gravity.NO_GRAVITY ? gravity : params.gravity;
                final int sw = v.getMeasuredWidth(), sh = v.getMeasuredHeight();

                // Same slot placement as in ensureChildren, using the bounds passed to layout,
                // followed by the horizontal and vertical gravity of each child.
                x = i == 0 ? -width + offset - dividerWidth : i == 2 ? count == 2 ? offset > 0 ? -width + offset - dividerWidth : offset + width + dividerWidth : offset + width + dividerWidth : offset;
                switch (g & Gravity.HORIZONTAL_GRAVITY_MASK) {
                    case Gravity.CENTER_HORIZONTAL:
                        x += (width - sw) / 2;
                        break;
                    case Gravity.RIGHT:
                        x += (width - sw);
                        break;
                }
                y = 0;
                switch (g & Gravity.VERTICAL_GRAVITY_MASK) {
                    case Gravity.CENTER_VERTICAL:
                        y += (height - sh) / 2;
                        break;
                    case Gravity.BOTTOM:
                        y = (height - sh);
                        break;
                }

                v.layout(x, y, x + sw, y + sh);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // The divider is drawn only while pages are shifted. For offset > 0 it sits just left of
        // the selected page; otherwise it sits just right of it. Example: width 100, divider 4,
        // offset -30 gives bounds from 70 to 74.
        if (divider != null && dividerWidth > 0 && offset != 0) {
            if (offset > 0) {
                divider.setBounds(offset - dividerWidth, 0, offset, getHeight());
            } else {
                int w = getWidth();
                divider.setBounds(w + offset, 0, w + offset + dividerWidth, getHeight());
            }
            divider.draw(canvas);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // skip children lying fully outside of the visible area
        return child.getRight() > 0 && child.getLeft() < getWidth() && super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public View getSelectedView() {
        return children[1];
    }

    @Override
    public int getSelectedItemPosition() {
        return selection;
    }

    @Override
    public long getSelectedItemId() {
        // A stale selection past the end of the adapter reports INVALID_ROW_ID instead of asking
        // the adapter.
        return selection != INVALID_POSITION && adapter != null && adapter.getCount() > selection ? adapter.getItemId(selection) : INVALID_ROW_ID;
    }

    @Override
    public void setSelection(int position) {
        // Negative positions are clamped to 0, and positions at or past the count are ignored. A
        // newly bound slot needs a layout request; otherwise a redraw is enough.
        position = Math.max(0, position);

        if (getCount() <= position) return;

        if (selection != position) {
            selection = position;
            unpopulatedDirectionForwards = false;
            if (ensureChildren(POPULATE_SELECTION)) {
                requestLayout();
            } else {
                invalidate();
            }
        }
    }

    /**
     * Runs each animation frame. It advances the scroller or starts a settle, switches the
     * selection once the shift passes half a page, reports page state, and then moves the three
     * children to match offset.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        int width = getWidth();
        boolean scrolling;
        if (scroller.computeScrollOffset()) {
            // While the scroller runs, offset grows by the delta it reports, and another frame is
            // posted until it finishes.
            offset += scroller.getCurrDeltaX();
            ViewCompat.postInvalidateOnAnimation(this);

            if (scroller.isFinished()) {
                flags &= ~(PFLAG_SCROLLING | PFLAG_NO_TOUCH_WHILE_SCROLLING);
                scrolling = false;
            } else {
                scrolling = true;
            }
        } else if (offset != 0 && (flags & PFLAG_SCROLLING) == 0) {
            if (Math.abs(offset) < width / 2) {
                scroller.startScroll(offset, 0, -offset, 250);
            } else {
                scroller.startScroll(offset, 0, width - Math.abs(offset), 250);
            }
            // With the no-touch option, PFLAG_NO_TOUCH_WHILE_SCROLLING keeps drags from moving the
            // pages until the settle finishes.
            flags |= PFLAG_SCROLLING | ((flags & FLAG_NO_TOUCH_WHILE_SCROLLING) != 0 ? PFLAG_NO_TOUCH_WHILE_SCROLLING : 0);
            ViewCompat.postInvalidateOnAnimation(this);
            scrolling = true;
        } else {
            scrolling = (flags & PFLAG_SCROLLING) != 0;
        }
        // Past half a page plus half a divider the selection changes and offset jumps by one page,
        // so the view stays put on screen. Example: width 100, divider 4, offset -60: the
        // threshold is 52, the selection goes to the next item and offset becomes 44.
        if (Math.abs(offset) > (width + dividerWidth) / 2) {
            if (offset < 0) {
                // At the last item, moving forwards wraps to 0 only when looping; without looping
                // nothing changes here.
                if (selection + 1 == getCount()) {
                    if ((flags & FLAG_LOOP) != 0) {
                        selection = 0;
                        unpopulatedDirectionForwards = true;
                        offset += width + dividerWidth;
                        ensureChildren(POPULATE_SELECTION | LAYOUT_NEW);
                    }
                } else {
                    selection++;
                    unpopulatedDirectionForwards = true;
                    offset += width + dividerWidth;
                    ensureChildren(POPULATE_SELECTION | LAYOUT_NEW);
                }
            } else {
                // Backwards from the first item wraps to the last one only when looping is on and
                // forward-only is off. With forward-only, offset is reset to 0 and the page stays.
                if (selection == 0) {
                    if ((flags & FLAG_LOOP) != 0) {
                        if ((flags & FLAG_LOOP_FORWARD_ONLY) == 0) {
                            // to last
                            selection = getCount() - 1;
                            unpopulatedDirectionForwards = false;
                            offset -= width + dividerWidth;
                            ensureChildren(POPULATE_SELECTION | LAYOUT_NEW);
                        } else {
                            // limit boundaries for backward flow
                            offset = 0;
                        }
                    }
                } else {
                    selection--;
                    unpopulatedDirectionForwards = false;
                    offset -= width + dividerWidth;
                    ensureChildren(POPULATE_SELECTION | LAYOUT_NEW);
                }
            }
        }

        final View[] children = this.children;

        // fire page state change
        float positionOffset = 1f - 2 * ((float) Math.abs(offset)) / width;
        // The listener is called only when the page, this value or the moving state differs from
        // the last report.
        if (lastPageOffset != positionOffset || scrolling != lastPageMoving || lastPage != selection) {
            lastPage = selection;
            lastPageOffset = positionOffset;
            lastPageMoving = scrolling;
            OnPageChangedListener listener = pageChangedListener;
            if (listener != null) {
                listener.onPageChanged(lastPage, lastPageOffset, lastPageMoving);
            }
        }

        View v;
        final int count = getCount();

        for (int i = 0, length = children.length; i < length; i++) {
            v = children[i];
            if (v != null && v.getVisibility() != GONE) {
                final LayoutParams params = (LayoutParams) v.getLayoutParams();
                int g = params.gravity == Gravity.NO_GRAVITY ? gravity : params.gravity;
                final int sw = v.getMeasuredWidth();
                int x = i == 0
                        ? -width + offset - dividerWidth : i == 2
                        ? count == 2
                        ? offset > 0
                        ? -width + offset - dividerWidth
                        : offset + width + dividerWidth
                        : offset + width + dividerWidth
                        : offset;
                switch (g & Gravity.HORIZONTAL_GRAVITY_MASK) {
                    case Gravity.CENTER_HORIZONTAL:
                        x += (width - sw) / 2;
                        break;
                    case Gravity.RIGHT:
                        x += (width - sw);
                        break;
                }

                // offsets on boundaries are not exactly width, but can be near and even near-negative to it.
                // we should count and offset on them appropriately
                // (to make things look right)
                int dx = Math.min(Math.max(x, -width), width) - v.getLeft();
                if (dx != 0) {
                    ViewCompat.offsetLeftAndRight(v, dx);
                }

                // then we must update our visibility respectively to virtual position
                v.setVisibility(v.getRight() > 0 && v.getLeft() < width ? VISIBLE : INVISIBLE);
            }
        }
    }

    /**
     * Tracks every event itself and always returns true. Drag, fling, snap and tap are worked out
     * here after the children have seen the event, while onInterceptTouchEvent and onTouchEvent
     * only report whether the pager holds the gesture.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        final int index = MotionEventCompat.getActionIndex(ev);
        final int pointerId = MotionEventCompat.getPointerId(ev, index);
        int velocity;
        // The tracker is created per gesture and recycled on up, cancel or hover move.
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(ev);

        if (action == MotionEvent.ACTION_DOWN) {
            // Each gesture starts with the gesture flags cleared and the pointer's X recorded as
            // its baseline.
            flags &= ~(PFLAG_TOUCH_INTERCEPTED | PFLAG_SCROLLING | PFLAG_EATING);
            pointerMap.put(pointerId, MotionEventCompat.getX(ev, index));

            // Touching during an animation stops the scroller where it is and takes the gesture at
            // once, unless the no-touch option is set. The drag continues from the current offset
            // and the parent may not intercept.
            if (!scroller.isFinished() && (flags & FLAG_NO_TOUCH_WHILE_SCROLLING) == 0) {
                // if scroller is not finished, we should immediately finish it
                // remember button pressed - it will prevent it then to callback
                scroller.forceFinished(true);
                flags |= PFLAG_SCROLLING;
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
            pointerMap.put(pointerId, MotionEventCompat.getX(ev, index));
        }

        // Children get the event first. The pager's own handling in the finally block runs even if
        // a child throws.
        try {
            super.dispatchTouchEvent(ev);
        } finally {
            if (action == MotionEvent.ACTION_MOVE) {
                // Drags are ignored while a child holds the gesture. They are also ignored while
                // scrolling is blocked, unless the take-touch option is on and the adapter has
                // items. With the no-touch option, drags are also ignored until the scroller is
                // finished.
                if ((flags & (PFLAG_TOUCH_INTERCEPTED | ((flags & FLAG_NON_EMPTY_TAKE_TOUCH_ON_SCROLL) != 0 && getCount() > 0 ? 0 : PFLAG_NO_SCROLL))) == 0
                        && ((flags & FLAG_NO_TOUCH_WHILE_SCROLLING) == 0 || scroller.isFinished())
                ) {
                    float lastX = pointerMap.get(pointerId);
                    int dx = (int) (MotionEventCompat.getX(ev, index) - lastX);
                    if (((flags & (PFLAG_SCROLLING | PFLAG_EATING)) == 0)) {
                        // Moves shorter than the touch slop are left to the children and
                        // accumulate against the stored X until the slop is crossed.
                        if (Math.abs(dx) >= touchSlop) {
                            // A drag is refused only where it cannot go: to the right on the first
                            // item without backward looping, or to the left on the last item
                            // without looping.
                            if ((selection != 0 || (flags & FLAG_LOOP) != 0 && (flags & FLAG_LOOP_FORWARD_ONLY) == 0 || dx < 0) &&
                                    (selection != getCount() - 1 || (flags & FLAG_LOOP) != 0 || dx > 0)) {
                                getParent().requestDisallowInterceptTouchEvent(true);
                                // A pager with one item and the take-touch option claims the
                                // gesture without scrolling. PFLAG_EATING makes the intercept and
                                // touch methods consume it, so the parent and children stop
                                // reacting to it.
                                if ((flags & PFLAG_NO_SCROLL) != 0 && (flags & FLAG_NON_EMPTY_TAKE_TOUCH_ON_SCROLL) != 0) {
                                    // eat event
                                    flags |= PFLAG_EATING;
                                    // don't set "scrolling" flag. that lets us not need to call
                                    // requestDisallow again and again
                                } else {
                                    flags |= PFLAG_SCROLLING;
                                }
                            }
                            // The baseline moves to the current X, so the slop distance is not
                            // added to offset as a jump when scrolling begins.
                            pointerMap.put(pointerId, lastX + dx);
                        }
                    } else if ((flags & (PFLAG_SCROLLING | PFLAG_NO_TOUCH_WHILE_SCROLLING)) == PFLAG_SCROLLING) {
                        // process scroll. dont really need to check eaten state
                        if (dx != 0) {
                            int offset = this.offset + dx;
                            // Edges that cannot be left get a one-sided limit: the first item
                            // cannot be dragged right, and the last item cannot be dragged left
                            // without looping.
                            if (((flags & FLAG_LOOP_FORWARD_ONLY) != 0 || (flags & FLAG_LOOP) == 0) && selection == 0) {
                                offset = Math.min(0, offset);
                            } else if ((flags & FLAG_LOOP) == 0 && selection == getCount() - 1) {
                                offset = Math.max(0, offset);
                            }
                            if (offset != this.offset) {
                                this.offset = offset;
                                ViewCompat.postInvalidateOnAnimation(this);
                            }
                        }
                        pointerMap.put(pointerId, lastX + dx);
                    }
                } else {
                    // update last pos tho
                    pointerMap.put(pointerId, MotionEventCompat.getX(ev, index));
                }
            } else if (action == MotionEvent.ACTION_POINTER_UP) {
                pointerMap.remove(pointerId);
            } else if (action == MotionEventCompat.ACTION_HOVER_MOVE || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Cancel and hover moves only reset the state. An up acts only when no child
                // claimed the gesture.
                if ((flags & PFLAG_TOUCH_INTERCEPTED) == 0 && action == MotionEvent.ACTION_UP) {
                    if ((flags & PFLAG_SCROLLING) != 0) {
                        velocityTracker.computeCurrentVelocity(1000, velocityMax);
                        velocity = (int) VelocityTrackerCompat.getXVelocity(velocityTracker, pointerId);

                        // A fast enough fling in the direction the page is already shifted
                        // completes the move to a full page of width + divider; any other fling
                        // returns to 0. Example: width 100, divider 4, offset -30 and velocity
                        // -2000 target -104 and scroll by -74.
                        if (Math.abs(velocity) >= velocityMin) {
                            // we should fling such way that it will make zero or visibilty change
                            final int width = getWidth();
                            int off = offset;
                            if (off < 0 && velocity < 0) {
                                off = -width - dividerWidth;
                            } else if (off > 0 && velocity > 0) {
                                off = width + dividerWidth;
                            } else {
                                off = 0;
                            }
                            scroller.startScroll(offset, 0, off - offset, 0, 250);
                            ViewCompat.postInvalidateOnAnimation(this);
                        }
                    } else if (ev.getEventTime() - ev.getDownTime() < ViewConfiguration.getTapTimeout()) {
                        // click
                        if (selection >= 0)
                            performItemClick(children[1], childrenPositions[1], getItemIdAtPosition(childrenPositions[1]));
                    }
                }
                flags &= ~(PFLAG_TOUCH_INTERCEPTED | PFLAG_SCROLLING | PFLAG_EATING);
                pointerMap.clear();
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }

                // A page left off centre with an idle scroller gets a new frame, so computeScroll
                // starts the snap back.
                if (offset != 0 && scroller.isFinished()) {
                    ViewCompat.postInvalidateOnAnimation(this);
                }
            }
        }

        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once the pager is scrolling or eating, it takes the rest of the gesture from its
        // children and consumes it.
        return super.onInterceptTouchEvent(ev) || (flags & (PFLAG_SCROLLING | PFLAG_EATING)) != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return (flags & (PFLAG_SCROLLING | PFLAG_EATING)) != 0 || super.onTouchEvent(ev);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    public int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    /**
     * Scrolls from the current offset to one full page plus divider to the left. computeScroll
     * then selects the next item as offset passes the halfway point, and does nothing while
     * scrolling is blocked.
     */
    public void scrollToNext() {
        if ((flags & PFLAG_NO_SCROLL) == 0) {
            scroller.forceFinished(true);
            scroller.startScroll(offset, 0, -offset - getWidth() - dividerWidth, 0, 250);
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Mirror of scrollToNext: it scrolls to one full page plus divider to the right, which makes
     * computeScroll select the previous item.
     */
    public void scrollToPrevious() {
        if ((flags & PFLAG_NO_SCROLL) == 0) {
            scroller.forceFinished(true);
            scroller.startScroll(offset, 0, getWidth() - offset + dividerWidth, 0, 250);
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener l) {
        onSelectionChangedListener = l;
    }

    public void setOnPageChangedListener(OnPageChangedListener listener) {
        this.pageChangedListener = listener;
    }

    /**
     * true: when looping, the first page cannot be left backwards to the last one.
     */
    public boolean isLoopForwardOnly() {
        return (flags & FLAG_LOOP_FORWARD_ONLY) != 0;
    }

    /**
     * true: when looping, the first page cannot be left backwards to the last one.
     */
    public void setLoopForwardOnly(boolean loop) {
        flags = (flags & ~FLAG_LOOP_FORWARD_ONLY) | (loop ? FLAG_LOOP_FORWARD_ONLY : 0);
    }

    public boolean isLoopEnabled() {
        return (flags & FLAG_LOOP) != 0;
    }

    public void setLoopEnabled(boolean loopEnabled) {
        flags = (flags & ~FLAG_LOOP) | (loopEnabled ? FLAG_LOOP : 0);
    }

    public void setNoTouchWhileScrolling(boolean noTouchWhileScrolling) {
        flags = (flags & ~FLAG_NO_TOUCH_WHILE_SCROLLING) | (noTouchWhileScrolling ? FLAG_NO_TOUCH_WHILE_SCROLLING : 0);
    }

    public interface OnSelectionChangedListener {
        /**
         * @param position  selection position. {@link android.widget.AdapterView#INVALID_POSITION}
         *                  if adapter contains no elements
         * @param forwards  true if the selection was reached by scrolling forwards,
         *                  including wrapping from the last page to the first one;
         *                  false otherwise
         */
        public void onSelectionChanged(int position, boolean forwards);
    }

    /**
     * page is the selected position, offset is 1 when the page is centred and falls to 0 at half a
     * width, and moving is true while a scroll is running.
     */
    public interface OnPageChangedListener {
        public void onPageChanged(int page, float offset, boolean moving);
    }

    /**
     * Layout parameters of the pager's children, with an optional gravity.
     */
    private static class LayoutParams extends android.view.ViewGroup.LayoutParams {
        /**
         * layout_gravity is the only requested attribute, so index 0 in the typed array is that
         * attribute.
         */
        private static final int[] sAttrs = {android.R.attr.layout_gravity};

        /**
         * NO_GRAVITY makes the pager use its own gravity for this child.
         */
        public int gravity = Gravity.NO_GRAVITY;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);

            Resources.Theme theme = c.getTheme();
            TypedArray a = theme.obtainStyledAttributes(attrs, sAttrs, 0, 0);

            for (int i = 0, n = a.getIndexCount(); i < n; i++) {
                int attr = a.getIndex(i);

                if (attr == 0) {
                    this.gravity = a.getInt(attr, Gravity.NO_GRAVITY);
                }
            }
            a.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(LayoutParams source) {
            super(source);
            gravity = source.gravity;
        }

        /**
         * Plain platform params carry no gravity, so the child uses the pager's gravity.
         */
        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /**
     * Data changes mark the pager dirty and request a layout, so the next onMeasure rebinds every
     * slot.
     */
    private class AdapterObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            flags |= PFLAG_DIRTY;
            requestLayout();
        }
    }
}
