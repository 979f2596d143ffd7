// Stand-in for the caller-ID SDK's com.calldorado.util.ViewUtil: drawable tints, ripples, overlay window type and
// icon helpers.
package com.calldorado.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

public class ViewUtil {
    public static void tintDrawable(Drawable drawable, int color) {
        if (drawable != null) drawable.mutate().setTint(color);
    }

    public static void tint(Drawable drawable, int color) {
        tintDrawable(drawable, color);
    }

    public static void applyRipple(Context context, View view, int color) {
        if (view == null) return;
        view.setBackground(new RippleDrawable(ColorStateList.valueOf(CustomizationUtil.withAlpha(color, 0.3f)), view.getBackground(), null));
    }

    @SuppressWarnings("deprecation")
    public static int getOverlayWindowType(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
    }

    public static Bitmap roundCorners(Bitmap bitmap, int radius) {
        if (bitmap == null) return null;
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return out;
    }

    /** The app's launcher icon as a bitmap. */
    public static Bitmap getAppIcon(Context context) {
        Drawable d = context.getApplicationInfo().loadIcon(context.getPackageManager());
        if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) return ((BitmapDrawable) d).getBitmap();
        int w = Math.max(1, d.getIntrinsicWidth()), h = Math.max(1, d.getIntrinsicHeight());
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        d.setBounds(0, 0, w, h);
        d.draw(c);
        return b;
    }
}
