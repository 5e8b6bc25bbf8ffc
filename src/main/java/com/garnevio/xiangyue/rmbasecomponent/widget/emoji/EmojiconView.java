package com.garnevio.xiangyue.rmbasecomponent.widget.emoji;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.garnevio.xiangyue.rmbasecomponent.R;
import com.garnevio.xiangyue.rmbasecomponent.widget.CustomBaseViewLinear;
import com.garnevio.xiangyue.rmbasecomponent.widget.emoji.model.Emojicon;
import app.emoji.EmojiList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * emoji view
 */


public class EmojiconView extends CustomBaseViewLinear {
    public static ChangeQuickRedirect changeQuickRedirect;

    public EmojiIndicatorView indicatorView;
    public ViewPager viewPager;
    public List<Emojicon> emojis;
    public OnEmojiconBackspaceListener backspaceListener;
    public OnEmojiconClickListener emojiClickListener;
    public int columns = 7; // 每页列数
    public int rows = 3; // 每页行数
    public ArrayList<View> pageViews = new ArrayList<>();

    public static final String TAG = "EmojiconView";

    public EmojiconView(Context context) {
        super(context);
    }

    public EmojiconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int countPages(List<Emojicon> data) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 9537, new Class[]{List.class}, Integer.class);
        if (result.isSupported){
            return ((Number) result.result).intValue();
        }else {
            int size = data.size();
            // The last cell of every page is the delete key, so a 7×3 page holds 20 emojis.
            int pageSize = columns * rows - 1;

            // This is ceiling division. 45 emojis give 2 full pages plus a remainder of 5, so 3
            // pages; an empty list gives 0 pages.
            int last = size % pageSize;

            int pages = size / pageSize;
            if(last != 0) {
                pages ++;
            }
            return pages;
        }
    }

    /**
     * Builds one grid page: the slice for this page, padded with nulls, plus a delete entry that
     * always lands in the last cell.
     */
    @SuppressLint("InflateParams")
    private View createPage(int position, List<Emojicon> data) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), data}, this, changeQuickRedirect, false, 9538, new Class[]{Integer.class, List.class}, View.class);
        if (result.isSupported){
            return (View) result.result;
        }else {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(getChatEmojiPageGridLayout(), null);

            GridView gridView = view.findViewById(R.id.chart_face_gv);
            List<Emojicon> emojicons = new ArrayList<>();
            // The slice covers [position*20, min((position+1)*20, size)). For page 2 of 45 emojis
            // that is indexes 40 to 44.
            emojicons.addAll(data.subList(position * (columns * rows - 1), (columns * rows - 1) * (position + 1) > data.size() ? data.size() : ((columns * rows - 1) * (position + 1))));
            // Padding keeps the delete entry at index 20 even on a short last page. The 5-emoji
            // page above gets 15 nulls.
            if (emojicons.size() < columns * rows - 1) {
                for (int i = emojicons.size(); i < columns * rows - 1; i++) {
                    emojicons.add(null);
                }
            }
            // 补上最后一个删除图标
            Emojicon mEmojicon = new Emojicon();
            mEmojicon.isDelete = true;
            emojicons.add(mEmojicon);

            EmojiAdapter gridViewAdapter = new EmojiAdapter(getEmojiItemLayout(), emojicons, context);
            gridView.setAdapter(gridViewAdapter);
            gridView.setNumColumns(columns);
            // 单击表情执行的操作
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 10038, new Class[]{AdapterView.class, View.class, Integer.class, Long.class}, Void.class).isSupported){
                        return;
                    }else {
                        // Only the last cell acts as backspace. This position is the grid cell
                        // index and hides the page index of the same name.
                        if(position == columns * rows - 1) {
                            if(backspaceListener!=null) {
                                backspaceListener.onBackspaceClicked();
                            }
                            return;
                        }
                        // Padding cells reach the listener as null, and insertEmoji ignores a null
                        // emojicon.
                        if(emojiClickListener != null) {
                            emojiClickListener.onEmojiconClicked((Emojicon) parent.getItemAtPosition(position));
                        }
                    }
                }
            });
            return gridView;
        }
    }

    private void bindPages(List<Emojicon> data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 9535, new Class[]{List.class}, Void.class).isSupported){
            return;
        }else {
            // Dots are rebuilt before the pages. Both use countPages, so their counts agree.
            updateIndicator(data);

            // The adapter below keeps this same list, so it is cleared in place rather than
            // replaced.
            pageViews.clear();

            for (int position = 0; position < countPages(data); position++) {
                pageViews.add(createPage(position, data));
            }

            EmojiPagerAdapter pageAdapter = new EmojiPagerAdapter(pageViews);
            viewPager.setAdapter(pageAdapter);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                // Starts at 0 to match createPoints, which marks dot 0 selected. Each bind
                // installs a fresh listener, so tracking restarts with the new pages.
                public int currentPosition = 0;

                @Override
                public void onPageScrollStateChanged(int state) {
                    // ignore
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // ignore
                }

                // 切换指示点
                @Override
                public void onPageSelected(int newPosition) {
                    if (PatchProxy.proxy(new Object[]{new Integer(newPosition)}, this, changeQuickRedirect, false, 10176, new Class[]{Integer.class}, Void.class).isSupported){
                        return;
                    }else {
                        indicatorView.switchPoint(currentPosition, newPosition);
                        currentPosition = newPosition;
                    }
                }
            });
        }
    }

    private void updateIndicator(List<Emojicon> data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 9536, new Class[]{List.class}, Void.class).isSupported){
            return;
        }else {
            int size = countPages(data);
            indicatorView.createPoints(size);
        }
    }

    /**
     * Pager over prebuilt views, where each page view is also its own key object.
     */
    public static class EmojiPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;
        public List<View> pagers;

        public EmojiPagerAdapter(List<View> pagers) {
            this.pagers = pagers;
        }

        // 页面数量
        @Override
        public int getCount() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9822, new Class[0], Integer.class);
            if (result.isSupported){
                return ((Number) result.result).intValue();
            }else {
                return pagers.size();
            }
        }

        // 判断页面视图是否对应该对象
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // This matches because i returns the page view itself as the key.
            return view == object;
        }

        // 移除页面
        @Override
        public void destroyItem(View container, int position, Object object) {
            if (PatchProxy.proxy(new Object[]{container, new Integer(position), object}, this, changeQuickRedirect, false, 9821, new Class[]{View.class, Integer.class, Object.class}, Void.class).isSupported){
                return;
            }else {
                ((ViewPager) container).removeView((View) object);
            }
        }

        // 添加页面
        @Override
        public Object instantiateItem(View container, int position) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{container, new Integer(position)}, this, changeQuickRedirect, false, 9823, new Class[]{View.class, Integer.class}, Object.class);
            if (result.isSupported){
                return result.result;
            }else {
                ((ViewPager) container).addView(pagers.get(position));
                return pagers.get(position);
            }
        }
    }

    /**
     * Sends only a key-down of DEL (action 0) with soft-keyboard flags. No key-up event is
     * dispatched.
     */
    public static void sendBackspace(EditText editText) {
        if (PatchProxy.proxy(new Object[]{editText}, null, changeQuickRedirect, true, 9541, new Class[]{EditText.class}, Void.class).isSupported){
            return;
        }else {
            KeyEvent eventDown = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
            editText.dispatchKeyEvent(eventDown);
        }
    }

    public static void insertEmoji(EditText editText, Emojicon emojicon) {
        if (PatchProxy.proxy(new Object[]{editText, emojicon}, null, changeQuickRedirect, true, 9540, new Class[]{EditText.class, Emojicon.class}, Void.class).isSupported){
            return;
        }else {
            // A null edit text or emoji is a no-op, which also covers the null padding cells of a
            // page.
            if (editText == null || emojicon == null) {
                return;
            }
            int start = editText.getSelectionStart();
            int end = editText.getSelectionEnd();
            // A negative start means no selection, so the emoji goes at the end of the text.
            if (start < 0) {
                editText.append(emojicon.getEmoji());
            } else {
                // The selection ends may arrive reversed, hence min and max. An empty selection
                // inserts at the cursor; otherwise the selected text is replaced.
                editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji(), 0, emojicon.getEmoji().length());
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_emojicon;
    }

    @Override
    public void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9542, new Class[0], Void.class).isSupported){
            return;
        }else {
            viewPager = findViewById(R.id.face_viewPager);
            indicatorView = findViewById(R.id.face_indicator);
            // Loading runs later on the main thread, after initViews has looked up viewPager and
            // indicatorView.
            post(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10256, new Class[0], Void.class).isSupported){
                        return;
                    }else {
                        loadDefaultEmojis();
                    }
                }
            });
        }
    }

    /**
     * 初始化表情
     */
    public void loadDefaultEmojis() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9534, new Class[0], Void.class).isSupported){
            return;
        }else {
            // Arrays.asList returns a fixed-size list backed by the array, so emojis cannot grow
            // or shrink.
            emojis = Arrays.asList(EmojiList.emojis);
            bindPages(emojis);
        }
    }

    /**
     * Grid adapter for one page. Its entries may be emojis, null padding or the delete marker.
     */
    @SuppressLint("InflateParams")
    public static class EmojiAdapter extends BaseAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;
        public Context context;
        public List<Emojicon> emojis;
        public int itemLayoutId;

        public EmojiAdapter(int itemLayoutId, List<Emojicon> data, Context context) {
            super();
            this.emojis = data;
            this.context = context;
            this.itemLayoutId = itemLayoutId;
        }

        @Override
        public int getCount() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10035, new Class[0], Integer.class);
            if (result.isSupported){
                return ((Number) result.result).intValue();
            }else {
                return emojis.size();
            }
        }

        @Override
        public Object getItem(int position) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 10036, new Class[]{Integer.class}, Object.class);
            if (result.isSupported){
                return result.result;
            }else {
                return emojis.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 10037, new Class[]{Integer.class, View.class, ViewGroup.class}, View.class);
            if (result.isSupported){
                return (View) result.result;
            }else {
                ViewHolder holder;
                // New rows are inflated once and their child views cached in the tag. Recycled
                // rows reuse that holder.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(itemLayoutId, null);
                    holder = new ViewHolder();
                    holder.emojiText = convertView.findViewById(R.id.emojicon_icon);
                    holder.deleteIcon = convertView.findViewById(R.id.emojicon_delete);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                Emojicon emojicon = emojis.get(position);
                // A null padding entry sets nothing on the row.
                if (emojicon != null) {
                    // The delete entry shows the icon instead of text.
                    if (emojicon.isDelete) {
                        holder.deleteIcon.setVisibility(View.VISIBLE);
                        holder.emojiText.setVisibility(View.GONE);
                    } else {
                        holder.deleteIcon.setVisibility(View.GONE);
                        holder.emojiText.setVisibility(View.VISIBLE);
                        holder.emojiText.setText(emojicon.getEmoji());
                    }
                }

                return convertView;
            }
        }

        public class ViewHolder {
            public TextView emojiText;
            public ImageView deleteIcon;
        }

    }

    public int getChatEmojiPageGridLayout() {
        return R.layout.chat_emoji_page_grid;
    }

    public int getEmojiItemLayout() {
        return R.layout.chat_emojicon_item;
    }

    public void setOnEmojiconBackspaceClickedListener(
            OnEmojiconBackspaceListener listener) {
        backspaceListener = listener;
    }

    public void setOnEmojiconClickedListener(OnEmojiconClickListener listener) {
        emojiClickListener = listener;
    }

    /**
     * 主要用于onclick
     */
    public interface OnEmojiconClickListener {

        void onEmojiconClicked(Emojicon emoji);
    }

    /**
     * 点击删除键回调
     */
    public interface OnEmojiconBackspaceListener {

        void onBackspaceClicked();
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9539, new Class[0], Void.class).isSupported){
            return;
        }else {
            // Listeners are dropped on detach. After reattaching, clicks are not reported until
            // the setters are called again.
            super.onDetachedFromWindow();

            // 释放资源
            backspaceListener = null;
            emojiClickListener = null;
        }
    }
}
