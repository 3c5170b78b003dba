package net.talterel.reviewwall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The review wall's scroll view: one horizontal row of the ads after the first three.
 */
public class ChkObservableScrollView extends HorizontalScrollView {

	/**
	 * This two-argument constructor is the one used when the view is inflated from an XML layout.
	 */
	public ChkObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
