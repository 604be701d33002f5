/* Stand-in for android-gif-drawable's view, whose native decoder can't run here: a plain ImageView (no animation). */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
