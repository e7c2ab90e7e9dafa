// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): an image view that shows an ImageSource.
package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import ly.img.android.pesdk.backend.decoder.ImageSource;

public class ImageSourceView extends AppCompatImageView {
    public ImageSourceView(Context context) {
        super(context);
    }

    public ImageSourceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the image, decoded to the view's size once it is laid out. */
    public void setImageSource(ImageSource source) {
        setImageBitmap(source != null ? source.getBitmap(Math.max(getWidth(), getHeight())) : null);
    }
}
