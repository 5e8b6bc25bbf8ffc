/*
 * A title bar that lays out child views along its two sides and in its middle. Construction reads
 * styled attributes (icons, edge margins, text sizes and colors) into public fields, which later
 * add calls use when they build buttons and text views. Each left add goes through addLeftView and
 * each right add through addRightView. These chain views from the edge toward the middle: the
 * first view on a side is pinned to the parent edge, and each later one is placed next to the
 * previous, whose id is kept in leftAnchorId or rightAnchorId. Every add returns a ViewBuilder or
 * TextBuilder that can change the new view's layout params or text style afterwards.
 */
package com.garnevio.xiangyue.rmbasecomponent.commontitlebarlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.garnevio.xiangyue.rmbasecomponent.R;
import com.garnevio.xiangyue.rmbasecomponent.percent.view.PercentRelativeLayout;

import app.util.DisplayUtils;

public class CommonTitleBar extends PercentRelativeLayout {

    public int centerTextSize;
    /**
     * Pixel offsets read from the attributes, 0 when unset. They are used only by addLeftBack (as
     * a left margin) and addRightMoreIcon (as a right margin), and are truncated to int there.
     */
    public float leftToParent;
    public float rightToParent;
    public int leftTextColor;
    /**
     * Points at the TextView from the most recent setCenterTitle call and stays null until that
     * method runs.
     */
    public TextView centerTextView;
    public int centerTextColor;
    public int leftTextSize;

    /**
     * Id of the last view added on the right. While it is NO_ID, the next right view is aligned to
     * the parent's right edge instead of being placed left of another view.
     */
    public int rightAnchorId = NO_ID;

    /**
     * Id of the last view added on the left. While it is NO_ID, the next left view is aligned to
     * the parent's left edge instead of being placed right of another view.
     */
    public int leftAnchorId = NO_ID;

    /**
     * Drawable ids from the attributes, 0 when unset, used by addLeftBack, addLeftClose and
     * addRightMoreIcon respectively.
     */
    public int leftBackRes;
    public int leftCloseRes;
    public int moreIconRes;
    public CommonTitleBar(Context context) {
        // Passing null attrs means every value comes from the default style attribute or the
        // fallbacks in initAttributes.
        this(context, null);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        // Values not set in XML fall back to the theme's CustomTitleBarStyle attribute.
        this(context, attrs, R.attr.CustomTitleBarStyle);
    }

    public CommonTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The fields are filled here, so any add method called after construction sees the styled
        // values.
        initAttributes(context, attrs, defStyle);
    }

    @SuppressLint("ResourceType")
    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        // Values written in the XML win over those from the theme style named by defStyle; the 0
        // means no further default style resource is consulted.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomTitleBar, defStyle, 0);
        if (array == null) {
            return;
        }
        int backgroundRes = array.getResourceId(R.styleable.CustomTitleBar_android_background, 0);
        // A missing background gives id 0, in which case any background the superclass set is kept.
        if (backgroundRes != 0) {
            setBackgroundResource(backgroundRes);
        }
        leftBackRes = array.getResourceId(R.styleable.CustomTitleBar_drawable_leftback_id, 0);
        leftCloseRes = array.getResourceId(R.styleable.CustomTitleBar_drawable_leftclose_id, 0);
        moreIconRes = array.getResourceId(R.styleable.CustomTitleBar_drawable_more_id, 0);
        // getDimension keeps fractional pixels; the int cast happens later in createLeftParams or
        // createRightParams, so 40.5px becomes a 40px margin.
        leftToParent = array.getDimension(R.styleable.CustomTitleBar_left_to_parrent, 0);
        rightToParent= array.getDimension(R.styleable.CustomTitleBar_right_to_parrent, 0);

        // A missing color attribute falls back to a color resource.
        leftTextColor = array.getColor(R.styleable.CustomTitleBar_common_txt_color, getResources().getColor(R.color.color_0F0E0C));
        // getDimensionPixelSize rounds the attribute, while the fallback dimension is truncated by
        // the int cast. Either way the value is in pixels, which is why the text views apply it
        // with COMPLEX_UNIT_PX.
        leftTextSize = array.getDimensionPixelSize(R.styleable.CustomTitleBar_common_txt_size, (int) getResources().getDimension(R.dimen.dimens_sp_22));

        centerTextSize = array.getDimensionPixelSize(R.styleable.CustomTitleBar_title_size, (int) getResources().getDimension(R.dimen.dimens_sp_22));
        centerTextColor = array.getColor(R.styleable.CustomTitleBar_center_title_color, getResources().getColor(R.color.color_0F0E0C));
        // Recycling releases the TypedArray, so it must come after the last read.
        array.recycle();
    }
    /**
     *  ************************************************************************
     *  *                                                                      *
     *  *                              创建并添加View                            *
     *  *                                                                      *
     *  ************************************************************************
     */

    /**
     * 添加左侧返回键
     */
    public ViewBuilder addLeftBack() {
        // Uses the leftBackRes drawable in a fixed 32dp square with leftToParent as its left
        // margin.
        UIAlphaImgButton view = createLeftButton(leftBackRes, createLeftParams());
        return new ViewBuilder(view);
    }

    /**
     * 添加左侧关闭按键
     */
    public ViewBuilder addLeftClose() {
        // Unlike addLeftBack, these 32dp params carry no left margin. As the first left view it
        // sits flush with the parent's left edge; after another left view it sits directly right
        // of it.
        UIAlphaImgButton view = createLeftButton(leftCloseRes, createIconParams());
        return new ViewBuilder(view);
    }

    /**
     * 添加左侧图标
     *
     * @param resId 图标资源id
     */
    public ViewBuilder addLeftIcon(@DrawableRes int resId) {
        UIAlphaImgButton imageButton = createImageButton(resId);
        imageButton.setId(View.generateViewId());
        RelativeLayout.LayoutParams params = createWrapContentParams();
        // The button's generated id becomes leftAnchorId, so the next left view is placed right
        // of it.
        addLeftView(imageButton, imageButton.getId(), params);
        return new ViewBuilder(imageButton);
    }

    /**
     * 添加左侧布局
     *
     * @param layoutId 自定义布局id
     */
    public ViewBuilder addLeftLayout(@LayoutRes int layoutId) {
        // Inflating with a null root drops the layout params declared on the layout's root, so
        // wrap-content params are supplied instead. The view keeps whatever id its XML root
        // declares; if it has none, addLeftView stores NO_ID as the anchor and the next left view
        // aligns to the parent's left edge again.
        View view = LayoutInflater.from(getContext()).inflate(layoutId, null);
        RelativeLayout.LayoutParams params = createWrapContentParams();
        addLeftView(view, view.getId(), params);
        return new ViewBuilder(view);
    }


    /**
     * 添加左侧文字
     *
     * @param text 文字内容
     */
    public TextBuilder addLeftText(String text) {
        // createLeftTextView has already attached wrap-content RelativeLayout params, which the
        // cast below relies on.
        TextView textView = createLeftTextView();
        textView.setText(text);
        textView.setId(View.generateViewId());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        addLeftView(textView, textView.getId(), params);
        return new TextBuilder(textView);
    }

    /**
     * 添加左侧自定义view
     *
     * @param view 自定义view
     */
    public ViewBuilder addLeftCustomView(View view) {
        // Any id the caller set on the view is replaced by a generated one, so the view can serve
        // as the next left anchor.
        view.setId(View.generateViewId());
        RelativeLayout.LayoutParams params = createWrapContentParams();
        addLeftView(view, view.getId(), params);
        return new ViewBuilder(view);
    }

    /**
     * 添加右侧图标
     *
     * @param resId 图标资源id
     */
    public ViewBuilder addRightIcon(@DrawableRes int resId) {
        // Wrap-content params let the button keep its drawable's natural size, unlike the fixed
        // 32dp of addRightMoreIcon.
        UIAlphaImgButton imageButton = createRightButton(resId, createWrapContentParams());
        return new ViewBuilder(imageButton);
    }

    /**
     * 添加右侧布局
     *
     * @param layoutId 自定义布局id
     */
    public ViewBuilder addRightLayout(@LayoutRes int layoutId) {
        // Same null-root inflation as addLeftLayout: if the root has no id, rightAnchorId is left
        // at NO_ID.
        View view = LayoutInflater.from(getContext()).inflate(layoutId, null);
        RelativeLayout.LayoutParams params = createWrapContentParams();
        addRightView(view, view.getId(), params);
        return new ViewBuilder(view);
    }

    public ViewBuilder addRightMoreIcon(){
        // A 32dp square with rightToParent as its right margin. CENTER_CROP scales the drawable to
        // cover that square and crops whatever spills over.
        ImageView imageView = createRightButton(moreIconRes, createRightParams());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ViewBuilder(imageView);
    }


    /**
     * 添加右侧文字
     *
     * @param text 文字内容
     */
    public TextBuilder addRightText(String text) {
        // Built by createLeftTextView, so right text uses the side text size and color from the
        // attributes.
        TextView textView = createLeftTextView();
        textView.setText(text);
        textView.setId(View.generateViewId());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        addRightView(textView, textView.getId(), params);
        return new TextBuilder(textView);
    }

    /**
     * 添加右侧自定义view
     *
     * @param view 自定义view
     */
    public ViewBuilder addRightCustomView(View view) {
        view.setId(View.generateViewId());
        RelativeLayout.LayoutParams params = createWrapContentParams();
        addRightView(view, view.getId(), params);
        return new ViewBuilder(view);
    }

    /**
     * 设置标题
     *
     * @param text 标题文字
     */
    public TextBuilder setCenterTitle(String text) {
        // Each call creates and adds a new TextView, and the field points only at the newest one.
        centerTextView = createCenterTextView();
        centerTextView.setText(text);
        // The view spans the whole bar, so CENTER gravity places the text at the bar's centre
        // whatever the widths of the side views.
        centerTextView.setGravity(Gravity.CENTER);
        // addView without params keeps the match-parent params that createCenterTextView set.
        addView(centerTextView);
        return new TextBuilder(centerTextView);
    }

    /** The names the picker title bars use for setCenterTitle / addLeftText / addRightText. */
    public TextBuilder centerText(String text) {
        return setCenterTitle(text);
    }

    public TextBuilder leftText(String text) {
        return addLeftText(text);
    }

    public TextBuilder rightText(String text) {
        return addRightText(text);
    }


    /**
     * 左侧添加view
     *
     * @param view         需要添加控件
     * @param id           控件id
     * @param layoutParams 布局参数
     */
    private void addLeftView(View view, int id, RelativeLayout.LayoutParams layoutParams) {
        // Example: calling addLeftBack and then addLeftText. The back button finds NO_ID and gets
        // ALIGN_PARENT_LEFT, and leftAnchorId becomes its id. The text then gets RIGHT_OF that id
        // and becomes the new anchor.
        if (leftAnchorId == NO_ID) {
            layoutParams.addRule(ALIGN_PARENT_LEFT);
        } else {
            layoutParams.addRule(RIGHT_OF, leftAnchorId);
        }
        if (id == NO_ID) {
            id = view.getId();
        }
        // The anchor is updated before addView, so the stored id belongs to the view just added.
        leftAnchorId = id;
        layoutParams.addRule(CENTER_VERTICAL);
        view.setId(id);
        addView(view, layoutParams);
    }

    /**
     * 右侧侧添加view
     *
     * @param view         需要添加控件
     * @param id           控件id
     * @param layoutParams 布局参数
     */
    private View addRightView(View view, int id, RelativeLayout.LayoutParams layoutParams) {
        // Mirrors addLeftView: views stack from the right edge toward the middle in call order.
        // Unlike addLeftView, a NO_ID argument is stored exactly as given.
        if (rightAnchorId == NO_ID) {
            layoutParams.addRule(ALIGN_PARENT_RIGHT);
        } else {
            layoutParams.addRule(LEFT_OF, rightAnchorId);
        }
        layoutParams.addRule(CENTER_VERTICAL);
        rightAnchorId = id;
        view.setId(rightAnchorId);
        addView(view, layoutParams);
        return view;
    }

    /**
     * 创建左侧布局参数
     *
     * @return 布局参数
     */
    @NonNull
    private RelativeLayout.LayoutParams createLeftParams() {
        // A fixed 32dp square, converted to pixels by DisplayUtils.dpToPx.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(getContext(),32), DisplayUtils.dpToPx(getContext(),32));
        lp.leftMargin = (int) leftToParent;
        return lp;
    }


    /**
     * 创建右侧布局参数
     *
     * @return 布局参数
     */
    @NonNull
    private RelativeLayout.LayoutParams createRightParams() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(getContext(),32), DisplayUtils.dpToPx(getContext(),32));
        lp.rightMargin = (int) rightToParent;
        lp.addRule(CENTER_VERTICAL);
        return lp;
    }

    private UIAlphaImgButton createImageButton(int drawable) {
        UIAlphaImgButton imgButton = new UIAlphaImgButton(getContext());
        imgButton.setImageResource(drawable);
        // A transparent background leaves only the drawable visible.
        imgButton.setBackgroundColor(Color.TRANSPARENT);
        return imgButton;
    }

    private UIAlphaImgButton createRightButton(int backgroundId, RelativeLayout.LayoutParams layoutParams) {
        UIAlphaImgButton imageButton = createImageButton(backgroundId);
        // A freshly generated id gives addRightView a distinct anchor for the next right view.
        imageButton.setId(View.generateViewId());
        addRightView(imageButton, imageButton.getId(), layoutParams);
        return imageButton;
    }

    private UIAlphaImgButton createLeftButton(int backgroundId, RelativeLayout.LayoutParams layoutParams) {
        UIAlphaImgButton imageButton = createImageButton(backgroundId);
        imageButton.setId(View.generateViewId());
        addLeftView(imageButton, imageButton.getId(), layoutParams);
        return imageButton;
    }

    /**
     * Used only for the centre title, which spans the bar.
     */
    private RelativeLayout.LayoutParams createMatchParentParams() {
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }


    @NonNull
    private RelativeLayout.LayoutParams createWrapContentParams() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return lp;
    }

    @NonNull
    private RelativeLayout.LayoutParams createIconParams() {
        // The same 32dp square as createLeftParams but with no margin; used only by addLeftClose.
        return new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(getContext(),32), DisplayUtils.dpToPx(getContext(),32));
    }

    /**
     * Shared by addLeftText and addRightText. The text stays on a single line with a trailing
     * ellipsis when too long, and uses the attribute size (in pixels) and color for side text.
     */
    private TextView createLeftTextView() {
        TextView textView = new TextView(getContext());
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
        textView.setTextColor(leftTextColor);
        textView.setLayoutParams(createWrapContentParams());
        return textView;
    }

    /**
     * Same setup as createLeftTextView, but with the title size and color and match-parent params.
     */
    private TextView createCenterTextView() {
        TextView textView = new TextView(getContext());
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, centerTextSize);
        textView.setTextColor(centerTextColor);
        textView.setLayoutParams(createMatchParentParams());
        return textView;
    }

    /**
     * Wraps a view already added to the bar. Each setter casts its params to
     * RelativeLayout.LayoutParams, which holds because every add method attaches such params, then
     * reapplies them so the layout updates; setters return this for chaining.
     */
    public class ViewBuilder {
        public View view;

        public ViewBuilder(View view) {
            this.view = view;
        }

        public View getView() {
            return view;
        }

        public View view() {
            return getView();
        }

        public ViewBuilder size(int widthDp, int heightDp) {
            return setSizeDp(widthDp, heightDp);
        }

        /**
         * 设置左边间距
         *
         * @param margin 左边间距dp
         * @return
         */
        public ViewBuilder setLeftMargin(int margin) {
            // Input is in dp. On the addLeftBack button this replaces the leftToParent margin.
            margin = DisplayUtils.dpToPx(getContext(), margin);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            params.leftMargin = margin;
            view.setLayoutParams(params);
            return this;
        }

        /**
         * 设置右边间距
         *
         * @param margin 右边间距dp
         * @return
         */
        public ViewBuilder setRightMargin(int margin) {
            margin = DisplayUtils.dpToPx(getContext(), margin);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            params.rightMargin = margin;
            view.setLayoutParams(params);
            return this;
        }

        /**
         * 设置view尺寸
         *
         * @param width  宽 dp
         * @param height 高dp
         * @return
         */
        public ViewBuilder setSizeDp(int width, int height) {
            // Width and height are converted separately from dp, so 32 by 32 matches the default
            // icon size.
            width = DisplayUtils.dpToPx(getContext(), width);
            height = DisplayUtils.dpToPx(getContext(), height);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            params.width = width;
            params.height = height;
            view.setLayoutParams(params);
            return this;
        }

        /**
         * 设置view尺寸
         *
         * @param width  宽px
         * @param height 高px
         * @return
         */
        public ViewBuilder setSizePx(int width, int height) {
            // Values are applied as raw pixels with no conversion, so layout constants such as
            // WRAP_CONTENT can be passed as they are.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            params.width = width;
            params.height = height;
            view.setLayoutParams(params);
            return this;
        }
    }

    /**
     * Holds the same view typed as a TextView so the text setters need no cast; getView returns
     * that same object.
     */
    public class TextBuilder extends ViewBuilder {

        public TextView textView;

        public TextBuilder(TextView view) {
            super(view);
            textView = view;
        }

        @Override
        public View getView() {
            return textView;
        }

        public TextBuilder setBold() {
            // Fake bold thickens the strokes through the paint, so it works even when the typeface
            // has no bold style.
            textView.getPaint().setFakeBoldText(true);
            return this;
        }

        /**
         * 设置左边view字体大小
         *
         * @param sizeDp 字体大小dp
         * @return
         */
        public TextBuilder setTextSizeDp(int sizeDp) {
            // The dp value is converted once and applied as pixels, so the user's font scale
            // setting does not affect it.
            int sizePx = DisplayUtils.dpToPx(getContext(), sizeDp);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
            return this;
        }

        public TextBuilder textSize(int sizeDp) {
            return setTextSizeDp(sizeDp);
        }

        public TextBuilder textColor(@ColorRes int colorRes) {
            return setTextColorRes(colorRes);
        }

        public TextBuilder setTypeface(Typeface typeface){
            textView.setTypeface(typeface);
            return this;
        }

        /**
         * 设置左边字体颜色
         *
         * @param colorRes 字体颜色资源
         * @return
         */
        public TextBuilder setTextColorRes(@ColorRes int colorRes) {
            // The color resource is resolved through the bar's resources at call time.
            textView.setTextColor(getResources().getColor(colorRes));
            return this;
        }
    }
}
