// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): an image given as a drawable resource, a file or a Uri, decoded with BitmapFactory.
package ly.img.android.pesdk.backend.decoder;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.DrawableRes;
import androidx.appcompat.content.res.AppCompatResources;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import ly.img.android.IMGLY;

public class ImageSource implements Parcelable {
    private final int resourceId;
    private final Uri uri;

    private ImageSource(int resourceId, Uri uri) {
        this.resourceId = resourceId;
        this.uri = uri;
    }

    public static ImageSource create(@DrawableRes int resourceId) {
        return new ImageSource(resourceId, null);
    }

    public static ImageSource create(File file) {
        return new ImageSource(0, Uri.fromFile(file));
    }

    public static ImageSource create(Uri uri) {
        return new ImageSource(0, uri);
    }

    /** The application's resources. */
    public static Resources getResources() {
        return IMGLY.getAppContext().getResources();
    }

    /** The image's Uri; a resource is given as android.resource://package/id. */
    public Uri getUri() {
        if (uri != null || resourceId == 0) {
            return uri;
        }
        return new Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(IMGLY.getAppContext().getPackageName()).appendPath(String.valueOf(resourceId)).build();
    }

    public Bitmap getBitmap() {
        return getBitmap(0);
    }

    /**
     * The decoded image, scaled down by powers of two until no side exceeds maxSize (full size when
     * maxSize <= 0); null when it cannot be read. A resource that is no bitmap (a vector or other
     * drawable) is drawn at its own size.
     */
    public Bitmap getBitmap(int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (maxSize > 0) {
            options.inJustDecodeBounds = true;
            decode(options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSize) {
                options.inSampleSize *= 2;
            }
        }
        Bitmap bitmap = decode(options);
        if (bitmap == null && resourceId != 0) {
            Drawable drawable = AppCompatResources.getDrawable(IMGLY.getAppContext(), resourceId);
            if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                drawable.draw(new Canvas(bitmap));
            }
        }
        return bitmap;
    }

    /** {width, height} of the image, or null when it cannot be read. */
    public int[] getSize() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(options);
        return options.outWidth > 0 ? new int[]{options.outWidth, options.outHeight} : null;
    }

    private Bitmap decode(BitmapFactory.Options options) {
        if (resourceId != 0) {
            return BitmapFactory.decodeResource(getResources(), resourceId, options);
        }
        if (uri == null) {
            return null;
        }
        try (InputStream in = IMGLY.getAppContext().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resourceId);
        dest.writeParcelable(uri, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageSource> CREATOR = new Creator<ImageSource>() {
        @Override
        public ImageSource createFromParcel(Parcel in) {
            return new ImageSource(in.readInt(), in.readParcelable(Uri.class.getClassLoader()));
        }

        @Override
        public ImageSource[] newArray(int size) {
            return new ImageSource[size];
        }
    };
}
