/*
 * A number-only text field that formats input as space-separated groups of 3, 4 and 4 digits, such
 * as "138 1234 5678", up to 13 characters. It listens to its own changes: onTextChanged records
 * the net length change, and afterTextChanged rebuilds the text, writes it back with setText and
 * shifts the cursor by the separators added or removed before it. digits holds the last formatted
 * text and also stops that setText from being formatted again. getPhoneCode returns the text with
 * the spaces removed.
 */
package com.garnevio.xiangyue.commoncomponent.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class SeparatorPhoneEditView extends androidx.appcompat.widget.AppCompatEditText implements TextWatcher {
    /**
     * 13 = 11 digits plus two separators. The LengthFilter also caps raw input at this length.
     */
    public final int maxLength = 13;
    public final char separator = ' ';
    /**
     * Positive after an insertion, negative after a deletion, 0 after a same-length replacement.
     */
    public int lengthChange;
    /**
     * The formatted result, kept between calls; afterTextChanged compares against it to detect its
     * own setText.
     */
    public StringBuilder digits  = new StringBuilder();

    public SeparatorPhoneEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SeparatorPhoneEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    private void init(){
        // Takes focus as soon as the view is constructed.
        requestFocus();
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.lengthChange = count - before;
    }

    @Override
    public void afterTextChanged(Editable s) {

        // The setText at the end fires this callback again; matching text ends that second pass
        // here.
        if(TextUtils.equals(s, digits.toString())){
            return;
        }

        digits.delete(0, digits.length());

        // The cursor position in the raw, unformatted text, read before the text is replaced.
        int selectionStart = this.getSelectionStart();

        // Old separators are dropped and new ones are inserted once the output reaches 3 and 8
        // characters, except at the end while deleting. Typing "123" therefore yields "123 ".
        for(int i = 0, len = s.length(); i < len; i++){
            char ch = s.charAt(i);
            if(ch != separator){
                digits.append(ch);
            }
            if(needsSeparatorAt(digits.length()) && (i < len - 1 || lengthChange > 0)) {
                digits.append(separator);
            }
        }

        if(digits.length() > maxLength){
            digits.delete(maxLength, digits.length());
        }

        // Must run before setText, while s still holds the raw text.
        int spaceOffset = countSpaceOffset(s, selectionStart);

        setText(digits.toString());
        // Clamped so the cursor never passes the end of the formatted text.
        setSelection(Math.min(selectionStart + spaceOffset, digits.length()));
    }

    /**
     * 是否需要加分割符
     */
    private boolean needsSeparatorAt(int length) {
        return length == 3 || length == 8;
    }

    /**
     * 统计空格差额的个数
     */
    private int countSpaceOffset(Editable s, int selectionStart) {
        // Compares raw and formatted text position by position up to the cursor. Each raw space
        // facing a digit subtracts 1, and each added separator adds 1. For example, raw "1234"
        // with the cursor at 4 formats to "123 4"; index 3 holds '4' versus ' ', giving +1, so the
        // cursor moves to 5.
        int spaceOffset = 0;

        int sEditPos = s.length();
        int sDestPos = digits.length();
        int se = sEditPos <= sDestPos? sEditPos: sDestPos;

        for(int i = 0; i < se && i <= selectionStart - 1; i++){
            char editChar = s.charAt(i);
            char destChar = digits.charAt(i);

            if(editChar == separator && destChar != separator){
                spaceOffset -= 1;
            }else if(editChar != separator && destChar == separator){
                spaceOffset += 1;
            }
        }

        return spaceOffset;
    }

    /**
     * 去除那些空格
     */
    public String getPhoneCode(){
        Editable text = this.getText();
        // Only plain spaces are removed; returns null when there is no text.
        return text == null ? null: text.toString().replace(String.valueOf(' '), "");
    }

}
