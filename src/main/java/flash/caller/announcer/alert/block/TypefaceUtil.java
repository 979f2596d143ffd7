/*
 * Applies font files bundled under assets to text views and adds a custom title view to a toolbar.
 * applyFont loads a Typeface from an asset path and sets it on one view, and four wrappers pass it
 * fixed asset paths. setTypeFace applies an already loaded typeface to a whole view tree by
 * recursion. setFontToolbar inflates the toolbar layout, fills in its title and appends it to the
 * given toolbar.
 */
package flash.caller.announcer.alert.block;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

public class TypefaceUtil {

    public static final String LOL_FONT = "fonts/Friz-Quadrata-Regular.ttf";
    public static final String ROBOTO_LIGHT = "fonts/Roboto-Light.ttf";
    public static final String ROBOTO_REGULAR = "fonts/Roboto-Regular.ttf";
    public static final String ROBOTO_THIN = "fonts/Roboto-Thin.ttf";


    public TypefaceUtil() {
    }

    public static void applyFont(final Context context, final TextView v, final String font) {
        // The font file is loaded again on every call because nothing is cached. A path that is
        // not among the assets makes createFromAsset throw a RuntimeException.
        final Typeface tf = Typeface.createFromAsset(context.getAssets(), font);

        v.setTypeface(tf);
    }

    public static void applyLolFont(final Context context, final TextView v) {

        applyFont(context, v, LOL_FONT);
    }


    public static void applyRobotoLight(final Context context, final TextView v) {
        applyFont(context, v, ROBOTO_LIGHT);
    }

    public static void applyRobotoRegular(final Context context, final TextView v) {
        applyFont(context, v, ROBOTO_REGULAR);
    }

    public static void applyRobotoThin(final Context context, final TextView v) {
        applyFont(context, v, ROBOTO_THIN);

    }

    public static void setFontToolbar(Activity activity, Toolbar toolbar, String text) {
        TextView title;
        // The layout is inflated with no parent, and each call appends another view, so calling
        // twice leaves two titles in the toolbar.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.toolbar, null);
        title = view.findViewById(R.id.title);
        title.setText(text);
        toolbar.addView(view);
    }

    public static void setTypeFace(Typeface typeface, ViewGroup viewTree) {

        View child;
        // Nested ViewGroups are descended, so TextViews at any depth are reached, and so are
        // subclasses such as Button. The sub-pixel flag is ORed in, which keeps the paint flags
        // already set.
        for (int i = 0; i < viewTree.getChildCount(); ++i) {
            child = viewTree.getChildAt(i);
            if (child instanceof ViewGroup)
                setTypeFace(typeface, (ViewGroup) child);
            else if ((child instanceof TextView)) {
                ((TextView) child).setTypeface(typeface);
                ((TextView) child).setPaintFlags(((TextView) child)
                        .getPaintFlags()
                        | android.graphics.Paint.SUBPIXEL_TEXT_FLAG);
            }
        }
    }
}
