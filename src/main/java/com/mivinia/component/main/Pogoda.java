/*
 * An empty LinearLayout with both standard view constructors, so it can be built in code or from
 * XML.
 */
package com.mivinia.component.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class Pogoda extends LinearLayout{
    public Pogoda(Context context) {
        this(context, null);
    }

    public Pogoda(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


}
