/*
 * A radio button for the bottom navigation bar that adds nothing to AppCompatRadioButton beyond
 * the XML-inflation constructor.
 */
package com.bralerix.privatealbum.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * 底部导航的单选按钮
 */
public class TabRadioButton extends AppCompatRadioButton {

    public TabRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
