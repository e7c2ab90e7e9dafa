/*
 * Turns an ordered list of image sources into tab pages. getItem builds a SelectionFragment from
 * each source's fragment id and id. instantiateItem passes the current grid and online flags to
 * the fragment and caches it by source id; destroyItem removes it from the cache. The update
 * methods therefore reach only fragments that are alive. Titles and tab labels are looked up again
 * through ImageSourceFactory by source id.
 */
package com.hp.impulse.panorama.view.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.fragment.SelectionFragment;
import com.hp.impulse.panorama.imagesource.ImageSource;
import com.hp.impulse.panorama.imagesource.ImageSourceFactory;
import com.hp.impulse.panorama.imagesource.cameraroll.CameraRoll;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.view.HPTextView;
import com.hp.impulse.panorama.view.PagerSlidingTabStrip;

import java.security.InvalidParameterException;
import java.util.ArrayList;

/**
 * Pager adapter for the image source tabs.
 */
public class ImageSourcePagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.IconTabProvider {

    /**
     * The context
     */
    private final Context context;
    /**
     * The image sources
     */
    private ArrayList<ImageSource> imageSources;
    /**
     * The image source to fragment cache.
     */
    public final SparseArray<SelectionFragment> imageSourceToFragment = new SparseArray<>();

    /**
     * Show grid.
     */
    private boolean showGrid = true;
    private boolean showSelectMultiplePhotos = false;

    /**
     * Holds the last value given to updateNetworkStatus and is applied to fragments created later.
     * It is false until the first call.
     */
    private boolean isOnline;
    /**
     * Constructor.
     */
    public ImageSourcePagerAdapter(final Context context, final FragmentManager fm, final ArrayList<ImageSource> imageSources) {
        super(fm);
        this.context = context;
        this.imageSources = imageSources;
    }

    public void setImageSources(final ArrayList<ImageSource> imageSources) {
        this.imageSources = imageSources;
    }

    /**
     * FragmentPagerAdapter uses this id to find a fragment it already made, so a source keeps its
     * fragment across position changes. A null list throws.
     */
    @Override
    public long getItemId(final int position) {

        if (this.imageSources == null || this.imageSources.size() < position) {
            throw new InvalidParameterException(position + " is not supported");
        }

        return this.imageSources.get(position).getId();
    }

    /**
     * Linear scan that returns the first position whose source has the id. It throws when none
     * matches.
     */
    public int getPositionByItemId(final int itemId) {
        for (int i = 0; i < this.imageSources.size(); i++) {
            if (this.imageSources.get(i).getId() == itemId) {
                return i;
            }
        }

        throw new InvalidParameterException(itemId + " is not supported");
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        // Asks the factory for a source by id instead of reading the list entry. If the factory
        // returns null, the title is an empty string.
        final ImageSource imageSource = ImageSourceFactory.getImageSource(context, (int) getItemId(position));
        return imageSource != null ? imageSource.getName() : "";
    }

    public String getDefaultPageTitle(final int position) {
        final ImageSource imageSource = ImageSourceFactory.getImageSource(context, (int) getItemId(position));
        // Any source whose fully qualified class name contains CameraRoll's simple name gets the
        // fixed title "Gallery"; others use their own name.
        if (imageSource != null && imageSource.getClass().getName().contains(CameraRoll.class.getSimpleName())) {
            return "Gallery";
        }
        return imageSource != null ? imageSource.getName() : "";
    }

    /**
     * Show grid.
     *
     * @param showGrid the show grid.
     */
    public void setShowGrid(final boolean showGrid) {
        this.showGrid = showGrid;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // super returns the fragment the FragmentManager already holds, or calls getItem. Either
        // way the flags are applied again, so a restored fragment picks up the current grid and
        // online state.
        final SelectionFragment fragment = (SelectionFragment) super.instantiateItem(container, position);
        fragment.setShowGrid(showGrid);
        fragment.setConnectedToInternet(isOnline);
        imageSourceToFragment.put((int) getItemId(position), fragment);
        return fragment;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        super.destroyItem(container, position, object);
        // The cache key is looked up in the current list after the fragment is destroyed.
        imageSourceToFragment.remove((int) getItemId(position));
    }

    @Override
    public Fragment getItem(final int position) {
        Log.d("SPROCKET_LOG", "ImageSourcePagerAdapter:getItem:115 " + position);
        if (this.imageSources == null || this.imageSources.size() < position) {
            throw new InvalidParameterException(position + " is not supported");
        }

        return SelectionFragment.newFragment(this.imageSources.get(position).getFragmentId(), this.imageSources.get(position).getId());
    }

    @Override
    public int getCount() {
        return this.imageSources== null ? 0 : this.imageSources.size();
    }

    /**
     * Applies the current showGrid, set with setShowGrid, to cached fragments only; the rest get
     * it in instantiateItem.
     */
    public void updateFragments() {
        final int size = imageSourceToFragment.size();
        for (int i = 0; i < size; i++) {
            imageSourceToFragment.valueAt(i).setShowGrid(showGrid);
        }
    }

    public void updateFragment(final boolean isGalleryChecked) {
        final int size = imageSourceToFragment.size();
        for (int i = 0; i < size; i++) {
            imageSourceToFragment.valueAt(i).setShowSelectMultiplePhotos(isGalleryChecked);
        }
    }

    public void updateFragmentForGooglePhotos(final boolean check) {
        final int size = imageSourceToFragment.size();
        for (int i = 0; i < size; i++) {
            imageSourceToFragment.valueAt(i).setShowSelectMultiplePhotos(check);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Storing the status before the loop means fragments created later also get it.
     */
    public void updateNetworkStatus(boolean status){
        isOnline=status;
        final int size = imageSourceToFragment.size();
        for (int i = 0; i < size; i++) {
            imageSourceToFragment.valueAt(i).setConnectedToInternet(status);
        }

    }
    @Override
    public int getPageIconResId(final int position) {
        return this.imageSources.get(position).getHamburgerIcon();

    }

    /**
     * getTabView picks from these four icons by tab position, whatever source sits at that
     * position.
     */
    private int[] socialMediaImageList = new int[]{R.drawable.tab_gallery_icon, R.drawable.tab_instagram_icon,
            R.drawable.tab_facebook_icon, R.drawable.tab_google_icon};

    public View getTabView(int position) {

        // Inflating with a null root means the layout params on the layout's root element are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.view_tab_precut_item, null);


        HPTextView tabText = (HPTextView) view.findViewById(R.id.tab_txt_item);
        // Assign name.
        ImageSource imageSource = ImageSourceFactory.getImageSource(context, (int) getItemId(position));
        tabText.setText(imageSource != null ? imageSource.getName() : "");

        ImageView tabImage = (ImageView) view.findViewById(R.id.tab_img_item);
        // Assign image.
        tabImage.setImageResource(socialMediaImageList[position]);

        return view;
    }
}
