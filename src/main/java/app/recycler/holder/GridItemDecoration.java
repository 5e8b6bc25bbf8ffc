/*
 * Spaces grid cells by column. getItemOffsets gives the first and last column edgeSpacing on their
 * outer side, splits spacing in half between neighbouring cells, and adds bottomSpacing under
 * every cell. When a color is supplied, onDraw paints that color over each visible child's area
 * plus those same offsets, so the gaps show the color. The column is the adapter position modulo
 * spanCount, which assumes every item takes one cell and rows fill in order; spanCount must be
 * positive.
 */
package app.recycler.holder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class GridItemDecoration extends RecyclerView.ItemDecoration {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static final String TAG = "RecyclerGridItemDecoration";
    /**
     * Like the other spacing fields, this is in pixels after conversion in the constructor.
     */
    public int bottomSpacing;
    /**
     * spanCount的意思是每行的格子数量，spacing的意思是格子之间的距离
     * edgeSpacing的意思是最左右的的边距（左右边距是一样的）
     */
    public int spanCount, spacing, edgeSpacing;
    /**
     * 添加color的方式
     */
    public Drawable divider;

    /**
     * @param edgeSpacing   最左右的的边距（左右边距是一样的）
     * @param spacing       格子之间的距离
     * @param bottomSpacing 每行下面留的系统空间
     * @param spanCount     spanCount的意思是每行有多少个
     */
    public GridItemDecoration(Context context, int edgeSpacing, int spacing, int bottomSpacing, int spanCount) {
        // Arguments are in dp and are converted to pixels once, here.
        this.edgeSpacing = dpToPx(context, edgeSpacing);
        this.spacing = dpToPx(context, spacing);
        this.bottomSpacing = dpToPx(context, bottomSpacing);
        this.spanCount = spanCount;
    }


    public GridItemDecoration(Context context, int edgeSpacing, int spacing, int bottomSpacing, int spanCount, int color) {
        this.edgeSpacing = dpToPx(context, edgeSpacing);
        this.spacing = dpToPx(context, spacing);
        this.bottomSpacing = dpToPx(context, bottomSpacing);
        this.spanCount = spanCount;
        this.divider = new ColorDrawable(color);
    }

    /**
     * Rounds to the nearest pixel, e.g. density 2.75 and 5 dp gives 13.75 + 0.5 = 14.25, cut to
     * 14; zero or negative dp gives 0.
     */
    private int dpToPx(Context context, float dp) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Float(dp)}, this, changeQuickRedirect, false, 10534, new Class[]{Context.class, Float.class}, Integer.class);
        if (result.isSupported) {
            return ((Number) result.result).intValue();
        } else if (dp <= 0.0f) {
            return 0;
        } else {
            return (int) (0.5f + (context.getResources().getDisplayMetrics().density * dp));
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (PatchProxy.proxy(new Object[]{outRect, view, parent, state}, this, changeQuickRedirect, false, 10533, new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}, Void.class).isSupported) {
            return;
        }
        int position = parent.getChildAdapterPosition(view);
        // E.g. with spanCount 3, position 5 is column 2, the last one, so it gets left = spacing /
        // 2 and right = edgeSpacing.
        int columnIndex = position % this.spanCount;
        if (columnIndex == 0) {
            outRect.left = this.edgeSpacing;
        } else {
            // Each neighbour takes half the gap so two adjacent cells add up to spacing; an odd
            // pixel value loses one, e.g. 9 px becomes 4 + 4.
            outRect.left = this.spacing / 2;
        }
        if (columnIndex == this.spanCount - 1) {
            outRect.right = this.edgeSpacing;
        } else {
            outRect.right = this.spacing / 2;
        }
        // Only the first row sets top to 0; other rows keep the top value the Rect arrives with.
        if (position < this.spanCount) {
            outRect.top = 0;
        }
        // Every row, including the last, gets the bottom gap.
        outRect.bottom = this.bottomSpacing;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (PatchProxy.proxy(new Object[]{c, parent, state}, this, changeQuickRedirect, false, 10532, new Class[]{Canvas.class, RecyclerView.class, RecyclerView.State.class}, Void.class).isSupported) {
            return;
        }
        super.onDraw(c, parent, state);
        // With the five-argument constructor the divider stays null and nothing is drawn.
        if (this.divider != null) {
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                Rect outRect = new Rect();
                View child = parent.getChildAt(i);
                // Uses the same column rule as getItemOffsets so the painted area matches the
                // reserved gaps.
                int columnIndex = parent.getChildAdapterPosition(child) % this.spanCount;
                if (columnIndex == 0) {
                    outRect.left = child.getLeft() - this.edgeSpacing;
                } else {
                    outRect.left = child.getLeft() - (this.spacing / 2);
                }
                if (columnIndex == this.spanCount - 1) {
                    outRect.right = child.getRight() + this.edgeSpacing;
                } else {
                    outRect.right = child.getRight() + (this.spacing / 2);
                }
                if (columnIndex < this.spanCount) {
                    outRect.top = child.getTop();
                } else {
                    outRect.top = child.getTop() - this.bottomSpacing;
                }
                // Extends below the child by bottomSpacing to fill the gap under the row.
                outRect.bottom = child.getBottom() + this.bottomSpacing;
                this.divider.setBounds(outRect);
                // Drawn in onDraw, which runs before the children are drawn, so item content
                // paints over the color.
                this.divider.draw(c);
            }
        }
    }
}
