/*
 * Arranges RecyclerView items in rows from left to right, wrapping when the next item's decorated
 * width would pass the padded width, and vertically centers each item within its row's tallest
 * height. onLayoutChildren measures every adapter item, stores its rect in itemRects by position,
 * groups items into LayoutLine rows, and closes each row through arrangeLine before starting the
 * next. fillLayout attaches every recorded view shifted up by verticalOffset. scrollVerticallyBy
 * clamps that offset against totalHeight before moving children and filling again, so layout must
 * run before any scroll.
 */
package com.garnevio.xiangyue.commoncomponent.layoutmanager;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.log.IkLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态高度长连续瀑布流布局
 */

public class FlowLayoutManager extends RecyclerView.LayoutManager {
    public static final String TAG = "FlowLayoutManager";

    // 添加偏移
    public int verticalOffset = 0;
    //按list位置
    public SparseArray<Rect> itemRects;
    //屏幕的宽，高
    public int screenWidth, screenHeight;

    // 可用空间
    public int usableWidth;

    // 开始布局的位置
    public int startLeft, startTop;

    //右内间距
    public int rightPadding;
    public final FlowLayoutManager self;
    // 总高度
    public int totalHeight = 0;
    /**
     * Row being filled; arrangeLine moves it into lines and replaces it with an empty one.
     */
    public LayoutLine currentLine;
    /**
     * Finished rows in top-to-bottom order, in content coordinates that ignore scrolling;
     * fillLayout reads only this list.
     */
    public List<LayoutLine> lines;

    public FlowLayoutManager() {
        this.self = this;
        totalHeight = 0;
        currentLine = new LayoutLine();
        lines = new ArrayList<>();
        itemRects = new SparseArray<>();
        // Lets RecyclerView measure itself by running this layout when its size is wrap_content.
        setAutoMeasureEnabled(true);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }


    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every pass rebuilds rows, rects and height from scratch, so nothing from an earlier data
        // set survives.
        totalHeight = 0;
        int top = startTop;
        int maxHighInLine = 0;
        int currentWidth = 0;
        currentLine = new LayoutLine();
        lines.clear();
        itemRects.clear();

        //清除之前已添加的view
        removeAllViews();

        //如果没有item，直接返回
        if (getItemCount() == 0) {
            detachAndScrapAttachedViews(recycler);
            verticalOffset = 0;
            return;
        }
        //跳过preLayout，preLayout主要用于支持动画
        if (getChildCount() == 0 && state.isPreLayout()) {
            return;
        }

        /*********************  计算屏幕宽高 空隙 *****************************************/
        detachAndScrapAttachedViews(recycler);
        // Dimensions are recomputed only when getChildCount() returns 0. Otherwise the values from an earlier
        // pass are kept.
        if (getChildCount() == 0) {
            screenWidth = getWidth();
            screenHeight = getHeight();
            startLeft = getPaddingLeft();
            rightPadding = getPaddingRight();
            startTop = getPaddingTop();
            usableWidth = screenWidth - startLeft - rightPadding;
        }

        // Width already taken in the current row; 0 means the next item starts at startLeft.
        int usedWidth = currentWidth;
        int left;
        for (int i = 0; i < getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            //如果item的view的visibility是GONE，则不对它进行测量和布局
            //相当于在onMeasure，onLayout和addView中进行跳过处理
            if (View.GONE == view.getVisibility()) {
                // A hidden item is never measured or stored, but when it is last it must still
                // close the pending row and count its height.
                if (i == getItemCount() - 1) {
                    arrangeLine();
                    totalHeight += maxHighInLine;
                }
                continue;
            }
            //wrapContent下需要先测量宽高
            measureChildWithMargins( view, 0, 0 );
            int perWidth = getDecoratedMeasuredWidth( view );
            int perHeight = getDecoratedMeasuredHeight( view );


            // Example: usableWidth 1000, usedWidth 700, perWidth 350 gives 1050 > 1000, so the
            // item opens a new row.
            boolean needNewLine = usedWidth + perWidth > usableWidth;

            int top1 = 0;
            //需要换行
            if (needNewLine) {
                // A new row starts below the previous row's tallest item.
                top1 = top + maxHighInLine;
                totalHeight += maxHighInLine;
                //每开始新的一行
                left = startLeft;
            } else {
                top1 = top;
                left = startLeft + usedWidth;
            }
            Rect rect = itemRects.get( i );
            if (rect == null) {
                rect = new Rect();
            }

            //是否需要换行
            if (!needNewLine) {
                //不需要换行
                usedWidth += perWidth;
                // Row height is the tallest item so far, used later for centering.
                maxHighInLine = Math.max( maxHighInLine, perHeight );
                rect.set( left, top1, left + perWidth, top1 + perHeight );
                itemRects.put( i, rect );
                LayoutItem item = new LayoutItem( perHeight, view, rect );
                currentLine.addItem( item );
                currentLine.setTop( top1 );
                currentLine.setHeight( maxHighInLine );
            } else {
                //需要换行
                // 换行时将上一行的所有item的位置处理一下
                arrangeLine();
                // maxHighInLine still holds the finished row's height here, so it must be read
                // before the reset below.
                top1 = top + maxHighInLine;
                int l1 = startLeft;
                usedWidth = perWidth;
                maxHighInLine = perHeight;
                rect.set( l1, top1, l1 + perWidth, top1 + perHeight );
                itemRects.put( i, rect );
                LayoutItem item = new LayoutItem( perHeight, view, rect );
                currentLine.addItem( item );
                currentLine.setTop( top1 );
                currentLine.setHeight( perHeight );
            }

            // Carries this row's top forward so the next wrap stacks beneath it.
            top = top1;
            // 对于最后一行来说，是无法遇到条件开始排列的
            if (i == getItemCount() - 1) {
                // No later wrap will close the last row, so it is closed here.
                arrangeLine();
                // 既然已经失去了填补的机会，那么就增加一下，总体的高度，
                // 然而这样这增加高度是否会产生瑕疵呢？
                // 在rv里面，如果子view实际上没有占满全屏，即整体高度不起，也会置顶还是怎么的
                totalHeight += maxHighInLine;
            }
        }
        // Raising totalHeight to at least the visible height keeps the scroll range from going
        // negative.
        totalHeight = Math.max( totalHeight, getVerticalSpace() );
        // Pulls the offset back when the content became shorter than the old scroll position.
        verticalOffset = Math.min( verticalOffset, totalHeight - getVerticalSpace() );
        fillLayout( recycler, state );
    }

    //**********************  排列每个条目的Rect **********************
    private void arrangeLine() {
        // Closes currentLine: each item placed above its centered position is moved down to it,
        // the shared rect in itemRects is updated, and the row is appended to lines.
        List<LayoutItem> items = currentLine.items;
        for (int i = 0; i < items.size(); i++) {
            LayoutItem layoutItem = items.get( i );
            View view = layoutItem.view;
            int pos = getPosition( view );
            float lastTop = itemRects.get( pos ).top;
            LayoutLine layoutLine = currentLine;
            // Example: row top 100, row height 60, item height 40 gives a centered top of 110, so
            // an item stored at top 100 moves to 110.
            if (lastTop < layoutLine.top + (layoutLine.height - items.get( i ).height) / 2f) {
                Rect rect = itemRects.get( pos );
                if (rect == null) {
                    rect = new Rect();
                }
                int l = itemRects.get( pos ).left;
                int t = (int) (currentLine.top + (currentLine.height - items.get( i ).height) / 2f);
                int r = itemRects.get( pos ).right;
                // Bottom is the centered top plus the item's decorated measured height, keeping
                // its height unchanged.
                int b = (int) (currentLine.top + (currentLine.height - items.get( i ).height) / 2f + getDecoratedMeasuredHeight( view ));
                rect.set( l, t, r, b );
                itemRects.put( pos, rect );
                layoutItem.setRect( rect );
                items.set( i, layoutItem );

            }
        }

        currentLine.items = items;
        // Only rows closed here reach fillLayout.
        lines.add( currentLine );
        currentLine = new LayoutLine();

    }

    //添加条目view
    private void fillLayout(RecyclerView.Recycler mRecycle,
                       RecyclerView.State state) {
        // Pre-layout passes and empty adapters add no views.
        if (state.isPreLayout() || getItemCount() == 0) {
            return;
        }
        Rect abandonRect = new Rect( getPaddingLeft(), getPaddingTop() + verticalOffset, getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom() + verticalOffset );
        for (int i = 0; i < lines.size(); i++) {
            LayoutLine line = lines.get( i );
            float lineTop = line.top;
            float lineHeight = line.height;
            List<LayoutItem> items1 = line.items;
            for (int j = 0; j < items1.size(); j++) {
                View view = items1.get( j ).view;
                measureChildWithMargins( view, 0, 0 );
                addView( view );
                Rect abandonRect1 = items1.get( j ).rect;
                // Content coordinates become screen coordinates by subtracting the scroll offset.
                layoutDecoratedWithMargins( view, abandonRect1.left, abandonRect1.top - verticalOffset,
                        abandonRect1.right, abandonRect1.bottom - verticalOffset );
            }
        }
    }

    /**
     * One row: top and height in content pixels, height being its tallest item.
     */
    public class LayoutLine {
        public float top;
        public float height;
        public List<LayoutItem> items = new ArrayList<>();

        //添加item
        public void addItem(LayoutItem item) {
            items.add( item );
        }

        //设置每行top
        public void setTop(float top) {
            this.top = top;
        }

        //设置所在行高
        public void setHeight(float height) {
            this.height = height;
        }
    }

    /**
     * Placed item: its decorated measured height, its view, and the same Rect instance stored in
     * itemRects.
     */
    public class LayoutItem {
        public int height;
        public View view;
        public Rect rect;

        public LayoutItem(int height, View view, Rect rect) {
            this.height = height;
            this.view = view;
            this.rect = rect;
        }

        public void setRect(Rect rect){
            this.rect = rect;
        }
    }
    /**
     * Visible height inside top and bottom padding, the window that totalHeight is scrolled
     * through.
     */
    private int getVerticalSpace() {
        return self.getHeight() - self.getPaddingBottom() - self.getPaddingTop();
    }

    /**
     * 计算欲滑动距离
     */
    //处理滑动
    @Override
    public int scrollVerticallyBy(int dy,
                          RecyclerView.Recycler recycler,
                          RecyclerView.State state) {
        IkLog.logError( "TAG", "totalHeight:" + totalHeight );
        int d = dy;
        // Clamp example: offset 50, totalHeight 1000, space 800 allows at most 200; dy 300 becomes
        // d 150, and dy -80 becomes d -50.
        if (verticalOffset + d < 0) {
            d = -verticalOffset;
        } else if (verticalOffset + d > totalHeight - getVerticalSpace()) {
            d = totalHeight - getVerticalSpace() - verticalOffset;
        }
        verticalOffset += d;
        // Children move opposite to the scroll so content follows the finger.
        offsetChildrenVertical( -d );
        fillLayout( recycler, state );
        // Returning the consumed distance tells RecyclerView when an edge was hit.
        return d;
    }

    public int getHorizontalSpace() {
        return self.getWidth() - self.getPaddingLeft() - self.getPaddingRight();
    }

    public int getTotalHeight() {
        return totalHeight;
    }


}
