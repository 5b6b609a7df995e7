// Stand-in for the keyboard's own Key class, which belongs to the keyboard app, not this one.
package com.android.inputmethod.keyboard;

public class Key {
    private final String mLabel;

    public Key(String label) {
        mLabel = label;
    }

    public String getLabel() {
        return mLabel;
    }
}
