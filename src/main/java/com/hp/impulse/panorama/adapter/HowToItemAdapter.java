/*
 * Supplies the rows of the help screen list and acts on a tap on any row. getView inflates or
 * reuses a row, fills its label, icon and arrow from the item array, and attaches a listener that
 * calls launchNavOptionActivity with the row position. That method switches on the tapped item.
 * Some items start another activity, often after setting the shared flags on ApplicationController
 * and a stored "isfrommain" pair. Others show a fragment in fragment_frame_layout through
 * openFragment, showFragment and addFragment, which skip the work when a fragment of that class is
 * already added under its tag.
 */
package com.hp.impulse.panorama.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.activity.ChargeDeviceActivity;
import com.hp.impulse.panorama.activity.HowToActivity;
import com.hp.impulse.panorama.activity.Sprocket200SetupActivity;
import com.hp.impulse.panorama.activity.Sprocket2in1SetupActivity;
import com.hp.impulse.panorama.activity.Sprocket400SetupActivity;
import com.hp.impulse.panorama.activity.SprocketPlusSetupActivity;
import com.hp.impulse.panorama.activity.SprocketSelectSetupActivity;
import com.hp.impulse.panorama.activity.SprocketSetupActivity;
import com.hp.impulse.panorama.activity.SprocketStudioSetupActivity;
import com.hp.impulse.panorama.activity.WebViewActivity;
import com.hp.impulse.panorama.fragment.PrintQualityFragment;
import com.hp.impulse.panorama.fragment.PrintQualityHP400Fragment;
import com.hp.impulse.panorama.fragment.ResetSprocketFragment;
import com.hp.impulse.panorama.fragment.RevealHowToAndHelpFragment;
import com.hp.impulse.panorama.fragment.SetupFragment;
import com.hp.impulse.panorama.fragment.WhatPaperFragment;
import com.hp.impulse.panorama.model.HowToItem;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.util.AnimatorUtil;
import com.hp.impulse.panorama.util.Constants;
import com.hp.impulse.panorama.util.GoogleAnalyticsUtil;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.StoreUtil;

public class HowToItemAdapter extends BaseAdapter {

    /**
     * Each tag is used both to register a fragment in replace and to find it again with
     * findFragmentByTag, which is how a repeated tap is detected.
     */
    private static final String REVEAL_HOW_TO_AND_HELP_TAG = "REVEAL_HOW_TO_AND_HELP";
    private static final String WHAT_PAPER_FRAGMENT_TAG = "WHAT_PAPER_SIZE";
    private static final String PRINT_QUALITY_FRAGMENT_TAG = "PRINT_QUALITY";
    private static final String RESET_SPROCKET_FRAGMENT_TAG = "RESET_SPROCKET_PRINTER";
    private LayoutInflater inflater;
    private HowToActivity howToActivity;
    /**
     * One element per row; the row position is the array index used by getView and by the click
     * handler. Filled from HowToItem.getItems in the constructor and swapped wholesale by
     * setItems.
     */
    private HowToItem.Item[] items;

    public HowToItemAdapter(HowToActivity howToActivity) {
        this.howToActivity = howToActivity;
        inflater = (LayoutInflater) this.howToActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = HowToItem.getItems(this.howToActivity);
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the array element, so item and item id are the
        // same number.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        Holder holder;
        // A recycled row already carries its Holder as tag, so inflation and view lookups happen
        // only for new rows.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_how_to_list, viewGroup, false);
            holder = new Holder(view);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        holder.textView.setText(howToActivity.getResources().getString(items[position].getLabelId()));
        holder.iconView.setImageResource(items[position].getImageId());
        holder.arrowView.setImageResource(items[position].getArrowId());
        // The listener is replaced on every bind, so a recycled row launches the item for its
        // current position, not the one it was first built for.
        view.setOnClickListener(v -> launchNavOptionActivity(position));
        return view;
    }

    /**
     * Set items for How To Activity
     *
     * @param items Item Array
     */
    public void setItems(HowToItem.Item[] items) {
        // The row count follows the new array, but the list redraws only once the adapter is
        // notified of the change.
        this.items = items;
    }

    /**
     * ButterKnife.bind fills the three annotated fields from the row view, through the matching
     * ViewBinding class, when the holder is built.
     */
    class Holder {
        @BindView(R.id.printer_identifier)
        TextView textView;

        @BindView(R.id.icon)
        ImageView iconView;

        @BindView(R.id.gray_arrow)
        ImageView arrowView;

        Holder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Opens the screen that belongs to the selected help item
     */
    private void launchNavOptionActivity(int position) {
        FragmentManager fragmentManager = howToActivity.getSupportFragmentManager();
        // Read once per tap and used both to pick a setup screen and as the device name in the
        // metrics events.
        Constants.DeviceType selectedDeviceType = StoreUtil.getSelectedDeviceType(howToActivity);
        switch (items[position]) {
            case CHARGE_DEVICE:
                Intent intent = new Intent(howToActivity, ChargeDeviceActivity.class);
                howToActivity.startActivity(intent);
                break;
            // Picks the setup activity for the stored device type; a type with no case here leaves
            // i null, and then nothing starts and no event is sent.
            case SETUP_SPROCKET_PRINTER: {
                Intent i = null;
                switch (selectedDeviceType) {
                    case SPROCKET:
                        i = new Intent(howToActivity, SprocketSetupActivity.class);
                        break;
                    case SPROCKET_2_IN_1:
                        i = new Intent(howToActivity, Sprocket2in1SetupActivity.class);
                        break;
                    case SPROCKET_PLUS:
                        i = new Intent(howToActivity, SprocketPlusSetupActivity.class);
                        break;
                    case SPROCKET_200:
                        i = new Intent(howToActivity, Sprocket200SetupActivity.class);
                        break;
                    case SPROCKET_STUDIO:
                        i = new Intent(howToActivity, SprocketStudioSetupActivity.class);
                        break;
                    case SPROCKET_400:
                        i = new Intent(howToActivity, Sprocket400SetupActivity.class);
                        break;
                    // Two device types open the same select setup screen; only this one also
                    // stores the isfrommain pair.
                    case SPROCKET_500:
                        ApplicationController.isCleansheet =false;
                        StoreUtil.savePair("isfrommain",true,howToActivity);
                        i = new Intent(howToActivity, SprocketSelectSetupActivity.class);
                        break;
                    case SPROCKET_SELECT:
                        ApplicationController.isCleansheet =false;
                        i = new Intent(howToActivity, SprocketSelectSetupActivity.class);
                        break;
                }
                // Runs after the inner switch for every device type, so both flags end up false
                // whichever case ran.
                ApplicationController.isCleansheet =false;
                ApplicationController.isPaperRoll =false;
                if (i != null) {
                    // The event, the NONE navigation type extra and the slide animation all happen
                    // only when a setup screen was chosen.
                    MetricsManager.getInstance(howToActivity).sendEvent(GoogleAnalyticsUtil.CategoryName.HELP_LINKS,
                            items[position].getEventString(), selectedDeviceType.getName());
                    i.putExtra("EXTRA_KEY_NAGIVATION_TYPE", SetupFragment.NavigationType.NONE);
                    howToActivity.startActivity(i);
                    AnimatorUtil.addSlideOverReadingForwardAnimation(howToActivity, true);
                }
                break;
            }
            case RESET_SPROCKET_PRINTER: {
                // The reset fragment is added only if no fragment of that class is attached under
                // its tag, so repeated taps do not replace and re-animate it.
                if (!isFragmentPresented(fragmentManager.findFragmentByTag(RESET_SPROCKET_FRAGMENT_TAG), ResetSprocketFragment.class)) {
                    addFragment(R.id.fragment_frame_layout, RESET_SPROCKET_FRAGMENT_TAG, ResetSprocketFragment.newInstance(), true);
                }
                break;
            }
            case WHAT_PAPER_SIZE: {
                openFragment(HowToItem.Item.WHAT_PAPER_SIZE, true);
                break;
            }
            case PRINT_QUALITY: {
                openFragment(HowToItem.Item.PRINT_QUALITY, true);
                break;
            }
            case REMOVING_REVEAL: {
                openFragment(HowToItem.Item.REMOVING_REVEAL, true);
                break;
            }
            // Opens the same select setup screen as the two select-type devices. The paper roll
            // and cleaning sheet items differ only in which of the two shared flags is set to
            // true.
            case PAPER_ROLL: {
                ApplicationController.isCleansheet = false;
                ApplicationController.isPaperRoll = true;
                StoreUtil.savePair("isfrommain", true, howToActivity);
                Intent i = new Intent(howToActivity, SprocketSelectSetupActivity.class);
                MetricsManager.getInstance(howToActivity).sendEvent(GoogleAnalyticsUtil.CategoryName.HELP_LINKS,
                        items[position].getEventString(), selectedDeviceType.getName());
                i.putExtra("EXTRA_KEY_NAGIVATION_TYPE", SetupFragment.NavigationType.NONE);
                howToActivity.startActivity(i);
                AnimatorUtil.addSlideOverReadingForwardAnimation(howToActivity, true);
                break;
            }
            case CLEANING_SHEET: {
                ApplicationController.isCleansheet =true;
                ApplicationController.isPaperRoll =false;
                StoreUtil.savePair("isfrommain",true,howToActivity);
                Intent i = new Intent(howToActivity, SprocketSelectSetupActivity.class);
                MetricsManager.getInstance(howToActivity).sendEvent(GoogleAnalyticsUtil.CategoryName.HELP_LINKS,
                        items[position].getEventString(), selectedDeviceType.getName());
                i.putExtra("EXTRA_KEY_NAGIVATION_TYPE", SetupFragment.NavigationType.NONE);
                howToActivity.startActivity(i);
                AnimatorUtil.addSlideOverReadingForwardAnimation(howToActivity, true);
                break;
            }
            case CHAT_WITH_SUPPORT: {
                // With a link, the item opens it through ACTION_VIEW in whatever app handles the
                // URI and stops there. The break sits inside the if so that a null link reaches
                // the next case.
                if (items[position].getActionLink() != null) {
                    MetricsManager.getInstance(howToActivity).sendEvent(GoogleAnalyticsUtil.CategoryName.HELP_LINKS, items[position].getEventString(), selectedDeviceType.getName());
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(items[position].getActionLink()));
                    howToActivity.startActivity(browserIntent);
                    break;
                }
                // Without a chat link, fall through to the support website
            }
            // Opens the in-app web view with the row label as title and a fixed support page as
            // url. When reached from the chat item, items[position] is still the chat item, so the
            // event string and title are the chat item's.
            case VISIT_SUPPORT_WEBSITE: {
                MetricsManager.getInstance(howToActivity).sendEvent(GoogleAnalyticsUtil.CategoryName.HELP_LINKS, items[position].getEventString(), selectedDeviceType.getName());
                Intent intentWeb = new Intent(howToActivity, WebViewActivity.class);
                intentWeb.putExtra("title", howToActivity.getResources().getString(items[position].getLabelId()));
                intentWeb.putExtra("url", "https://sprocketprinters.com/pages/hp-sprocket-panorama-support");
                howToActivity.startActivity(intentWeb);
                // Uses the one-argument animation overload, unlike the setup branches, which pass
                // true.
                AnimatorUtil.addSlideOverReadingForwardAnimation(howToActivity);
                break;
            }
            case JOIN_SUPPORT_FORUM: {
                MetricsManager.getInstance(howToActivity).sendEvent(GoogleAnalyticsUtil.CategoryName.HELP_LINKS, items[position].getEventString(), selectedDeviceType.getName());
                Intent webIntent = new Intent(howToActivity, WebViewActivity.class);
                webIntent.putExtra("title", howToActivity.getResources().getString(items[position].getLabelId()));
                webIntent.putExtra("url", "https://sprocketprinters.com/blogs/forums");
                howToActivity.startActivity(webIntent);
                AnimatorUtil.addSlideOverReadingForwardAnimation(howToActivity);
                break;
            }
            case VIEW_USER_GUIDE: {
                MetricsManager.getInstance(howToActivity).sendEvent(GoogleAnalyticsUtil.CategoryName.HELP_LINKS, items[position].getEventString(), selectedDeviceType.getName());
                Intent intentWeb = new Intent(howToActivity, WebViewActivity.class);
                intentWeb.putExtra("title", howToActivity.getResources().getString(items[position].getLabelId()));
                intentWeb.putExtra("url", "https://sprocketprinters.com/pages/hp-sprocket-panorama-support?type=manual");
                howToActivity.startActivity(intentWeb);
                AnimatorUtil.addSlideOverReadingForwardAnimation(howToActivity);
                break;
            }

        }
    }

    /**
     * Maps each of the three fragment-backed items to its class and tag and passes them to
     * showFragment with the caller's animation flag. Any other item only logs an error and shows
     * nothing.
     */
    public void openFragment(HowToItem.Item item, boolean addAnimation) {
        switch (item) {
            case WHAT_PAPER_SIZE:
                showFragment(WhatPaperFragment.class, WHAT_PAPER_FRAGMENT_TAG, addAnimation);
                break;
            case PRINT_QUALITY:
                Constants.DeviceType selectedDeviceType = StoreUtil.getSelectedDeviceType(howToActivity);
                // Print quality has one fragment class for this device type and another for every
                // other type. Both use the same tag, so isFragmentPresented must also compare the
                // class.
                if (selectedDeviceType.equals(Constants.DeviceType.SPROCKET_400)){
                    showFragment(PrintQualityHP400Fragment.class, PRINT_QUALITY_FRAGMENT_TAG, addAnimation);
                }else {
                    showFragment(PrintQualityFragment.class, PRINT_QUALITY_FRAGMENT_TAG, addAnimation);
                }
                break;
            case REMOVING_REVEAL:
                showFragment(RevealHowToAndHelpFragment.class, REVEAL_HOW_TO_AND_HELP_TAG, addAnimation);
                break;
            default:
                Log.e("SPROCKET_LOG", "HowToItemAdapter:openWhatPaperSizeFragment:209 ");
                return;
        }

    }

    /**
     * Method to show a fragment unless it is already shown
     *
     * @param clazz        Type of class
     * @param FragmentName Fragment Name
     */
    private void showFragment(Class clazz, String FragmentName, boolean addAnimation) {
        FragmentManager fragmentManager = howToActivity.getSupportFragmentManager();
        // Nothing happens when a fragment of this exact class is already attached under the tag.
        if (!isFragmentPresented(fragmentManager.findFragmentByTag(FragmentName), clazz)) {
            try {
                // Instantiates by reflection through the no-argument constructor, so every class
                // passed in must have an accessible one. If instantiation fails, only a log line
                // is written and nothing is shown.
                addFragment(R.id.fragment_frame_layout, FragmentName, (Fragment) clazz.newInstance(), addAnimation);
            } catch (InstantiationException e) {
                Log.e("SPROCKET_LOG", "HowToItemAdapter:showFragment:207");
            } catch (IllegalAccessException e) {
                Log.e("SPROCKET_LOG", "HowToItemAdapter:showFragment:209");
            }
        }
    }

    /**
     * Checks if fragment is currently added and of the given class
     */
    private boolean isFragmentPresented(Fragment fragment, Class clazz) {
        // True only when a fragment exists under the tag, is attached, and has exactly the given
        // class; a subclass does not match. Example: the PRINT_QUALITY tag holds
        // PrintQualityFragment and the 400 type is now selected, so the check against
        // PrintQualityHP400Fragment fails and the page is replaced.
        if (fragment == null || !fragment.isAdded() || !fragment.getClass().equals(clazz))
            return false;
        return true;
    }

    /**
     * Replaces the content of the given container with the fragment
     */
    private void addFragment(int frame_layout_id, String fragmentTag, Fragment baseFragment, boolean addAnimation) {
        FragmentManager fragmentManager = howToActivity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (addAnimation) {
            AnimatorUtil.addSlideOverReadingForwardAnimation(fragmentTransaction);
        }
        // replace removes whatever fragment the container holds and registers the new one under
        // the tag. Nothing is added to the back stack, and commit runs later, so findFragmentByTag
        // may not see the new fragment immediately.
        fragmentTransaction.replace(frame_layout_id, baseFragment, fragmentTag).commit();
    }
}
