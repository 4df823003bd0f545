package com.vivo.suggestion.component.widget.utils;

import android.graphics.Bitmap;

import java.util.concurrent.ConcurrentHashMap;

// The app icons of the app-recommend cards, loaded ahead when their data arrives: packageName + userId -> icon.
// Cleared when the icon style changes.
public final class IconCache {
    public static final ConcurrentHashMap<String, Bitmap> icons = new ConcurrentHashMap<>();

    private IconCache() {
    }
}
