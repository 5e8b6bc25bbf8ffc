/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview; not served by Maven Central): a picker of up to three linked option lists.
 */
package com.bigkoo.pickerview.view;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

/**
 * Holds the option lists and three selected indexes. Android-PickerView's returnData reports the
 * wheels' positions, but this stub draws no wheels, so returnData reports the indexes last set.
 * setPicker only resets the first index to 0 when it is past the end of the first list.
 */
public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private int option1;
    private int option2;
    private int option3;
    private List<T> options1Items;
    private List<? extends List<? extends T>> options2Items;
    private List<? extends List<? extends List<? extends T>>> options3Items;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int layoutRes, CustomListener customListener,
                             boolean cancelable, int option1, int option2, int option3) {
        super(context, layoutRes, customListener, cancelable);
        this.listener = listener;
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
    }

    private CharSequence titleText;

    public void setTitleText(String text) {
        titleText = text;
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<T> options1Items, List<? extends List<? extends T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<T> options1Items, List<? extends List<? extends T>> options2Items,
                          List<? extends List<? extends List<? extends T>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        int size1 = options1Items == null ? 0 : options1Items.size();
        if (option1 >= size1) {
            option1 = 0;
        }
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1, option2, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
    }

    @Override
    public void returnData() {
        if (listener != null) {
            listener.onOptionsSelect(option1, option2, option3, contentView);
        }
    }
}
