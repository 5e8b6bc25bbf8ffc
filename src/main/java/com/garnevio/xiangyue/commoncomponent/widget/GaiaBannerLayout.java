/*
 * Shows a horizontally paging banner of images inside a RelativeLayout, optionally led by a video
 * page, with optional indicator dots and timed auto-advance. setImageData turns a list of image
 * URLs and an optional video URL into page views. setViews then builds a fresh ViewPagerFixed, the
 * indicator row and an adapter that reports Integer.MAX_VALUE pages and maps each raw position
 * onto the views list by modulo. A Handler loop moves the pager one page forward every
 * autoPlayDuration ms, and attach, detach, window visibility and touch events start or stop that
 * loop. On every page change the raw position is reduced modulo itemCount to update the dots,
 * notify OnIndicatorListener and play or pause the video on logical page 0.
 */
package com.garnevio.xiangyue.commoncomponent.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garnevio.xiangyue.commoncomponent.R;
import com.garnevio.xiangyue.commoncomponent.widget.video.HallPlayerView;
import com.garnevio.xiangyue.my.view.banner.ViewPagerFixed;

import com.app.common.image.gesture.ImageGestureListener;
import app.media.ImageLoadUtils;
import app.util.StringUtils;
import app.log.IkLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * itemType, male, bannerRadius and the paddings are read only in createBannerView, so set them
 * before calling setImageData; changing them later affects only the next build.
 */
public class GaiaBannerLayout extends RelativeLayout {

    /**
     * Built once in initAttributes from the styled sizes and colours, each as a single-layer
     * LayerDrawable that every indicator ImageView shares. firstIndicator and lastIndicator are
     * used for unselected dots at the two ends, and with the rect shape they round only their
     * outer side.
     */
    public Drawable normalIndicator;
    public Drawable selectedIndicator;
    public Drawable firstIndicator;
    public Drawable lastIndicator;
    /**
     * Boxed, and createBannerView unboxes it, so it must not be null when pages are built.
     */
    public Boolean male = false;
    /**
     * Number of logical pages: the images, plus one when a video URL is given. Raw pager positions
     * are reduced modulo this value for the indicator, the listener and the video checks, so it
     * must be nonzero before setViews runs.
     */
    public int itemCount;
    /**
     * Passed to the pager in setViews and checked by onTouchEvent. When true, setViews also skips
     * the fixed-duration scroller, and a single image gets one view instead of three copies.
     */
    public boolean noScroll = false;
    /**
     * The same list object is cleared and refilled by setImageData and handed to each new
     * BannerPagerAdapter, which reads it by position modulo its size.
     */
    public List<View> views = new ArrayList<>();
    /**
     * Message code for the auto-play loop; starting and stopping post or remove only this code.
     */
    public int autoPlayMessage = 1000;

    public boolean autoPlay = true;
    public boolean showIndicator = false;

    /**
     * Player inside the video page, or null when the current data has no video. setImageData
     * clears it and createVideoView sets it.
     */
    public HallPlayerView videoView;
    //select indicator color
    public int selectedIndicatorColor = Color.RED;

    //unselect indicator color
    public int unSelectedIndicatorColor = 0x88888888;

    //indicator shape
    public Shape indicatorShape = Shape.oval;

    //selected indicator height
    public int selectedIndicatorHeight = 6;

    //selected indicator width
    public int selectedIndicatorWidth = 6;

    //unselected indicator height
    public int unSelectedIndicatorHeight = 6;

    //unselected indicator width
    public int unSelectedIndicatorWidth = 6;

    //indicator position
    public Position indicatorPosition = Position.centerBottom;

    //auto play duration(ms)
    public int autoPlayDuration = 4000;

    //scroll duration when you swipe 滚动时间
    public int scrollDuration = 900;

    //indicator space
    public int indicatorSpace = 3;

    //indicator margin
    public int indicatorMargin = 10;

    /**
     * Receives the image index given to createBannerView and its URL. With a video page first,
     * that index is one less than the logical page number.
     */
    public OnBannerItemClickListener onBannerItemClickListener;
    public OnVideoClickListener onVideoClickListener;
    /**
     * Gets the logical page (raw position modulo itemCount) from onPageSelected.
     */
    public OnIndicatorListener onIndicatorListener;

    /**
     * Replaced by a new instance on every setViews call, and null until the first one.
     */
    public ViewPagerFixed viewPager;
    public LinearLayout indicatorLayout;

    /**
     * Pixel values from XML. A bannerRadius above zero switches createBannerView to rounded
     * loading, and the paddings go on the left and right of item types 1 and 3.
     */
    public int bannerRadius = 0;
    public int paddingStart = 0;
    public int paddingEnd = 0;

    public GaiaBannerLayout(Context context) {
        this(context, null);
    }

    public GaiaBannerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Styled attributes are read before any pages exist, so the indicator drawables are ready when
     * setViews adds dots.
     */
    public GaiaBannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs, defStyleAttr);
    }

    /**
     * Each auto-play message advances the pager one raw position with a smooth scroll and posts
     * the next message. This forms a loop that runs until removeMessages is called or autoPlay
     * turns false. Because the adapter reports Integer.MAX_VALUE pages the position keeps growing,
     * and the modulo mapping wraps the content.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == autoPlayMessage && viewPager != null && autoPlay) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                handler.sendEmptyMessageDelayed(autoPlayMessage, autoPlayDuration);
            }
            return false;
        }
    });

    /**
     * Reads each styled value with the current field value as its default, then builds the four
     * indicator drawables. Dimensions come back as float pixels and are truncated to int. The enum
     * attributes are matched by ordinal, so the XML values must follow the declaration order of
     * Shape and Position; an unmatched value leaves the default in place.
     */
    private void initAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.GaiaBannerLayoutStyle, defStyleAttr, 0);
        selectedIndicatorColor = typedArray.getColor(R.styleable.GaiaBannerLayoutStyle_selectedIndicatorColor, selectedIndicatorColor);
        unSelectedIndicatorColor = typedArray.getColor(R.styleable.GaiaBannerLayoutStyle_unSelectedIndicatorColor, unSelectedIndicatorColor);
        int indicatorShapeInt = typedArray.getInt(R.styleable.GaiaBannerLayoutStyle_indicatorShape, Shape.oval.ordinal());
        for (Shape shape : Shape.values()) {
            if (shape.ordinal() == indicatorShapeInt) {
                indicatorShape = shape;
                break;
            }
        }
        selectedIndicatorHeight = (int) typedArray.getDimension(R.styleable.GaiaBannerLayoutStyle_selectedIndicatorHeight, selectedIndicatorHeight);
        selectedIndicatorWidth = (int) typedArray.getDimension(R.styleable.GaiaBannerLayoutStyle_selectedIndicatorWidth, selectedIndicatorWidth);
        unSelectedIndicatorHeight = (int) typedArray.getDimension(R.styleable.GaiaBannerLayoutStyle_unSelectedIndicatorHeight, unSelectedIndicatorHeight);
        unSelectedIndicatorWidth = (int) typedArray.getDimension(R.styleable.GaiaBannerLayoutStyle_unSelectedIndicatorWidth, unSelectedIndicatorWidth);
        bannerRadius = (int) typedArray.getDimension(R.styleable.GaiaBannerLayoutStyle_bannerradius, bannerRadius);
        paddingStart = (int) typedArray.getDimension(R.styleable.GaiaBannerLayoutStyle_paddingStart, paddingStart);
        paddingEnd = (int) typedArray.getDimension(R.styleable.GaiaBannerLayoutStyle_paddingEnd, paddingEnd);


        int indicatorPositionInt = typedArray.getInt(R.styleable.GaiaBannerLayoutStyle_indicatorPosition, Position.centerBottom.ordinal());
        for (Position position : Position.values()) {
            if (indicatorPositionInt == position.ordinal()) {
                indicatorPosition = position;
            }
        }
        indicatorSpace = (int) typedArray.getDimension(R.styleable.GaiaBannerLayoutStyle_indicatorSpace, indicatorSpace);
        indicatorMargin = (int) typedArray.getDimension(R.styleable.GaiaBannerLayoutStyle_indicatorMargin, indicatorMargin);
        // Both durations are read as plain integers in milliseconds, not as dimensions.
        autoPlayDuration = typedArray.getInt(R.styleable.GaiaBannerLayoutStyle_autoPlayDuration, autoPlayDuration);
        scrollDuration = typedArray.getInt(R.styleable.GaiaBannerLayoutStyle_scrollDuration, scrollDuration);
        autoPlay = typedArray.getBoolean(R.styleable.GaiaBannerLayoutStyle_isAutoPlay, autoPlay);
        showIndicator = typedArray.getBoolean(R.styleable.GaiaBannerLayoutStyle_isShowIndicator, showIndicator);
        // Comes after the last read; the TypedArray is not used again.
        typedArray.recycle();

        GradientDrawable normalDrawable = new GradientDrawable();
        GradientDrawable selectedDrawable = new GradientDrawable();
        GradientDrawable firstDrawable = new GradientDrawable();
        GradientDrawable lastDrawable = new GradientDrawable();

        //indicator shape style
        switch (indicatorShape) {
            case oval:
                normalDrawable.setShape(GradientDrawable.OVAL);
                selectedDrawable.setShape(GradientDrawable.OVAL);
                firstDrawable.setShape(GradientDrawable.OVAL);
                lastDrawable.setShape(GradientDrawable.OVAL);
                break;
            // normalDrawable keeps square corners, selectedDrawable rounds all four, firstDrawable
            // rounds its left pair and lastDrawable its right pair. cornerRadii holds x,y pairs in
            // the order top-left, top-right, bottom-right, bottom-left, so {r,r,0,0,0,0,r,r}
            // rounds only the left side.
            case rect:
                normalDrawable.setShape(GradientDrawable.RECTANGLE);
                selectedDrawable.setShape(GradientDrawable.RECTANGLE);
                int dimensionPixelSize = getResources().getDimensionPixelOffset(R.dimen.dimens_dip_3);
                float[] cornerRadii = new float[]{dimensionPixelSize, dimensionPixelSize, dimensionPixelSize, dimensionPixelSize,
                        dimensionPixelSize, dimensionPixelSize, dimensionPixelSize, dimensionPixelSize};
                selectedDrawable.setCornerRadii(cornerRadii);
                lastDrawable.setShape(GradientDrawable.RECTANGLE);
                lastDrawable.setCornerRadii(new float[]{0, 0, dimensionPixelSize, dimensionPixelSize,
                        dimensionPixelSize, dimensionPixelSize, 0, 0});

                firstDrawable.setShape(GradientDrawable.RECTANGLE);
                firstDrawable.setCornerRadii(new float[]{dimensionPixelSize, dimensionPixelSize, 0, 0, 0, 0,
                        dimensionPixelSize, dimensionPixelSize});


                break;
            default:
                break;
        }

        //set default selected and unselected drawable
        normalDrawable.setColor(unSelectedIndicatorColor);
        // The first, last and normal dots all use the unselected colour and size; only
        // selectedIndicator differs.
        normalDrawable.setSize(unSelectedIndicatorWidth, unSelectedIndicatorHeight);
        Drawable[] array0 = new Drawable[1];
        array0[0] = normalDrawable;
        normalIndicator = new LayerDrawable(array0);

        selectedDrawable.setColor(selectedIndicatorColor);
        selectedDrawable.setSize(selectedIndicatorWidth, selectedIndicatorHeight);
        Drawable[] array = new Drawable[1];
        array[0] = selectedDrawable;
        selectedIndicator = new LayerDrawable(array);

        lastDrawable.setColor(unSelectedIndicatorColor);
        lastDrawable.setSize(unSelectedIndicatorWidth, unSelectedIndicatorHeight);
        Drawable[] arrayLast = new Drawable[1];
        arrayLast[0] = lastDrawable;
        lastIndicator = new LayerDrawable(arrayLast);

        firstDrawable.setColor(unSelectedIndicatorColor);
        firstDrawable.setSize(unSelectedIndicatorWidth, unSelectedIndicatorHeight);
        Drawable[] arrayFirst = new Drawable[1];
        arrayFirst[0] = firstDrawable;
        firstIndicator = new LayerDrawable(arrayFirst);
    }

    /**
     * Auto-play runs only while attached. Detaching removes the pending message, so the handler no
     * longer drives a detached pager.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoPlay();
    }

    /**
     * Pauses auto-play for the length of a touch gesture and restarts the full delay on release or
     * cancel. Any exception thrown while dispatching is printed, and the event is then reported as
     * not handled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    stopAutoPlay();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    startAutoPlay();
                    break;
                default:
                    break;
            }
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Removes any pending message first, so repeated starts never run two loops at once, which
     * would advance twice per period. The next advance comes a full autoPlayDuration after this
     * call.
     */
    private void startAutoPlay() {
        stopAutoPlay();
        if (autoPlay) {
            handler.sendEmptyMessageDelayed(autoPlayMessage, autoPlayDuration);
        }
    }

    /**
     * Jumping to the current item without animation ends any smooth scroll in progress. Pending
     * messages are removed only while autoPlay is true; when it is false, handleMessage ends the
     * loop itself at the next message.
     */
    private void stopAutoPlay() {
        if (viewPager != null)
            viewPager.setCurrentItem(viewPager.getCurrentItem(), false);
        if (autoPlay) {
            handler.removeMessages(autoPlayMessage);
            if (viewPager != null)
                viewPager.setCurrentItem(viewPager.getCurrentItem(), false);
        }
    }


    /**
     * A visible window resumes auto-play; INVISIBLE and GONE pause it.
     */
    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            startAutoPlay();
        } else {
            stopAutoPlay();
        }
    }

    /**
     * Raw adapter position, not reduced by itemCount. onPageSelected updates it, and it is saved
     * with the instance state.
     */
    public int currentPosition;

    /**
     * Casts the state, assuming it came from onSaveInstanceState. The restored position takes
     * effect when setViews next calls setCurrentItem, but setImageData sets it back to 0 before
     * that.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPosition = savedState.position;
        requestLayout();
    }

    /**
     * Wraps the parent's state and adds currentPosition.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        SavedState savedState = new SavedState(parcelable);
        savedState.position = currentPosition;
        return savedState;
    }

    /**
     * With noScroll the layout itself does not consume touches; the pager gets noScroll separately
     * in setViews.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (noScroll) {
            return false;
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Returns viewPager as it is, so the result is null before the first setViews.
     */
    public ViewPager getPager() {
        if (viewPager != null) {
            return viewPager;
        }

        return null;
    }

    public boolean isShowIndicator() {
        return showIndicator;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Stores the raw position for the next build and, if a pager exists, moves it now with the
     * pager's default animation.
     */
    public void setCurrentPosition(int position) {
        currentPosition = position;
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }

    /**
     * Chooses the page layout in createBannerView: 1, 2 and 3 pick specific layouts, and any other
     * value picks the dialog layout.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setMale(Boolean male) {
        this.male = male;
    }

    /**
     * After a build, a change here affects only onTouchEvent until the next setImageData.
     */
    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener onBannerItemClickListener) {
        this.onBannerItemClickListener = onBannerItemClickListener;
    }

    public void setOnIndicatorListener(OnIndicatorListener onIndicatorListener) {
        this.onIndicatorListener = onIndicatorListener;
    }

    public void setOnVideoClickListener(OnVideoClickListener onVideoClickListener) {
        this.onVideoClickListener = onVideoClickListener;
    }

    public void setRadius(int radius) {
        this.bannerRadius = radius;
    }

    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
    }

    /**
     * Every page change, whether a swipe settling or an auto-play step, then lasts duration ms,
     * whatever duration ViewPager itself asks for.
     */
    public void setSliderTransformDuration(int duration) {
        try {
            // Reflection replaces the ViewPager field named "mScroller" with a FixedDurationScroller, so
            // paging takes scrollDuration ms. Any failure, such as the field not being found, is
            // printed and ignored, and the pager keeps its own timing.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            FixedDurationScroller scroller = new FixedDurationScroller(viewPager.getContext(), null, duration);
            mField.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the pager, the optional indicators and the adapter from views and itemCount. Each
     * call adds one more pager to the layout, so the old children must be removed first, as
     * setImageData does with removeAllViews.
     */
    public void setViews(List<View> views) {

        viewPager = new ViewPagerFixed(getContext());
        viewPager.setNoScroll(noScroll);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Added before the indicator row, so the row is drawn on top of the pages.
        addView(viewPager, layoutParams);
        if (!noScroll) {
            setSliderTransformDuration(scrollDuration);
        }

        // One dot per logical page. indicatorSpace is padding on every side of each dot, so
        // neighbouring dots sit twice that apart; for example 3 px gives a 6 px gap.
        if (showIndicator) {
            indicatorLayout = new LinearLayout(getContext());
            indicatorLayout.setGravity(Gravity.CENTER_VERTICAL);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            switch (indicatorPosition) {
                case centerBottom:
                    params.addRule(CENTER_HORIZONTAL);
                    params.addRule(ALIGN_PARENT_BOTTOM);
                    break;
                case centerTop:
                    params.addRule(CENTER_HORIZONTAL);
                    params.addRule(ALIGN_PARENT_TOP);
                    break;

                case rightBottom:
                    params.addRule(ALIGN_PARENT_RIGHT);
                    params.addRule(ALIGN_PARENT_BOTTOM);
                    break;
                case rightTop:
                    params.addRule(ALIGN_PARENT_RIGHT);
                    params.addRule(ALIGN_PARENT_TOP);
                    break;
                case leftBottom:
                    params.addRule(ALIGN_PARENT_LEFT);
                    params.addRule(ALIGN_PARENT_BOTTOM);
                    break;
                case leftTop:
                    params.addRule(ALIGN_PARENT_LEFT);
                    params.addRule(ALIGN_PARENT_TOP);
                    break;

                default:
                    break;
            }

            params.setMargins(indicatorMargin, indicatorMargin, indicatorMargin, indicatorMargin);
            addView(indicatorLayout, params);

            for (int i = 0; i < itemCount; i++) {
                ImageView imageView = new ImageView(getContext());
                ViewGroup.LayoutParams imageParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                imageView.setLayoutParams(imageParams);
                imageView.setPadding(indicatorSpace, indicatorSpace, indicatorSpace, indicatorSpace);
                imageView.setImageDrawable(normalIndicator);
                indicatorLayout.addView(imageView);
            }

        }

        BannerPagerAdapter pagerAdapter = new BannerPagerAdapter(views);
        viewPager.setAdapter(pagerAdapter);
        // The page listener is added only after this jump, so the indicator for the starting page
        // is set directly on the next line. For example, currentPosition 7 with itemCount 3
        // selects dot 1.
        viewPager.setCurrentItem(currentPosition);
        updateIndicator(currentPosition % itemCount);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Example: with a video and two images itemCount is 3, so raw position 6 gives logical
            // page 0 and the video resumes, while 7 gives page 1 and the video pauses. Video
            // control runs only when videoUrl is non-empty.
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                if (onIndicatorListener != null) {
                    onIndicatorListener.onPageSelected(position % itemCount);
                }

                if (position % itemCount == 0 && !StringUtils.isNullOrEmpty(videoUrl)) {
                    // 播放视频
                    if (videoView != null) {
                        videoView.setPlayWhenReady(true);
                    }
                } else {
                    // 停止视频播放
                    if (!StringUtils.isNullOrEmpty(videoUrl) && videoView != null) {
                        videoView.setPlayWhenReady(false);
                    }
                }

                updateIndicator(position % itemCount);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        if (autoPlay) {
            startAutoPlay();
        }
    }

    /**
     * createVideoView sets these and setImageData resets them to empty. A non-empty videoUrl marks
     * logical page 0 as the video page.
     */
    public String videoUrl = "";
    public String videoCover = "";

    /**
     * Rebuilds the banner from scratch: pauses auto-play, drops all child views and the old
     * player, and starts again at position 0. Throws IllegalStateException when there is no image,
     * with or without a video. The videoUrl parameter, not the field just cleared, decides whether
     * a video page is added.
     */
    public void setImageData(List<String> imageUrlList, String videoUrl) {
        stopAutoPlay();
        removeAllViews();
        views.clear();
        currentPosition = 0;
        this.videoUrl = "";
        videoView = null;

        if (StringUtils.isNullOrEmpty(videoUrl)) {
            itemCount = imageUrlList.size();
            if (itemCount < 1) {
                throw new IllegalStateException("item count not equal zero");
            }

            // ViewPager keeps neighbouring pages attached, and instantiateItem reuses the same
            // View objects, so one or two images are repeated to give three or four distinct
            // views. Two images become [0,1,0,1], so raw positions 5, 6 and 7 use views 1, 2 and
            // 3. One image under noScroll gets a single view.
            if (itemCount == 1 && noScroll) {
                views.add(createBannerView(imageUrlList.get(0), 0));
            } else if (itemCount < 2) {
                views.add(createBannerView(imageUrlList.get(0), 0));
                views.add(createBannerView(imageUrlList.get(0), 0));
                views.add(createBannerView(imageUrlList.get(0), 0));
            } else if (itemCount < 3) {
                views.add(createBannerView(imageUrlList.get(0), 0));
                views.add(createBannerView(imageUrlList.get(1), 1));
                views.add(createBannerView(imageUrlList.get(0), 0));
                views.add(createBannerView(imageUrlList.get(1), 1));
            } else {
                for (int i = 0; i < imageUrlList.size(); i++) {
                    views.add(createBannerView(imageUrlList.get(i), i));
                }
            }
        } else {
            // The video takes logical page 0 and uses the first image as its cover, and the images
            // follow as pages 1 to n. For example, three images give itemCount 4 and views [video,
            // img0, img1, img2].
            itemCount = imageUrlList.size() + 1;
            if (itemCount < 2) {
                throw new IllegalStateException("item count not equal zero");
            }

            // With one image and a video only two views exist, and no copies are made.
            if (itemCount < 3) {
                //不具备循环条件
                views.add(createVideoView(videoUrl, imageUrlList.get(0)));
                views.add(createBannerView(imageUrlList.get(0), 0));
            } else {
                views.add(createVideoView(videoUrl, imageUrlList.get(0)));
                for (int i = 0; i < imageUrlList.size(); i++) {
                    views.add(createBannerView(imageUrlList.get(i), i));
                }
            }
        }
        setViews(views);
    }

    /**
     * Values of the indicatorPosition XML attribute map to these constants by ordinal, so
     * reordering them changes how existing layouts are read. setViews turns each constant into
     * RelativeLayout rules.
     */
    public enum Position {
        centerBottom,
        rightBottom,
        leftBottom,
        centerTop,
        rightTop,
        leftTop
    }

    /**
     * Matched to the indicatorShape attribute by ordinal. rect gives bars whose outer ends are
     * rounded, and oval gives round dots.
     */
    public enum Shape {
        rect,
        oval
    }

    public interface OnBannerItemClickListener {
        public void onItemClick(int position, String url);
    }

    public interface OnIndicatorListener {
        public void onPageSelected(int position);
    }

    /**
     * Presents the views list as an effectively endless sequence in which every raw position maps
     * to views.get(position % size). For example, with four views position 9 shows views[1].
     */
    public class BannerPagerAdapter extends PagerAdapter {
        public List<View> views;

        public BannerPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        /**
         * Pages are never removed here. Instead, instantiateItem detaches a reused view from the
         * container before adding it again, because a view that already has a parent cannot be
         * added a second time.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        /**
         * Returns null for an empty list. Otherwise the returned view itself is the key that
         * isViewFromObject checks.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (views.size() > 0) {
                View view = views.get(position % views.size());
                if (container.equals(view.getParent())) {
                    container.removeView(view);
                }
                container.addView(view);
                return view;
            } else {
                return null;
            }
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Both startScroll overloads discard the requested duration and use the field instead, so
     * every scroll of the pager it is installed in takes the same time. As an inner class it holds
     * a reference to the banner.
     */
    public class FixedDurationScroller extends Scroller {

        /**
         * Used when built without the three-argument constructor.
         */
        public int duration = 1000;

        public FixedDurationScroller(Context context) {
            super(context);
        }

        public FixedDurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public FixedDurationScroller(Context context, Interpolator interpolator, int duration) {
            this(context, interpolator);

            this.duration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }

    /**
     * Marks the dot at position as selected and restyles the rest: index 0 gets firstIndicator,
     * the last child gets lastIndicator, and those in between get normalIndicator. For example,
     * four dots and position 2 give first, normal, selected, last. Relies on setViews having
     * created indicatorLayout while showIndicator was true.
     */
    private void updateIndicator(int position) {
        if (!showIndicator) {
            return;
        }

        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            if (i == position) {
                ((ImageView) indicatorLayout.getChildAt(i)).setImageDrawable(selectedIndicator);
            } else if (i == 0) {
                ((ImageView) indicatorLayout.getChildAt(i)).setImageDrawable(firstIndicator);
            } else if (i == indicatorLayout.getChildCount() - 1) {
                ((ImageView) indicatorLayout.getChildAt(i)).setImageDrawable(lastIndicator);
            } else {
                ((ImageView) indicatorLayout.getChildAt(i)).setImageDrawable(normalIndicator);
            }
        }
    }

    /**
     * position is written after the parent's fields and read back in the same order by the Parcel
     * constructor. The framework rebuilds the state through CREATOR.
     */
    public static class SavedState extends View.BaseSavedState {
        public int position;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(position);
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {

            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        public SavedState(Parcel in) {
            super(in);
            position = in.readInt();
        }
    }

    public interface OnVideoClickListener {
        void onClick(View view);
    }

    public int itemType = 1;

    /**
     * Inflates one page for imagePath in the layout chosen by itemType, starts its image load and
     * wires clicks to onBannerItemClickListener with the image index and URL. The listener field
     * is read at click time, so it may be set after the pages are built. Views are inflated
     * without a parent and added later by the pager.
     */
    @NonNull
    private View createBannerView(String imagePath, int position) {

        if (itemType == 1) {
            ImageView imageView = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.my_item_banner, null, false);
            // 1 for male, 2 otherwise
            int gender = male ? 1 : 2;
            // Rounded loads get a transparent background, so the area outside the corners is not
            // filled. Otherwise the placeholder loader gets the gender code, on a white
            // background.
            if (bannerRadius > 0) {
                ImageLoadUtils.loadRoundedImage(getContext(), imagePath, bannerRadius, imageView);
                imageView.setBackgroundResource(R.color.transparent);
            } else {
                ImageLoadUtils.loadAvatarWithPlaceholder(getContext(), imagePath, gender, imageView);
                imageView.setBackgroundResource(R.color.white);
            }
            imageView.setPadding(paddingStart, 0, paddingEnd, 0);
            imageView.setOnClickListener(v -> {
                if (onBannerItemClickListener != null) {
                    onBannerItemClickListener.onItemClick(position, imagePath);
                }
            });

            return imageView;
        } else if (itemType == 2) {
            // Zoomable page: a tap rather than a click reports the item, and loadImage falls back
            // to a drawable chosen by male.
            BaseZoomableImageView imageView = (BaseZoomableImageView) LayoutInflater.from(getContext()).inflate(R.layout.my_item_photo, null, false);
            imageView.setImageGestureListener(new ImageGestureListener() {
                @Override
                public void onLongPress() {

                }

                @Override
                public void onDoubleTap() {

                }

                @Override
                public void onTap() {
                    if (onBannerItemClickListener != null) {
                        onBannerItemClickListener.onItemClick(position, imagePath);
                    }
                }
            });
            int defaultImg = !male ? R.drawable.bg_nv_touxiang_zhuye : R.drawable.bg_nan_touxiang_zhuye;
            loadImage(imagePath, imageView, defaultImg);
            return imageView;
        } else if (itemType == 3) {
            ImageView imageView = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.my_item_hall_banner, null, false);
            if (bannerRadius > 0) {
                ImageLoadUtils.loadRoundedImage(getContext(), imagePath, bannerRadius, imageView);
            } else {
                ImageLoadUtils.loadUrl(getContext(), imagePath, imageView);
            }
            imageView.setPadding(paddingStart, 0, paddingEnd, 0);
            imageView.setBackgroundResource(R.color.white);
            imageView.setOnClickListener(v -> {
                if (onBannerItemClickListener != null) {
                    onBannerItemClickListener.onItemClick(position, imagePath);
                }
            });
            return imageView;
        } else {
            // Any other itemType uses the dialog layout, with no padding or background set.
            ImageView imageView = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.my_item_dialog_banner, null, false);
            if (bannerRadius > 0) {
                ImageLoadUtils.loadRoundedImage(getContext(), imagePath, bannerRadius, imageView);
            } else {
                ImageLoadUtils.loadUrl(getContext(), imagePath, imageView);

            }

            imageView.setOnClickListener(v -> {
                if (onBannerItemClickListener != null) {
                    onBannerItemClickListener.onItemClick(position, imagePath);
                }
            });
            return imageView;
        }
    }

    /**
     * Sets the video fields, then finds the player in the inflated layout. videoView must be
     * assigned before initVideo, because initVideo reads the field.
     */
    private RelativeLayout createVideoView(String videoUrl, String videoCoverUrl) {
        this.videoUrl = videoUrl;
        this.videoCover = videoCoverUrl;
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.my_item_video_banner, null, false);

        videoView = relativeLayout.findViewById(R.id.videoView);
        initVideo(videoUrl, videoCoverUrl);

        return relativeLayout;
    }

    /**
     * Starts playback as soon as the page is built, and the callback given to playVideo makes the
     * player visible. A click pauses the video and is forwarded only when onVideoClickListener is
     * set; without it a click does nothing.
     */
    private void initVideo(String filePath, String videoCoverUrl) {
        IkLog.logError("jdoe", "banner init");
        videoView.playVideo(filePath, imagePath -> {
            videoView.setVisibility(View.VISIBLE);
            return Unit.INSTANCE;
        });
        videoView.setPlayWhenReady(true);
        videoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onVideoClickListener != null) {
                    //播放暂停
                    videoView.setPlayWhenReady(false);
                    onVideoClickListener.onClick(v);
                }
            }
        });

    }

    /**
     * An empty path decodes the fallback resource synchronously. Otherwise Glide loads a bitmap,
     * bound to the lifecycle of the view's Context, and sets it in onResourceReady. A CustomTarget
     * built without sizes requests the original image size.
     */
    private void loadImage(String imagePath, BaseZoomableImageView imageView, int resId) {

        if (StringUtils.isNullOrEmpty(imagePath)) {
            imageView.setImageBitmap(BitmapFactory.decodeResource(getContext().getResources(), resId));
        } else {
            Glide.with(getContext())
                    .asBitmap()
                    .load(imagePath)
                    .placeholder(resId)
                    .error(resId)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            imageView.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable drawable) {
                        }
                    });
        }
    }
}
