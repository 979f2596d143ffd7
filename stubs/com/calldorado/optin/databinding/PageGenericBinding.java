// Stand-in for the opt-in library's binding class for layout page_generic
// (com.calldorado.optin.databinding.PageGenericBinding): holds the page's views.
package com.calldorado.optin.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calldorado.optin.R;

public class PageGenericBinding {
    public final View root;
    public final ImageView headerImage;
    public final TextView title;
    public final TextView body;
    public final Button cta;
    public final TextView bottomText;

    private PageGenericBinding(View root) {
        this.root = root;
        headerImage = root.findViewById(R.id.header_image);
        title = root.findViewById(R.id.title);
        body = root.findViewById(R.id.body);
        cta = root.findViewById(R.id.cta);
        bottomText = root.findViewById(R.id.bottom_text);
    }

    /**
     * A missing view leaves its field null in this stub, whereas a generated view binding's bind
     * throws.
     */
    public static PageGenericBinding bind(View root) {
        return new PageGenericBinding(root);
    }

    public View getRoot() { return root; }
}
