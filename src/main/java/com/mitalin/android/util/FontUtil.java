package com.mitalin.android.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads fonts from the assets. Each font is read once and then kept, since reading it again for
 * every drawing would be slow.
 */
public class FontUtil {

    private static final Map<String, Typeface> typefaces = new HashMap<String, Typeface>();

    private FontUtil() {

    }

    /**
     * Returns the font of the asset with that name, e.g. "FontAwesome.otf".
     */
    public static synchronized Typeface getTypeface(Context context, String assetName) {
        Typeface typeface = typefaces.get(assetName);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), assetName);
            typefaces.put(assetName, typeface);
        }
        return typeface;
    }
}
