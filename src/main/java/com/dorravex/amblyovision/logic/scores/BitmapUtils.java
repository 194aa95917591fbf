/*
 * Static helpers in three groups: pixel sizes from the system display metrics, readers for the
 * version code and the glasses colours, and bitmap builders. Each builder returns a new bitmap, so
 * calls chain without changing their input; a marble, for example, is colorBitmap, then
 * roundBitmap, then toDrawable.
 */
package com.dorravex.amblyovision.logic.scores;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorravex.amblyovision.R;
import com.dorravex.amblyovision.logic.GameConstants;

import java.util.ArrayList;

/**
 * Sizes from the screen's display metrics, bitmaps for the games and small view helpers.
 */
public final class BitmapUtils {

    private static DisplayMetrics metrics() {
        // The system Resources need no Context, so the metrics describe the whole display rather
        // than a particular activity's configuration.
        return Resources.getSystem().getDisplayMetrics();
    }

    /** The manifest's versionCode, 0 when the package cannot be read. */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** The red and green glasses colours stored in the preferences, red first; both grey while the game needs premium. */
    public static ArrayList<Integer> loadColors(Context context, SharedPreferences prefs) {
        ArrayList<Integer> colors = new ArrayList<>();
        // The flag is stored as a string; parseBoolean is true only for "true" in any letter case,
        // and a missing value reads as "false".
        if (Boolean.parseBoolean(prefs.getString(context.getString(R.string.game_premium), "false"))) {
            int grey = Color.parseColor(context.getString(R.string.color_grey_hex));
            colors.add(grey);
            colors.add(grey);
            return colors;
        }
        // Red goes in index 0 and green in index 1. Stored values must be colour strings that
        // Color.parseColor accepts, with the resource hex strings as defaults.
        colors.add(Color.parseColor(prefs.getString(context.getString(R.string.glasses_red), context.getString(R.string.color_red_hex))));
        colors.add(Color.parseColor(prefs.getString(context.getString(R.string.glasses_green), context.getString(R.string.color_green_hex))));
        return colors;
    }

    /** A random whole number from min to max, both included. */
    public static int randomInt(double min, double max) {
        // The bounds may come in either order and are truncated toward zero. randomInt(5.7, 2)
        // gives low 2 and high 5, then nextInt(4) returns 0 to 3, so the result is 2 to 5.
        int low = (int) Math.min(min, max);
        int high = (int) Math.max(min, max);
        return low + GameConstants.random.nextInt(high - low + 1);
    }

    public static int dpToPx(float dp) {
        // Rounded to the nearest pixel: 10 dp at density 2.75 is 27.5, which gives 28.
        return Math.round(dp * metrics().density);
    }

    /** The calibration rectangle's size counter in pixels. */
    public static float dpToPxFloat(int size) {
        // Unlike dpToPx, the result is not rounded.
        return size * metrics().density;
    }

    /** A size in percent of the screen width, in pixels. */
    public static int percentWidth(float percent) {
        // 90 % of a 1080 px wide screen is 972 px.
        return Math.round(metrics().widthPixels * percent / 100f);
    }

    /** A size in percent of the screen height, in pixels. */
    public static int percentHeight(float percent) {
        return Math.round(metrics().heightPixels * percent / 100f);
    }

    /** Pixels to the padding value the control bars use. */
    public static float pxToDp(float pixels) {
        // The inverse of dpToPxFloat, also unrounded.
        return pixels / metrics().density;
    }

    /** Adds an icon to a bar, padded by the given sizes, and returns it. */
    public static ImageView addImageView(Context context, int drawable, LinearLayout bar, int paddingX, int paddingY) {
        ImageView icon = new ImageView(context);
        icon.setImageResource(drawable);
        icon.setPadding(paddingX, paddingY, paddingX, paddingY);
        icon.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        bar.addView(icon);
        return icon;
    }

    public static Drawable backgroundDrawable(int color) {
        return new ColorDrawable(color);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // Each side is raised to at least 1 because Bitmap.createScaledBitmap rejects zero sizes;
        // filtering smooths the scaled pixels.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), true);
    }

    /** Paints every visible pixel of the bitmap in the colour, keeping its transparency. */
    public static Bitmap tintBitmap(Bitmap bitmap, int color) {
        Bitmap tinted = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // SRC_IN keeps each source pixel's alpha and replaces its colour, so transparent areas
        // stay transparent.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(tinted).drawBitmap(bitmap, 0, 0, paint);
        return tinted;
    }

    public static Bitmap rotate(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // With filtering on, an angle that is not a multiple of 90 enlarges the result to the
        // bounding box of the turned image.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** A round cell shape on a transparent square. */
    public static Bitmap createShape(int width, int height) {
        Bitmap shape = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        // A black oval touching all four edges, on the transparent background of a fresh ARGB_8888
        // bitmap.
        new Canvas(shape).drawOval(0, 0, shape.getWidth(), shape.getHeight(), paint);
        return shape;
    }

    /** Outlines a cell with a thin dark border. */
    public static Bitmap decorate(Bitmap bitmap) {
        // The copy is mutable so the border can be drawn on it while the input stays unchanged.
        Bitmap decorated = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.DKGRAY);
        // Ends at width - 1 and height - 1 so the one-pixel stroke stays inside the bitmap.
        new Canvas(decorated).drawRect(0, 0, decorated.getWidth() - 1, decorated.getHeight() - 1, paint);
        return decorated;
    }

    /** A square filled with the colour, given as Color.parseColor reads it. */
    public static Bitmap colorBitmap(String color) {
        // Always 64 x 64; callers scale or wrap it afterwards.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.parseColor(color));
        return bitmap;
    }

    /** The largest circle of the bitmap, transparent around it. */
    public static Bitmap roundBitmap(Bitmap bitmap) {
        Bitmap round = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(round);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The oval is drawn first as a mask. SRC_IN then keeps the bitmap's pixels only where the
        // oval is opaque, so the two draws must come in this order.
        canvas.drawOval(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
        paint.setXfermode(new android.graphics.PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return round;
    }

    public static Drawable toDrawable(Bitmap bitmap) {
        // Built with the system Resources, so the drawable takes the system display density.
        return new BitmapDrawable(Resources.getSystem(), bitmap);
    }
}
