/*
 * TextView that applies the bundled .ttf font asset in bold from each of its three constructors,
 * so it looks the same whether it is created in code or inflated from layout XML.
 */
package sk.talberel.arkanoid.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewCaviarDreams extends TextView {

    public TextViewCaviarDreams(Context context) {
        super(context);
        initialize();
    }

    public TextViewCaviarDreams(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public TextViewCaviarDreams(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        try {
            // A missing or unreadable font asset is swallowed and the view keeps its default
            // typeface; the font is loaded again for each view.
            Typeface font = Typeface.createFromAsset(this.getContext().getAssets(), "CaviarDreams.ttf");
            setTypeface(font, Typeface.BOLD);
        } catch (Throwable t) {}
    }
}
