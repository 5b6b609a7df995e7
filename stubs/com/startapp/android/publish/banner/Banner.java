// Stand-in for the StartApp ad SDK's banner, an ad service that is not rebuilt here: a plain
// view that shows the text its layout gives it.
package com.startapp.android.publish.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class Banner extends TextView {
    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
