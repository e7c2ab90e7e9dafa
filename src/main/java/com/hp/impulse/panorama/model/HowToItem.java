/*
 * Supplies the help ("how to") entries the app lists and the data behind each entry. getItems
 * reads the OS locale only to log it and returns a fixed, ordered array of five Item constants.
 * Item is an enum whose constants each carry an image, a label, an analytics action and an arrow
 * drawable, plus a label and action link that can be changed at run time.
 * SUPPORT_FORUM_HASHMAP_LOCALE maps exact locales to support forum addresses and is filled once,
 * when the class is initialised.
 */
package com.hp.impulse.panorama.model;

import android.content.Context;
import android.os.Build;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.util.GoogleAnalyticsUtil;
import com.hp.impulse.panorama.util.LanguageUtils;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.StoreUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class HowToItem
{

    public static Item[] getItems(Context context)
    {
        // The locale comes from the app's Resources configuration, so it follows the device
        // language and region settings; here it only feeds the debug log below.
        Locale locale = LanguageUtils.getOSCurrentLocale(context.getResources());
        Log.d("SPROCKET_LOG","HowToItem:getItems:202 " + locale.toString() + " : " + locale.getDisplayLanguage() + " - " + locale.getDisplayCountry());
        StoreUtil.getSelectedDeviceType(context);
        // Insertion order is the order of the returned array, so reordering these adds reorders
        // the entries. Only five of the twelve Item constants are added; the rest are never
        // returned by this method.
        List<Item> items = new ArrayList<>();
        items.add(Item.SETUP_SPROCKET_PRINTER);
        items.add(Item.CHARGE_DEVICE);
        items.add(Item.CLEANING_SHEET);
        items.add(Item.PAPER_ROLL);
        items.add(Item.RESET_SPROCKET_PRINTER);
        // The array is sized to the list, so toArray fills it and returns that same array rather
        // than allocating another.
        return items.toArray(new Item[items.size()]);
    }


    /**
     * Double-brace initialisation: an anonymous HashMap subclass whose instance block runs the
     * puts once, when the class loads. Lookups use Locale.equals, which compares language,
     * country, variant, script and extensions, so a key must match exactly; for example, a
     * zh-Hans-CN locale does not find the plain zh/CN entry and needs its own key.
     */
    private static final HashMap<Locale, String> SUPPORT_FORUM_HASHMAP_LOCALE = new HashMap<Locale, String>()
    {
        {
            put(new Locale("en", "US"), "https://community.example/blogs/forums");
            put(new Locale("en", "GB"), "https://community.example/blogs/forums");
            put(new Locale("de", "DE"), "http://forum-a.example/");
            put(new Locale("es", "ES"), "http://forum-b.example/");
            put(new Locale("zh", "CN"), "https://community.example/blogs/forums");
            // The if has no braces, so it guards only the single put that follows. On API 24 and
            // later a second Chinese key with the Hans script is added; below that, only the plain
            // zh/CN key exists. Every put after it runs unconditionally.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            put(new Locale.Builder().setLanguage("zh").setScript("Hans").setRegion("CN").build(), "https://community.example/blogs/forums"); //zh-Hans-CN
            put(new Locale("fr", "FR"), "http://forum-c.example/");
            put(new Locale("de", "AT"), "http://care.example/de-at");
            put(new Locale("pt", "PT"), "http://forum-d.example/");
            put(new Locale("en", "CA"), "http://forum-a.example/");
            put(new Locale("fr", "CA"), "http://forum-a.example/");
            put(new Locale("en", "AU"), "https://community.example/blogs/forums");
            put(new Locale("en", "NZ"), "https://community.example/blogs/forums");
            put(new Locale("en", "SG"), "https://community.example/blogs/forums");
            put(new Locale("de", "LU"), "http://forum-a.example/");
            put(new Locale("en", "ZA"), "https://community.example/blogs/forums");
            put(new Locale("en", "MY"), "https://community.example/blogs/forums");
            put(new Locale("en", "PH"), "https://community.example/blogs/forums");
            put(new Locale("en", "IN"), "https://community.example/blogs/forums");
            put(new Locale("es", "CL"), "https://forum-b.example/");
            put(new Locale("es", "CO"), "https://forum-b.example/");
            put(new Locale("es", "MX"), "https://forum-b.example/");
            put(new Locale("es", "PE"), "https://forum-b.example/");
            put(new Locale("es", "AR"), "https://forum-b.example/");
            put(new Locale("en", "IE"), "https://community.example/blogs/forums");
            put(new Locale("en", "NG"), "https://community.example/blogs/forums");
            put(new Locale("ar", "JO"), "https://community.example/blogs/forums");
            put(new Locale("ar", "TN"), "https://community.example/blogs/forums");

            put(new Locale("fr", "CH"), "http://forum-c.example/");
            put(new Locale("fr", "CI"), "http://forum-c.example/");
            put(new Locale("fr", "GF"), "http://forum-c.example/");
            put(new Locale("fr", "PF"), "http://forum-c.example/");
            put(new Locale("fr", "TF"), "http://forum-c.example/");
            put(new Locale("fr", "GP"), "http://forum-c.example/");
            put(new Locale("fr", "MQ"), "http://forum-c.example/");
            put(new Locale("fr", "YT"), "http://forum-c.example/");
            put(new Locale("fr", "RE"), "http://forum-c.example/");
            put(new Locale("fr", "NC"), "http://forum-c.example/");
            put(new Locale("de", "CH"), "http://forum-a.example/");

        }
    };



    /**
     * The first eight constants use one arrow drawable and the last four use another; the arrow is
     * the fourth constructor argument.
     */
    public enum Item
    {
        SETUP_SPROCKET_PRINTER
                (R.drawable.setup,
                        R.string.full_setup,
                        GoogleAnalyticsUtil.ActionName.SETUP_PRINTER,
                        R.drawable.ic_page_gray),
        CHARGE_DEVICE
                (R.drawable.ic_charge_device,
                        R.string.charge_device,
                        GoogleAnalyticsUtil.ActionName.CHARGE_DEVICE,
                        R.drawable.ic_page_gray),
        CLEANING_SHEET
                (R.drawable.ic_cleaning_sheet,
                        R.string.cleaning_sheet,
                        GoogleAnalyticsUtil.ActionName.CLEANING_SHEET,
                        R.drawable.ic_page_gray),
        PAPER_ROLL
                (R.drawable.ic_paper_roll,
                        R.string.paper_roll,
                        GoogleAnalyticsUtil.ActionName.PAPER_ROLL,
                        R.drawable.ic_page_gray),
        RESET_SPROCKET_PRINTER
                (R.drawable.reset,
                        R.string.reset_sprocket_printer,
                        GoogleAnalyticsUtil.ActionName.RESET_PRINTER,
                        R.drawable.ic_page_gray),
        WHAT_PAPER_SIZE
                (R.drawable.papersize,
                        R.string.what_paper_size,
                        GoogleAnalyticsUtil.ActionName.WHAT_PAPER_SIZE,
                        R.drawable.ic_page_gray),
        PRINT_QUALITY
                (R.drawable.print_quality,
                        R.string.print_quality_tips_tricks,
                        GoogleAnalyticsUtil.ActionName.PRINT_QUALITY_TIPS_AND_TRICKS,
                        R.drawable.ic_page_gray),
        REMOVING_REVEAL
                (R.drawable.reveal_using,
                        R.string.removing_reveal,
                        GoogleAnalyticsUtil.ActionName.REMOVING_REVEAL,
                        R.drawable.ic_page_gray),
        VIEW_USER_GUIDE
                (R.drawable.user_guide,
                        R.string.user_guide,
                        GoogleAnalyticsUtil.ActionName.VIEW_USER_GUIDE,
                        R.drawable.ic_exit_gray),
        JOIN_SUPPORT_FORUM
                (R.drawable.forum,
                        R.string.support_forum,
                        GoogleAnalyticsUtil.ActionName.JOIN_SUPPORT_FORUM,
                        R.drawable.ic_exit_gray),
        CHAT_WITH_SUPPORT
                (R.drawable.ic_virtual_agent_icon,
                        R.string.chat_with_support,
                        GoogleAnalyticsUtil.ActionName.CHAT_WITH_SUPPORT,
                        R.drawable.ic_exit_gray),
        VISIT_SUPPORT_WEBSITE
                (R.drawable.website,
                        R.string.support_website,
                        GoogleAnalyticsUtil.ActionName.VISIT_SUPPORT_WEBSITE,
                        R.drawable.ic_exit_gray);

        /**
         * Enum constants are single shared instances, so these fields act as process-wide state: a
         * change made through a setter is seen by every caller that uses the same constant until
         * the process ends.
         */
        private int imageId;
        private int labelId;
        private GoogleAnalyticsUtil.ActionName eventString;
        private int arrowId;
        /**
         * Not set by the constructor, so it stays null until setActionLink is called on this
         * constant.
         */
        private String actionLink;

        /**
         * The arrowRes argument is stored as arrowId; actionLink is left null.
         */
        Item(int imageId, int labelId, GoogleAnalyticsUtil.ActionName eventString, int arrowRes)
        {
            this.imageId = imageId;
            this.labelId = labelId;
            this.arrowId = arrowRes;
            this.eventString = eventString;
        }

        public GoogleAnalyticsUtil.ActionName getEventString()
        {
            return eventString;
        }

        /**
         * Overrides the label given in the constant declaration for every later user of this
         * constant, not just the caller.
         */
        public void setLabelId(int labelId)
        {
            this.labelId = labelId;
        }

        public int getLabelId()
        {
            return labelId;
        }

        public int getImageId()
        {
            return imageId;
        }

        public int getArrowId()
        {
            return arrowId;
        }

        /**
         * Returns null if setActionLink has never been called on this constant.
         */
        public String getActionLink()
        {
            return actionLink;
        }

        public void setActionLink(String actionLink)
        {
            this.actionLink = actionLink;
        }
    }
}
