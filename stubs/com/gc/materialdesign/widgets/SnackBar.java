// Stand-in for the MaterialDesign library's SnackBar, which no registry serves.
package com.gc.materialdesign.widgets;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A bar at the foot of the activity with a text and a button; the button runs its listener and
 * closes the bar, which also closes by itself after a few seconds.
 */
public class SnackBar {
    private final Activity activity;
    private final LinearLayout bar;
    private final Button button;

    public SnackBar(Activity activity, String text, String buttonText,
            final View.OnClickListener onClickListener) {
        this.activity = activity;
        bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.parseColor("#323232"));
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setPadding(24, 0, 24, 0);
        bar.addView(textView, new LinearLayout.LayoutParams(0, -2, 1));
        button = new Button(activity);
        button.setText(buttonText);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClick(v);
                dismiss();
            }
        });
        bar.addView(button);
    }

    public void setColorButton(int color) {
        button.setTextColor(color);
    }

    public void show() {
        activity.addContentView(bar, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        bar.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 3500);
    }

    private void dismiss() {
        if (bar.getParent() != null) {
            ((ViewGroup) bar.getParent()).removeView(bar);
        }
    }
}
