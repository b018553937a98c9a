/*
 * Draws a vertical picker wheel whose rows come from a ListAdapter, with the current item centered
 * over a highlight band and shadows fading in from both edges. setAdapter seeds itemsLayout with
 * sample rows for onMeasure to size from. onDraw then rebuilds the visible rows around currentItem
 * on every frame and shifts them by scrollingOffset. Drags feed doScroll directly, while flings
 * and animated selections run a Scroller stepped by animationHandler messages. A MESSAGE_SCROLL
 * run ends in doJustify, which snaps the offset to zero under MESSAGE_JUSTIFY, and that run ends
 * in finishScroll, which reports onChanged.
 */
package com.obvarex.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Scroller;
import android.widget.TextView;

import com.obvarex.ui.Theme;

/**
 * Wheel view.
 */
public class WheelView extends AdapterView<ListAdapter> {
    
    /**
     * The colors go from opaque dark to fully transparent, drawn top-to-bottom and bottom-to-top
     * so both edges fade toward the center.
     */
    private static final int[] SHADOWS_COLORS = new int[] { 0xFF333333, 0x00AAAAAA, 0x00AAAAAA };

    // Scrolling duration
    private static final int SCROLLING_DURATION = 400;

    // Minimum delta for scrolling
    private static final int MIN_DELTA_FOR_SCROLLING = 1;

    // Padding between wheel items
    private static final int PADDING = 10;

    // Default count of visible items
    private static final int DEF_VISIBLE_ITEMS = 5;

    // Wheel Values  可以循环吗？（如小时，星期）
    boolean      isCyclic = false;

    /**
     * When non-null, this text is drawn inside the center band by drawCenterRect.
     */
    String       hintStr = null;

    // Count of visible items
    private int visibleItems = DEF_VISIBLE_ITEMS;

    // Scrolling
    private GestureDetector gestureDetector;
    /**
     * Pixel shift of the rows from the resting position of currentItem; a positive value moves
     * content down. doScroll keeps it within plus or minus the view height.
     */
    private int scrollingOffset;
    private Scroller scroller;
    /**
     * Scroller Y from the previous handler step, so the difference to the current Y is the step's
     * delta. It is reset to 0 whenever a scroll or fling starts at Y 0.
     */
    private int lastScrollY;
    private float lastTouchedY;
    /**
     * Set by a drag or by startScroll and cleared only in finishScroll. ACTION_UP treats the touch
     * as a tap only while it is false.
     */
    private boolean isScrollingPerformed;

    // Adapter & called when wheel scrolled
    private ListAdapter adapter;
    private OnWheelListener onWheelListener;

    // Layout
    private LinearLayout itemsLayout;

    // Current value & selection listener & label
    private int currentItem = 0;
    /**
     * Reported as the old item in onChanged, then replaced by currentItem.
     */
    private int oldItem = 0;


    /**
     * Constructor
     */
    public WheelView(Context context) {
        super(context);
        init();
    }

    /**
     * Constructor
     */
    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Constructor
     */
    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Initializes class data 
     */
    private void init() {
        // Only onFling does work here; drags are applied in onTouchEvent, so onScroll just
        // consumes the event.
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        gestureDetector.setIsLongpressEnabled(false);

        scroller = new Scroller(getContext());

        initTheme();
        topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOWS_COLORS);
        bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOWS_COLORS);
    }
    
    private void initTheme() {
    	
    	int [] borderColors = new int[] {Theme.colorBgTitle, Theme.getWhiteColor(Theme.colorBgTitle, 1), Theme.colorBgTitle };
        GradientDrawable borderBackground = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, borderColors);
        borderBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        borderBackground.setStroke(1, Theme.colorBgTitle);
        int [] innerColors = new int[] {Theme.colorBgMain, Theme.getWhiteColor(Theme.colorBgMain, 1), Theme.colorBgMain };
        GradientDrawable innerBackground = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, innerColors);
        innerBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        Drawable[] layers = new Drawable[2];
        layers[0] = borderBackground;
        layers[1] = innerBackground;
        LayerDrawable bg = new LayerDrawable(layers);
        bg.setLayerInset(1, 4, 1, 4, 1);
        this.setBackgroundDrawable(bg);

        // gradient for scroll button
        centerDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[] { Theme.colorBgTitle, Theme.colorBgTitle, Theme.getWhiteColor(Theme.colorBgTitle, 1) });
        centerDrawable.setStroke(1, Theme.colorBgTitle);
    }

    /**
     * Sets the adapter for drawing wheel items. Does nothing when the adapter is null or empty.
     * 
     * @param aAdapter the adapter
     */
    @Override
    public void setAdapter(ListAdapter aAdapter) {
        if ((aAdapter == null) || (aAdapter.getCount() == 0)) return;

        this.adapter = aAdapter;

        if (itemsLayout == null) {
        	itemsLayout = new LinearLayout(getContext());
        	itemsLayout.setOrientation(LinearLayout.VERTICAL);
        }

        // prepare cache for items
        recycleItems();

        // Seeds the layout with the first, middle and last rows so measurement sees varied text
        // widths before any draw; for 32 rows these are positions 0, 16 and 31. getDesiredHeight
        // uses the first of them.
        int nCnt = aAdapter.getCount();

        // first item
        View vFirst = aAdapter.getView(0, getCacheItem(), itemsLayout);
        itemsLayout.addView(vFirst);	// 如果后面不加其它项，第一项无法显示

        // another item
        View vMid = aAdapter.getView(nCnt/2, getCacheItem(), itemsLayout);
        itemsLayout.addView(vMid);
        
        // last item
        View vLast = aAdapter.getView(nCnt - 1, getCacheItem(), itemsLayout);
        itemsLayout.addView(vLast);

		invalidate();
    }

    /**
     * Gets items adapter
     * 
     * @return the adapter
     */
    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Sets wheel changed listener
     * 
     * @param listener the listener
     */
    public void setWheelListener(OnWheelListener listener) {
        this.onWheelListener = listener;
    }

    /**
     * 检测是否可以循环处理
     */
    public boolean isCyclic(){
        return(this.isCyclic);
    }

    public void setCyclic(boolean cyclic){
        this.isCyclic = cyclic;
        invalidate();
    }

    public void setHintString(String szHint){
        this.hintStr = szHint;
    }

    public int getVisibleItems() {
		return visibleItems;
	}

    public void setVisibleItems(int count) {
		this.visibleItems = count;
	}

    /**
     * Gets current selected item
     */
    public int getSelection() {
    	
    	int count = 0;
    	if (adapter != null) {
    		count = adapter.getCount();
		}
    	if (count == 0) {
			return 0;
		}

    	// An overshooting currentItem is wrapped in place, so 13 with 12 items becomes 1.
    	while (currentItem >= count) { currentItem -= count; }

    	return currentItem;
    }
    
    /**
     * Sets the current item. Does nothing when index is wrong.
     * 
     * @param index the item index
     * @param animated the animation flag
     */
    public void setSelection(int index, boolean animated) {
        if (isEmpty() || index == currentItem) return;

        int itemCount = adapter.getCount();
        // On a linear wheel an out-of-range index is ignored; on a cyclic one it is wrapped, so -1
        // with 12 items becomes 11.
        if ( index < 0 || index >= itemCount) {
            if (!isCyclic) return;
            else index = calcCyclicIndex(index, itemCount);
        }if (animated) {
            int delta = index - currentItem;
            if (isCyclic) {
                // On a cyclic wheel the scroll goes the other way round when that is shorter. With
                // 12 items, current 1 and target 11, delta is 10 but back is 12+1-11 = 2, so delta
                // becomes -2.
                int back = itemCount + Math.min(index, currentItem) - Math.max(index, currentItem);
                if (back < Math.abs(delta)) {
                    delta = delta < 0 ? back : -back;
                }
            }
            // Handler steps subtract scroller motion from the offset, so a positive pixel target
            // moves content up toward later items. Subtracting the current offset cancels any
            // partial drag.
            startScroll(delta * getItemHeight() - scrollingOffset, SCROLLING_DURATION);
        } else {
            // An immediate jump drops any partial offset so the new item rests centered.
            scrollingOffset = 0;
            currentItem = index;
            invalidate();
        }
    }
    
    public void refreshTheme() {
    	
    	initTheme();
		invalidate();
	}
    
    

    /**
     * Sets the current item w/o animation. Does nothing when index is wrong.
     * 
     * @param index the item index
     */
    @Override
	public void setSelection(int index) {
        setSelection(index, false);
    }    	
    /**
     * Checks whether adapter is empty
     */
    private boolean isEmpty() {
        return adapter == null || adapter.getCount() == 0;
    }

    /**
     * Calculates circle position
     */
    private int calcCyclicIndex(int index, int count) {
        while (index < 0) { index += count; }
        return(index % count);
    }

    /**
     * Gets item height
     */
    private int getItemHeight() {
		// Rounds up so the rows cover the whole height: 250 px and 5 items give 50, while 251 px
		// gives 51.
		return (getHeight() + visibleItems -1 ) / visibleItems;
	}
    
    /**
     * Is provided choose item correct?
     */
    private boolean isValidItemIndex(int index) {
		return adapter != null && adapter.getCount() > 0 &&
                (isCyclic || (index >= 0 && index < adapter.getCount()));
	}

    /**
     * Builds layouts
     */
    private int calculateLayoutWidth(int aWidth, int aWidthMode) {
        // First measures the rows unconstrained to learn their natural width. Unless the width is
        // exact, it adds padding on both sides, applies the suggested minimum and caps an AT_MOST
        // spec: natural 60 needs 80, capped at 70. The rows are then re-measured exactly at that
        // width less padding, 50 here.
        itemsLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(aWidth, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        int nCtrlWidth = aWidth;
        int nMinWidth = itemsLayout.getMeasuredWidth();

        if (aWidthMode != MeasureSpec.EXACTLY) {
        	nMinWidth += (PADDING * 2);
            int nNeedWidth = Math.max(nMinWidth, getSuggestedMinimumWidth());
            nCtrlWidth = (aWidthMode == MeasureSpec.AT_MOST) ? Math.min(aWidth, nNeedWidth) : nNeedWidth;
        }

        itemsLayout.measure(MeasureSpec.makeMeasureSpec(nCtrlWidth - (PADDING * 2), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        return nCtrlWidth;
    }

    /**
     * 取所得的高度
     */
    private int getDesiredHeight(LinearLayout layout) {
		// Takes one row height from the first child and multiplies it by the visible count, so a
		// 40 px row and 5 items want 200 px. With no child it falls back to the suggested minimum.
		int desired = 0;
		if (layout != null && layout.getChildAt(0) != null) {
			desired = layout.getChildAt(0).getMeasuredHeight();
		}
		
		desired *= visibleItems;
		
		return Math.max(desired, getSuggestedMinimumHeight());
    }

    private int calculateLayoutHeight(int aHeight, int aMode){
        int nCtrlHeight = aHeight;

        // Only an exact spec is taken as given. AT_MOST takes the smaller of need and limit, and
        // UNSPECIFIED takes the need.
        if (aMode != MeasureSpec.EXACTLY) {

            int nMinHeight = getDesiredHeight(itemsLayout);

            if (aMode == MeasureSpec.AT_MOST) {
            	nCtrlHeight = Math.min(nMinHeight, aHeight);
			} else {	// NO 
				nCtrlHeight = nMinHeight;
			}
        }
        
        return nCtrlHeight;
    }
    
    /**
     * Clears messages
     */
    private void clearMessages() {
        // Both message kinds are dropped so a new loop does not run alongside an old one.
        animationHandler.removeMessages(MESSAGE_SCROLL);
        animationHandler.removeMessages(MESSAGE_JUSTIFY);
    }

    
    /**
     * MESSAGE_SCROLL marks a scroll or fling that ends in doJustify; MESSAGE_JUSTIFY marks the
     * snap that ends in finishScroll.
     */
    private final int MESSAGE_SCROLL = 0;
    private final int MESSAGE_JUSTIFY = 1;

    // Messages
    private Handler animationHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            scroller.computeScrollOffset();

            int nCurY = scroller.getCurrY();
            // The sign is inverted so a scroller moving to a larger Y moves the content up.
            int nDelta = lastScrollY - nCurY;
            lastScrollY = nCurY;

            if (nDelta != 0) {
                doScroll(nDelta);
            }

            if (Math.abs(nCurY - scroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
               	scroller.getFinalY();
                scroller.forceFinished(true);
            }
            if (!scroller.isFinished()) {
                animationHandler.sendEmptyMessage(msg.what);
            } else if (msg.what == MESSAGE_SCROLL) {
                doJustify();
            } else {
                finishScroll();
            }
        }
    };

    /**
     * Starts scrolling
     */
    private void startScroll(int delta, int duration) { 
        lastScrollY = 0;
        isScrollingPerformed = true;
        scroller.forceFinished(true);
        scroller.startScroll(0, 0, 0, delta, duration);
        clearMessages();
        animationHandler.sendEmptyMessage(MESSAGE_SCROLL);
    }

    /**
     * Finishes scrolling
     */
    private void finishScroll() {
        isScrollingPerformed = false;
        scrollingOffset = 0;
        invalidate();
        // Fires even when the item is unchanged, then records the reported value as the next old
        // item.
        if (onWheelListener != null) {
            onWheelListener.onChanged(this, oldItem, currentItem);
        }
        oldItem = currentItem;
    }

    /**
     * Scrolls the wheel
     */
    private void doScroll(int delta) {
        if (isEmpty()) return;

        int nCnt = adapter.getCount();
        int itemHeight = getItemHeight();
        scrollingOffset += delta;

        // Whole rows scrolled move the item opposite to the offset, and a remainder over half a
        // row rounds into one more row. With 50 px rows, item 5 and offset 80, one whole row gives
        // item 4; the remainder of 30 exceeds 25, so the result is item 3 with itemOffset 2.
        int itemOffset = scrollingOffset / itemHeight;
        int newItemOffset = currentItem - itemOffset;

        int offset = scrollingOffset % itemHeight;

        if (Math.abs(offset) <= (itemHeight / 2)) offset = 0;
        if (isCyclic) {
            if (offset > 0) { newItemOffset--; itemOffset++; }
            else if (offset < 0) { newItemOffset++; itemOffset--; }
            newItemOffset = calcCyclicIndex(newItemOffset, nCnt);
        } else if (newItemOffset < 0) {
            newItemOffset = 0; itemOffset = currentItem;
        } else if (newItemOffset >= nCnt) {
            newItemOffset = nCnt - 1; itemOffset = currentItem - nCnt + 1;
        } else if (newItemOffset > 0 && offset > 0) {
            newItemOffset--; itemOffset++;
        } else if (newItemOffset < (nCnt - 1) && offset < 0) {
            newItemOffset++; itemOffset--;
        }

        // Saved because setSelection resets scrollingOffset to 0.
        int nOldY = scrollingOffset;

        if (newItemOffset != currentItem) {
            setSelection(newItemOffset, false);
        } else {
            invalidate();
        }

        // update offset
        scrollingOffset = nOldY - itemOffset * itemHeight;
        // Only consumed rows are removed, so the example above leaves 80 - 2*50 = -20. An offset
        // beyond the view height is capped at one height and any running scroll is stopped, so
        // over-dragging a linear wheel halts there.
        if (scrollingOffset > getHeight()) {
            scrollingOffset = scrollingOffset % getHeight() + getHeight();
        }

        // keep the offset within one view height
        int viewHeight = getHeight();
        if (scrollingOffset > viewHeight) {
			scrollingOffset = viewHeight;
			scroller.forceFinished(true);
		} else if (scrollingOffset < -viewHeight) {
			scrollingOffset = -viewHeight;
			scroller.forceFinished(true);
		}
    }

    /**
     * Justifies wheel
     */
    private void doJustify() {
        // A remaining offset over one pixel is scrolled back by its own amount: offset -20 starts
        // a -20 scroll whose inverted steps add 20, landing at 0.
        if (Math.abs(scrollingOffset) > MIN_DELTA_FOR_SCROLLING) {
            startScroll(scrollingOffset, SCROLLING_DURATION);
        } else {
        	
        }

        // Replaces the just-queued MESSAGE_SCROLL so this run ends in finishScroll rather than in
        // another justify. With no snap needed, the handler reaches finishScroll once the scroller
        // reports finished.
        clearMessages();
        animationHandler.sendEmptyMessage(MESSAGE_JUSTIFY);
    }

    /**
     * Scroller listener
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        /**
         * Scrolling by sliding
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            return true;
        }

        /**
         * Flinging by touching
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        	lastScrollY = 0;
        	final int maxValue = Integer.MAX_VALUE;
        	final int minValue = -maxValue;
        	// Velocity is negated so content follows the finger, and the bounds are effectively
        	// unlimited; doScroll clamps a linear wheel and stops the fling.
        	scroller.fling(0, lastScrollY, 0, (int)(-velocityY), 0, 0, minValue, maxValue);
            clearMessages();
            animationHandler.sendEmptyMessage(MESSAGE_SCROLL);
            return true;
        }
    };

    /**
     * Handle touch screen events
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:

            lastTouchedY = event.getY();
            // A touch stops any running animation so the finger takes over at the current offset.
            scroller.forceFinished(true);
            clearMessages();
            break;

        case MotionEvent.ACTION_MOVE:
            // judge moving
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }

            int distance = (int) (event.getY() - lastTouchedY);
            if (distance == 0) {
                // if it's just a single touch
            	
            } else {
            	isScrollingPerformed = true;
            	
                // scroll the dialog
                doScroll(distance);
                lastTouchedY = event.getY();
            }
            break;

        case MotionEvent.ACTION_UP:
            if (!isScrollingPerformed) {
                // Converts a tap to a row offset from the center, rounded to the nearest row.
                // Integer division truncates toward zero, so half a row is added away from zero
                // first. With 250 px height and 50 px rows, a tap at 180 gives 55, then 80, so
                // index 1.
                int delta = (int) event.getY() - getHeight() / 2;
                delta = (delta > 0) ? delta + getItemHeight() / 2 : delta - getItemHeight() / 2;	// 这里的计算不明白为什么要原点偏移，高了半个item的高度
            	int index = delta / getItemHeight();

            	// Taps on the center row, or past a linear wheel's ends, report nothing; a tapped
            	// row is reported but not selected.
            	if ((index != 0) && isValidItemIndex(currentItem + index)) {
                    if (onWheelListener != null) {
                        onWheelListener.onItemClicked(this, calcCyclicIndex(currentItem + index, adapter.getCount()));
                    }            		
            	}
            }
            break;
        }

        // Every event goes to the detector, and a release it does not consume as a fling snaps the
        // wheel.
        if (!gestureDetector.onTouchEvent(event) && (event.getAction() == MotionEvent.ACTION_UP)) {
            doJustify();
        }
        return true;
    }

    /**
     * Builds wheel items if neccesary. Caches all items within visible range and additional items on top and bottom.
     * 
     * @return the first visible item index
     */
    private int rebuildItems() {
        recycleItems();

        int itemIndex = currentItem;

        // Starts with the current item and adds one row above and below until the rows cover the
        // height, so 250 px with 50 px rows gives 5 rows starting two above current.
        int count = 1;

        // size计算
        while((count * getItemHeight()) < getHeight()){
        	count += 2;
        	itemIndex--;
        }

        // While offset, the count grows by one row for the partly shown edge and by one per whole
        // row of offset, and the start shifts one more row up when content has moved down.
        if (scrollingOffset != 0) {
        	// if scrolling
        	// 向下滚动，已经出现了第一个空白文字单元
            if (scrollingOffset > 0) {
                itemIndex--;
            }
             // 由于向上滚动，又出现了一个空白文字单元且可能带有文字
            count++;
            int rowsScrolled = scrollingOffset / getItemHeight();
            itemIndex -= rowsScrolled;
            // 整行滚过几行，就多建几行
            count = count + Math.abs(rowsScrolled);
        }

        // build
        for (int i = 0; i < count; i++) {
        	View view = getItemView(itemIndex + i);

            view.setLayoutParams(new LinearLayout.LayoutParams(getWidth() - (PADDING * 2), getItemHeight()));

            itemsLayout.addView(view);
        }
        
        return itemIndex;
    }

    /**
     * Draws items
     */
    private void drawItems(Canvas canvas, int firstIndex) {
        canvas.save();

        // Top of the current row within the layout, minus its centered position in the view. With
        // the current row two rows down, 50 px rows and 250 px height, 100 + (50-250)/2 = 0, which
        // places the current row at 100..150.
        int top = (currentItem - firstIndex) * getItemHeight() + (getItemHeight() - getHeight()) / 2;
        canvas.translate(PADDING, - top + scrollingOffset);

        itemsLayout.draw(canvas);

        canvas.restore();
    }

    /**
     * Draws rect for current value
     */
    private GradientDrawable centerDrawable;

    private void drawCenterRect(Canvas canvas) {
        int center = getHeight() / 2;
        // The band is 10% taller than a row: 50 px rows give a half-height of 27 after truncation,
        // so the band is 54 px.
        int offset = (int) (getItemHeight() / 2 * 1.1);
        centerDrawable.setBounds(0, center - offset, getWidth(), center + offset);
        centerDrawable.draw(canvas);

        if (hintStr != null){
            Paint pt = new Paint();
            pt.setColor(Theme.colorTitle);
            int nSize = getItemHeight() / 4 + 2;
            pt.setTextSize(nSize);
            int nLen = hintStr.length();
            int nLeft = (getWidth() - nLen * nSize)/2;
            int nTop = center + getItemHeight()/2 - 2;
            canvas.drawText(hintStr, nLeft, nTop, pt);
        }
    }

    /**
     * Draws shadows on top and bottom of control
     */
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;

    private void drawShadows(Canvas canvas) {
		int height = (int)(1.5 * getItemHeight());

        topShadow.setBounds(0, 0, getWidth(), height);
        topShadow.draw(canvas);

        bottomShadow.setBounds(0, getHeight() - height, getWidth(), getHeight());
        bottomShadow.draw(canvas);
    }

    /**
     * Draw the wheel
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!isEmpty()) {	// 表的项目在空的不绘制相应的项目

            // 重新组建相应的布局和相应的数据关系（后用后插入的方式）
	    	int nFirstIndex = rebuildItems();

	        // 项目布局
	        int ctrlWidth = getWidth();
	        // Rows added this frame are measured and laid out before drawing, since they came
	        // after the last layout pass.
	        calculateLayoutWidth(ctrlWidth, MeasureSpec.EXACTLY);
	        itemsLayout.layout(0, 0, getWidth(), getHeight());
	        // The band is drawn before the rows so text sits on top of it; both the band and the
	        // shadows are skipped for a single visible row.
	        if (visibleItems > 1) {
	        	// 绘制当前所选项
	        	drawCenterRect(canvas);
			}

	    	// 绘制可视文字项目
	    	drawItems(canvas, nFirstIndex);
        }

        // 绘制上、下的阴影
    	if (visibleItems > 1) {
    		drawShadows(canvas);
		}
    }

    @Override
    protected void onLayout(boolean aChanged, int l, int t, int r, int b) {
        // itemsLayout only exists after setAdapter has been given a non-empty adapter. Until then
        // there are no rows to lay out or measure.
        if (itemsLayout != null) {
            itemsLayout.layout(0, 0, r - l, b - t);
        }
    }

    @Override
    protected void onMeasure(int aWidth, int aHeight) {
        int widthMode = MeasureSpec.getMode(aWidth);
        int heightMode = MeasureSpec.getMode(aHeight);
        int width = MeasureSpec.getSize(aWidth);
        int height = MeasureSpec.getSize(aHeight);

        // 宽高计算
        if (itemsLayout != null) {
            // Without an adapter there are no rows, so the spec width is kept; height still
            // applies its mode, using the suggested minimum.
            width = calculateLayoutWidth(width, widthMode);
        }
        height = calculateLayoutHeight(height, heightMode);

        setMeasuredDimension(width, height);
    }

    /**
     * 当前现有项目的回收存放
     */
    private void recycleItems() 
    {
    	itemsLayout.removeAllViews();
    }

    /**
     * 获取相应的空白项的控件
     */
    private View getEmptyItem() {
        return new TextView(getContext());
    }

    /**
     * 获取缓存项目的控件
     */
    private View getCacheItem() {
    	// Always null, so every adapter getView call here must create a fresh view.
    	return null;
	}

    @Override
    public View getSelectedView() {
        return null;
    }

    private View getItemView(int nIndex) {
    	
		View viewRet = null;
		
		if (isEmpty()) {
			return viewRet;
		} else if (!isValidItemIndex(nIndex)) {
			viewRet = getEmptyItem();
		} else {
            int nLen = adapter.getCount();
            nIndex = calcCyclicIndex(nIndex, nLen);
            // The current row is sent with its sign bit set so the adapter can style it. Adapters
            // must mask the bit off before using the position, as WheelSolarDayAdapter does.
            if (nIndex == currentItem) {
    			nIndex |= 0x80000000;	// 使单元在现实的时候不同颜色的表现（当前所选的元素）
    		}
            
			viewRet = adapter.getView(nIndex, getCacheItem(), itemsLayout);
		}

		return viewRet;
	}

    /**
     * Wheel changed listener interface
     * <p>The onChanged() method is called whenever current wheel positions is changed:
     * <li> New Wheel position is set 
     * <li> Wheel view is scrolled 
     */
    public interface OnWheelListener {

        /**
         * Callback method to be invoked when current item changed
         * @param wheel the wheel view whose state has changed
         * @param oldValue the old value of current item
         * @param newValue the new value of current item
         */
        void onChanged(WheelView wheel, int oldValue, int newValue);

        /**
         * Receives the wrapped index of a tapped row other than the center one; the selection does
         * not move.
         */
        void onItemClicked(WheelView wheel, int index);
    }
}
