/*
 * Image helpers. One sets up the shared Universal Image Loader once. The other renders a
 * FontAwesome glyph into a bitmap for places that take images, such as the widget buttons.
 */
package com.mitalin.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageUtil {

    private ImageUtil() {

    }

    /**
     * ImageLoader refuses to display until it is set up once, so each screen calls this first.
     */
    public static void initImageLoader(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    public static Bitmap buildFontAwesomeImage(Context context, String text, int colorId) {
        // The 40 by 40 bitmap matches the 40-pixel text size. ARGB_4444 keeps transparency at half
        // the memory of ARGB_8888.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        Typeface typeface = FontUtil.getTypeface(context, "FontAwesome.otf");
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        paint.setTypeface(typeface);
        paint.setTextSize(40f);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(context.getResources().getColor(colorId));
        paint.setTextAlign(Paint.Align.CENTER);

        // With center alignment, x 20 is the bitmap's horizontal middle. y 35 is the text
        // baseline, which leaves 5 pixels below it.
        canvas.drawText(text, 20, 35, paint);
        return bitmap;
    }
}
