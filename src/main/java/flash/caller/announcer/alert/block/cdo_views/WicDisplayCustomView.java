/*
 * Supplies a feature view for the SDK's shared call screen that takes up no space. getRootView
 * returns a new RelativeLayout with full width, zero height and GONE visibility. The view has no
 * icon and is not an action tab.
 */
package flash.caller.announcer.alert.block.cdo_views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calldorado.ui.shared_wic_aftercall.viewpager.CalldoradoFeatureView;

public class WicDisplayCustomView extends CalldoradoFeatureView {
    private RelativeLayout noteLayout;


    public WicDisplayCustomView(final Context _context) {
        super(_context);
    }

    @Override
    public View getRootView() {


        noteLayout = new RelativeLayout(context);
        // Width matches the parent and height is 0; together with GONE below, the tab takes no
        // room in a LinearLayout parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        noteLayout.setLayoutParams(params);
        noteLayout.setVisibility(View.GONE);
        SharedPreferences prefs = context.getSharedPreferences("feature_config", Context.MODE_PRIVATE);
        String headerText = prefs.getString("headerText",  null);
        String colorBgMain=prefs.getString("colorBgMain",null);
        String colorBgHeader=prefs.getString("colorBgHeader",null);
        String colorDivider=prefs.getString("colorDivider",null);
        String colorText=prefs.getString("colorText",null);
        String colorHeaderText=prefs.getString("colorHeaderText",null);
       try {



           // The return sits inside the try, so the null fallback below is reached only if an
           // exception occurs first.
           return noteLayout;
       }catch (Exception e){
           e.printStackTrace();
       }
        return null;
    }

    @Override
    public Drawable getIcon() {
        // No icon is supplied for this view.
        return null;
    }

    @Override
    public boolean isActionTab() {
        return false;
    }


}
