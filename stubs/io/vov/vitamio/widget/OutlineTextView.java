// Stand-in for the Vitamio codec library's subtitle view (io.vov.vitamio.widget.OutlineTextView).
// The app only sets its colour, typeface and shadow, which a TextView does.
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class OutlineTextView extends TextView {

	public OutlineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
