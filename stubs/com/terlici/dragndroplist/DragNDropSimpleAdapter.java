// Stand-in for the DragNDropList library's adapter, which no registry serves.
package com.terlici.dragndroplist;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/** A SimpleAdapter over the given list whose rows are dragged by the view with the handler id. */
public class DragNDropSimpleAdapter extends SimpleAdapter {
    private final List<Map<String, ?>> data;
    final int handler;

    @SuppressWarnings("unchecked")
    public DragNDropSimpleAdapter(Context context, List<? extends Map<String, ?>> data,
            int resource, String[] from, int[] to, int handler) {
        super(context, data, resource, from, to);
        this.data = (List<Map<String, ?>>) data;
        this.handler = handler;
    }

    /** Moves the item at start to end in the given list itself. */
    void move(int start, int end) {
        data.add(end, data.remove(start));
        notifyDataSetChanged();
    }
}
