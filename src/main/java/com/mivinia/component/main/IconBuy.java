/*
 * A menu tile built from main_buy that takes weight 0.5 in its row. setData shows an icon resource
 * with an optional caption. setColor tints the background and the caption with one color.
 */
package com.mivinia.component.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallarel.clockpro.Main;
import com.vallarel.clockpro.R;

public class IconBuy extends LinearLayout{

    private View view = null;

    private LinearLayout fon;
    private TextView icon;
    private TextView name;

    public IconBuy(final Context context) {
        this(context, null);
    }

    public IconBuy(Context context, AttributeSet attrs) {
        super(context, attrs);

        initData(context);
    }

    private void initData(final Context context) {

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // These params live on the tile itself and count only inside a LinearLayout parent, where
        // the 0.5 weight shares spare space.
        params.weight = 0.5f;
        setLayoutParams(params);

        view = LayoutInflater.from(context).inflate(R.layout.main_buy, null);
        // The view is inflated without a parent, so its params are set here before it is added.
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        fon = (LinearLayout) view.findViewById(R.id.color);
        icon = (TextView) view.findViewById(R.id.icon);
        name = (TextView) view.findViewById(R.id.name);

        // The caption uses the shared font from Main, so Main.font must be loaded before the tile
        // is built.
        name.setTypeface(Main.font);
        setGravity(Gravity.CENTER_VERTICAL);
        addView(view);
    }

    /**
     * A null or empty caption hides the name with GONE, so the icon takes its room.
     */
    public void setData(int resid, String str) {
        icon.setBackgroundResource(resid);
        name.setText(str);

        if (str == null || str.equals(""))
            name.setVisibility(LinearLayout.GONE);
        else
            name.setVisibility(LinearLayout.VISIBLE);
    }

    public void setColor(int color) {
        fon.setBackgroundColor(color);
        name.setTextColor(color);
    }
}
