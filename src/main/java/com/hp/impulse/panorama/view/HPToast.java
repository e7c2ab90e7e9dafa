package com.hp.impulse.panorama.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * HPToast is an alternative to the stock {@link Toast} class.
 * </p>
 * HPToast is specifically conceived to show Tooltips: Hints with an optional Icon and a <i>Balloon</i> that can
 * point to a view (the Anchor) by looking at the available combinations of positioning of the balloon, to find
 * a position as close to the anchor as possible and fully visible on the screen.<br><br>
 * It supports multilines text.<br>
 * It can be shown indefinitely (when a delay of 0 is applied) or for a given delay.<br>
 * If the delay is not specified, the duration of the show is computed upon the length of the text
 * (see {@link HPToast#DELAY_PER_CHARACTER}).<br>
 * The text is enclosed in a padding space that contains the icon on the left (if available).<br>
 * <br>
 * A Builder Pattern is available to specify conveniently the parameters needed to show a Tool Tip.<br>
 * A static method is available in order to have an approach similar to the one of Android Toast.<br>
 * Without an Anchor, a simple Toast is shown.<br>
 * The closure of a Tool Tip occurs if:
 * <ul>
 * <li>the delay is passed</li>
 * <li>setDismissOnTouch makes the tooltip close on tap</li>
 * <li>HPToast#dismiss(String) or HPToast#dismiss() are called</li>
 * </ul>
 *
 */
public class HPToast
{
    /**
     * Holds every open anchored tooltip for all callers; it is not synchronized. Wrappers leave it
     * through the dismiss methods or when their window is dismissed.
     */
    private static List<PopupWindowWrapper> popups = new ArrayList<>();

    private static final String ID_NOT_AVAILABLE = "NA";

    /**
     * The dismiss reasons only select the log line written by dismiss(PopupWindowWrapper, short).
     */
    private static final short DISMISS_REASON_AUTO_CLOSE  = 1;
    private static final short DISMISS_REASON_TOUCH       = 2;
    private static final short DISMISS_REASON_ERROR_ABORTED = -1;

    /** Default delay to show the Tool Tip (see {@link Builder#setDelayMillis}) */
    public static final long DELAY_AUTO = -1;
    /**
     * The delay to show the Tool Tip indefinitely (see {@link Builder#setDelayMillis})
     * If it is set to DELAY_NO_CLOSE, the ToolTip disappears when
     * {@link HPToast#dismiss} or {@link HPToast#dismiss(String)} is called
     */
    public static final long DELAY_NO_CLOSE = 0;

    /** The minimum delay to show any Tool Tip */
    private static final long DELAY_MIN = 7000;
    /** The delay to show for each character of the text message when {@link HPToast#DELAY_AUTO} is defined */
    private static final long DELAY_PER_CHARACTER = 100;
    /** The maximum delay to show any Tool Tip */
    private static final long DELAY_MAX = 10000;

    /** Icon Width (dp) (see {@link Builder#setIcon}) */
    private static final int IMAGE_WIDTH_DP = 22;

    /**
     * First Layout Configuration (see {@link R.layout#fragment_tooltip}).<br>
     * Top/Bottom Margins (dp) of the Tool Tip Balloon for one line of text
     */
    private static final int TEXT_MARGINS_V1L_DP = 10;

    /**
     * Second Layout Configuration (see {@link R.layout#fragment_tooltip}).<br>
     * Top/Bottom Margins (dp) of the Tool Tip Balloon for more than one line of text
     */
    private static final int TEXT_MARGINS_V2L_DP = 12;

    /**
     * Left/Right Margins (dp) of the Tool Tip Balloon (see {@link R.layout#fragment_tooltip}).<br>
     */
    private static final int TEXT_MARGINS_H_DP = 16;

    /** Percentage of the container, around its center, used to choose the automatic position of the Tool Tip */
    private static final int AUTO_PERCENT = 25;

    /** Horizontal dead zone to lay the Tool Tip Balloon */
    private static final int DEAD_ZONE_H_PERCENT = 5;

    /** Vertical dead zone to lay the Tool Tip (in dp) */
    private static final int DEAD_ZONE_V_DP = 18;

    /** Accuracy of the search of a possible Horizontal Layout Position (the higher, the more precise) */
    private static final int STEP_HORIZ = 5;

    /** Accuracy of the search of a possible Vertical Layout Position (the higher, the more precise) */
    private static final int STEP_VERT = 3;

    /**
     * This gap between anchor and balloon enters every placement formula. At 0 the balloon touches
     * the anchor.
     */
    private static final int PADDING = 0;

    /** the info about the Balloon disposition */
    static class TooltipInfo
    {
        /**
         * Screen position of the balloon's top-left corner. getLeft and getTop repeat x and y, and
         * getRight and getBottom add the size.
         */
        int x;
        int y;
        Position position;
        int width;
        int height;
        TooltipInfo(int x, int y, Position position, int width, int height)
        {
            this.x = x;
            this.y = y;
            this.position = position;
            this.width = width;
            this.height = height;
        }
        public int getX()
        {
            return x;
        }
        public int getY()
        {
            return y;
        }
        public Position getPosition()
        {
            return position;
        }
        public int getWidth()
        {
            return width;
        }
        public int getHeight()
        {
            return height;
        }
        public int getLeft()
        {
            return x;
        }
        public int getTop()
        {
            return y;
        }
        public int getRight()
        {
            return x + width;
        }
        public int getBottom()
        {
            return y + height;
        }
    }

    /**
     * Get a Rect internal container.
     *
     * @param metrics The {@link DisplayMetrics}
     *
     * @return Return the Rect Container
     * */
    private static Rect getContainer(DisplayMetrics metrics)
    {
        return new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Get a Rect internal only-accepting Dead-Zone
     *
     * @param metrics The {@link DisplayMetrics}
     *
     * @return Return the Rect Allowed Zone
     * */
    private static Rect getAllowedZone(DisplayMetrics metrics)
    {
        // The horizontal margin scales with width and the vertical one with density. On a 1080 x
        // 2160 screen at density 3, hPadding = 1080 * 5 / 100 = 54 px and vPadding = 18 * 3 = 54
        // px, giving (54, 54, 1026, 2106).
        int hPadding = (metrics.widthPixels * DEAD_ZONE_H_PERCENT) / 100;
        int vPadding = (int)(DEAD_ZONE_V_DP * metrics.density);
        return new Rect(hPadding, vPadding, metrics.widthPixels - hPadding, metrics.heightPixels - vPadding);
    }

    /**
     * Get the View representing the Tool Tip Balloon.
     *
     * @param context The Context (needed to inflate the View)
     * @param icon The Optional Icon (it can be null). It is applied to the left space of the Balloon
     * @param message The Text to show
     * @param metrics The {@link DisplayMetrics}
     * @param allowedZone The Dead Zone used to calculate the Balloon Layout
     *
     * @return Return a View representing the Tool Tip Balloon
     * */
    private static View getTooltipLayout(Context context, Drawable icon, String message, DisplayMetrics metrics, Rect allowedZone)
    {
        View balloonView = View.inflate(context, R.layout.fragment_tooltip, null);

        ImageView iconImg = balloonView.findViewById(R.id.tooltip_icon);
        int iconWidth = 0;
        if (icon != null)
        {
            iconImg.setImageDrawable(icon);
            iconImg.setVisibility(View.VISIBLE);
            iconWidth = (int)(IMAGE_WIDTH_DP * metrics.density);
        }
        else
        {
            iconImg.setVisibility(View.GONE);
        }

        TextView textView = balloonView.findViewById(R.id.tooltip_message);
        // The text width cap is the allowed width minus the icon and the two side margins. With a
        // 972 px allowed zone at density 3 and an icon, that is 972 - (66 + 96) = 810 px. Without
        // an icon it is 876 px.
        int messageAdditionalWidth = iconWidth + (int)((TEXT_MARGINS_H_DP * 2) * metrics.density);
        textView.setMaxWidth(allowedZone.width() - messageAdditionalWidth);
        textView.setText(message);
        // measure the text to know how many lines it needs
        textView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ImageView tooltipImage = balloonView.findViewById(R.id.tooltip_balloon);
        LinearLayout linearLayout = balloonView.findViewById(R.id.tooltip_message_container);
        int marginsH = (int)(TEXT_MARGINS_H_DP * metrics.density);
        // The line count is read after the measure above has wrapped the text to the cap. More
        // than one line switches to the tooltip2 balloon with 12 dp top and bottom padding instead
        // of 10 dp. Multi-line text is start-aligned next to an icon and centered without one.
        if (textView.getLineCount() > 1)
        {
            if (icon != null)
                textView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            else
                textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            tooltipImage.setImageResource(R.drawable.tooltip2);
            int marginsV = (int)(TEXT_MARGINS_V2L_DP * metrics.density);
            linearLayout.setPadding(marginsH, marginsV, marginsH, marginsV);
        }
        else
        {
            tooltipImage.setImageResource(R.drawable.tooltip);
            int marginsV = (int)(TEXT_MARGINS_V1L_DP * metrics.density);
            linearLayout.setPadding(marginsH, marginsV, marginsH, marginsV);
        }
        return balloonView;
    }

    /**
     * The most simple way to show a Tool Tip on the screen.
     * The Message is shown as a Toast with a long duration.
     *
     * @param context The Context (needed to inflate the View)
     * @param icon The Optional Icon (it can be null). It is applied to the left space of the Balloon
     * @param message The Text to show
     * @param l The optional Show Listener called when the show occours
     * @param bbl The optional Before Show Listener called before the show occours
     */
    public static void show(Context context, Drawable icon, String message, OnShowListener l, OnBeforeShowListener bbl)
    {
        // A false from the before-show listener stops everything here, before any view is built.
        if (bbl != null && !bbl.onBefore())
            return;

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Rect allowedZone = getAllowedZone(metrics);

        View balloonView = getTooltipLayout(context, icon, message, metrics, allowedZone);

        // In the plain Toast path the duration is always LENGTH_LONG. Delay, position, offsets,
        // touch settings and id have no effect, and nothing is added to popups, so isShowing and
        // dismiss never see this toast.
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(balloonView);
        toast.show();

        // execute dependencies
        if (l != null)
            l.onShow();
    }

    /**
     * Compute the correct horizontal alignment of the balloon (only if aligned vertically) in respect to the Anchor View.
     *
     * @param balloonZone The Rect delimiting the balloon bounds
     * @param anchorZone The Rect delimiting the anchor view bounds
     * @param internalZone The Rect delimiting the Display Internal Container bounds
     * @return Return the correct Horizontal Alignment
     */
    private static int computeHorizAnchor(Rect balloonZone, Rect anchorZone, Rect internalZone)
    {
        // compute the left alignment
        int horiz = anchorZone.left - balloonZone.width() - PADDING;
        // An anchor whose center is left of the screen center gets the balloon on its right, so
        // the balloon opens toward the wider side. Otherwise the balloon goes on its left.
        if (anchorZone.centerX() < internalZone.centerX())
        {
            // choose an alignment in respect to the Anchor View
            horiz = anchorZone.left + anchorZone.width() + PADDING;
        }
        return horiz;
    }

    /**
     * Compute the correct vertical alignment of the balloon (without considering the accurate horizontal position) in respect to the Anchor View.
     *
     * @param balloonZone The Rect delimiting the balloon bounds
     * @param anchorZone The Rect delimiting the anchor view bounds
     * @param internalZone The Rect delimiting the Display Internal Container bounds
     * @return Return the correct Vertical Alignment
     */
    private static int computeVertAnchor(Rect balloonZone, Rect anchorZone, Rect internalZone)
    {
        // compute the top alignment
        int vert = anchorZone.top - balloonZone.height() - PADDING;
        // An anchor in the upper half of the screen gets the balloon below it; otherwise the
        // balloon goes above it.
        if (anchorZone.centerY() < internalZone.centerY())
        {
            // choose an alignment in respect to the Anchor View
            vert = anchorZone.top + anchorZone.height() + PADDING;
        }
        return vert;
    }

    /**
     * Compute the correct horizontal alignment of the balloon (only if aligned vertically) merging the ideal position and the Acceptable zone.
     *
     * @param balloonZone The Rect delimiting the balloon bounds
     * @param anchorZone The Rect delimiting the anchor view bounds
     * @param internalZone The Rect delimiting the Display Internal Container bounds zone
     * @param allowedZone The Rect delimiting the allowed zone used to adjust the Balloon Position
     * @return Return the correct Horizontal Alignment
     */
    private static int computeHorizStep(Rect balloonZone, Rect anchorZone, Rect internalZone, Rect allowedZone)
    {
        // try to compute the alignment
        int horizMin = allowedZone.left + PADDING;
        // This is the largest left edge that keeps the balloon inside the allowed zone. When the
        // balloon is wider than the zone it drops below horizMin, and then no candidate passes.
        int horizMax = allowedZone.right - balloonZone.width() - PADDING;
        int horizCenter = anchorZone.centerX() - balloonZone.width() / 2;
        // The starting value sits against the allowed left edge for an anchor in the left half of
        // the screen, and against the right edge otherwise. It is also the result when no
        // candidate is closer.
        int horiz = anchorZone.centerX() < internalZone.centerX() ? horizMin : horizMax;
        // find the best alignment, starting from the center to the left (with a left aligned position)
        boolean check = false;
        // Tries STEP_HORIZ left edges, from the anchor's center to one balloon width left of it.
        // It keeps the one inside [horizMin, horizMax] that comes closest to centering the balloon
        // on the anchor. With anchor centerX 500 and width 200, the tries are 500, 450, 400, 350
        // and 300, and 400 (centered) wins if allowed. The starting value is replaced only by a
        // strictly closer candidate. STEP_HORIZ must be above 1, or the divisor is 0.
        for (int i = 0; i < STEP_HORIZ; i++)
        {
            int newHoriz = anchorZone.centerX() - (i * balloonZone.width() / (STEP_HORIZ - 1));
            if (newHoriz >= horizMin && newHoriz <= horizMax)
            {
                if (Math.abs(newHoriz - horizCenter) < Math.abs(horiz - horizCenter))
                {
                    check = true;
                    horiz = newHoriz;
                }
            }
        }
        // check if the horizontal alignment could be accepted
        if (!check)
            horiz = anchorZone.centerX() < internalZone.centerX() ? horizMin : horizMax;
        return horiz;
    }

    /**
     * Compute the correct vertical alignment of the balloon (without considering the accurate horizontal position) merging the ideal position and the Acceptable zone.
     *
     * @param balloonZone The Rect delimiting the balloon bounds
     * @param anchorZone The Rect delimiting the anchor view bounds
     * @param internalZone The Rect delimiting the Display Internal Container bounds zone
     * @param allowedZone The Rect delimiting the allowed zone used to adjust the Balloon Position
     * @return Return the correct Vertical Alignment
     */
    private static int computeVertStep(Rect balloonZone, Rect anchorZone, Rect internalZone, Rect allowedZone)
    {
        // try to compute the alignment
        int vertMin = allowedZone.top + PADDING;
        // This is the largest top that keeps the balloon inside the allowed zone. It drops below
        // vertMin when the balloon is taller than the zone.
        int vertMax = allowedZone.bottom - balloonZone.height() - PADDING;
        int vertCenter = anchorZone.centerY() - balloonZone.height() / 2;
        int vert = anchorZone.centerY() < internalZone.centerY() ? vertMin : vertMax;
        // find the best alignment, starting from the center to the top however
        boolean check = false;
        // Same search with STEP_VERT tops: centerY, centerY - h/2 and centerY - h. With centerY
        // 800 and height 120 the tries are 800, 740 and 680, and 740 centers the balloon on the
        // anchor. STEP_VERT must be above 1.
        for (int i = 0; i < STEP_VERT; i++)
        {
            int newVert = anchorZone.centerY() - (i * balloonZone.height() / (STEP_VERT - 1));
            if (newVert >= vertMin && newVert <= vertMax)
            {
                if (Math.abs(newVert - vertCenter) < Math.abs(vert - vertCenter))
                {
                    check = true;
                    vert = newVert;
                }
            }
        }
        // check if the vertical alignment could be accepted
        if (!check)
            vert = anchorZone.centerY() < internalZone.centerY() ? vertMin : vertMax;
        return vert;
    }

    /**
     * Compute the best Horizontal-Vertical position.
     *
     * @param position The preferred Balloon Position
     * @param balloonZone The Rect delimiting the balloon bounds
     * @param anchorZone The Rect delimiting the anchor view bounds
     * @param internalZone The Rect delimiting the Display Internal Container bounds zone
     * @param allowedZone The Rect delimiting the allowed zone used to adjust the Balloon Position
     * @return Return a TooltipInfo containing the correct balloon alignment
     */
    private static TooltipInfo computePosition(Position position, Rect balloonZone, Rect anchorZone, Rect internalZone, Rect allowedZone)
    {
        // try to compute the vertical Align
        int vert;
        // Builds two candidates. balloonVert sits above or below the anchor with its x searched;
        // balloonHoriz sits beside the anchor with its y searched. This path takes no offsets.
        int horiz = computeHorizStep(balloonZone, anchorZone, internalZone, allowedZone);
        vert = computeVertAnchor(balloonZone, anchorZone, internalZone);
        Rect balloonVert = new Rect(horiz, vert, horiz + balloonZone.width(), vert + balloonZone.height());

        // try to compute the horizontal Align
        vert = computeVertStep(balloonZone, anchorZone, internalZone, allowedZone);
        horiz = computeHorizAnchor(balloonZone, anchorZone, internalZone);
        Rect balloonHoriz = new Rect(horiz, vert, horiz + balloonZone.width(), vert + balloonZone.height());

        Log.d("SPROCKET_LOG", "HPToast:computePosition:" + position.toString() + ":vert[" + balloonVert.left + ", " + balloonVert.top + ", " + balloonVert.width() + ", " + balloonVert.height() + "]:horiz[" + balloonHoriz.left + ", " + balloonHoriz.top + ", " + balloonHoriz.width() + ", " + balloonHoriz.height() + "]");

        // check which alignment is the better
        int finalX;
        int finalY;
        // When both candidates fit, the requested axis wins: HORIZONTAL takes the side candidate,
        // and anything else takes the one above or below. Otherwise the first one that fits is
        // taken, trying the vertical candidate first.
        if (allowedZone.contains(balloonVert) && allowedZone.contains(balloonHoriz))
        {
            if (position == Position.HORIZONTAL)
            {
                finalX = balloonHoriz.left;
                finalY = balloonHoriz.top;
            }
            else
            {
                finalX = balloonVert.left;
                finalY = balloonVert.top;
            }
        }
        else if (allowedZone.contains(balloonVert))
        {
            finalX = balloonVert.left;
            finalY = balloonVert.top;
        }
        else if (allowedZone.contains(balloonHoriz))
        {
            finalX = balloonHoriz.left;
            finalY = balloonHoriz.top;
        }
        else
        {
            // try to compute the percentage of visibility of the popup on the screen by the two orientations
            Rect visibleZone = new Rect(0, 0, 0, 0);
            // When neither candidate fits, the one with more area on the full screen wins.
            // setIntersect returns false with no overlap, leaving the area at 0. Ties, including
            // both candidates fully off screen, go to the vertical one.
            boolean visible = visibleZone.setIntersect(internalZone, balloonVert);
            int vertPer = 0;
            if (visible)
                vertPer = visibleZone.width() * visibleZone.height();
            Rect visibleZone2 = new Rect(0, 0, 0, 0);
            visible = visibleZone2.setIntersect(internalZone, balloonHoriz);
            int horizPer = 0;
            if (visible)
                horizPer = visibleZone2.width() * visibleZone2.height();
            if (horizPer > vertPer)
            {
                finalX = balloonHoriz.left;
                finalY = balloonHoriz.top;
            }
            else
            {
                finalX = balloonVert.left;
                finalY = balloonVert.top;
            }
        }
        // This moves the caller's Rect. resolvePosition creates a new one per call, so the shift
        // stays local to one computation.
        balloonZone.offsetTo(finalX , finalY );

        // As in the other path, the reported position is derived from the final placement relative
        // to the anchor's center.
        Position foundPosition = Position.fromValues(
                balloonZone.centerY() < anchorZone.centerY(),
                anchorZone.centerY() < balloonZone.centerY(),
                balloonZone.centerX() < anchorZone.centerX(),
                anchorZone.centerX() < balloonZone.centerX());
        return new TooltipInfo(balloonZone.left, balloonZone.top, foundPosition, balloonZone.width(), balloonZone.height());
    }

    /**
     * Compute the best calculated Horizontal-Vertical position in respect to the Anchor View.
     *
     * @param position The preferred Balloon Position
     * @param balloonZone The Rect delimiting the balloon bounds
     * @param anchorZone The Rect delimiting the anchor view bounds
     * @param internalZone The Rect delimiting the Display Internal Container bounds zone
     * @param allowedZone The Rect delimiting the allowed zone used to adjust the Balloon Position
     * @param offsetX A Custom Horizontal Offset to apply to the calculated position (it can be negative)
     * @param offsetY A Custom Vertical Offset to apply to the calculated position (it can be negative)
     * @return Return a TooltipInfo containing the correct balloon alignment
     */
    private static TooltipInfo computePosition(Position position, Rect balloonZone, Rect anchorZone, Rect internalZone, Rect allowedZone, int offsetX, int offsetY)
    {
        int x = 0;
        int y = 0;

        // AUTO picks from a 3 x 3 grid around the screen center, using a band of 25% of the screen
        // size on each side. On a 1080 px wide screen the band is 270 px: an anchor centered left
        // of x = 270 gets its balloon on the right, and one right of x = 810 gets it on the left.
        // The middle column uses BOTTOM only in the upper band and TOP otherwise.
        if (position == Position.AUTO)
        {
            int widthPadding = (internalZone.width() * AUTO_PERCENT) / 100;
            int heightPadding = (internalZone.height() * AUTO_PERCENT) / 100;

            // try to use the 3 x 3 ideal positions to show the ToolTip
            if (anchorZone.centerX() < (internalZone.centerX() - widthPadding))
            {
                if (anchorZone.centerY() < (internalZone.centerY() - heightPadding))
                    position = Position.BOTTOM_RIGHT;
                else if (anchorZone.centerY() > (internalZone.centerY() + heightPadding))
                    position = Position.TOP_RIGHT;
                else
                    position = Position.RIGHT;
            }
            else if (anchorZone.centerX() > (internalZone.centerX() + widthPadding))
            {
                if (anchorZone.centerY() < (internalZone.centerY() - heightPadding))
                    position = Position.BOTTOM_LEFT;
                else if (anchorZone.centerY() > (internalZone.centerY() + heightPadding))
                    position = Position.TOP_LEFT;
                else
                    position = Position.LEFT;
            }
            else
            {
                if (anchorZone.centerY() < (internalZone.centerY() - heightPadding))
                    position = Position.BOTTOM;
                else if (anchorZone.centerY() > (internalZone.centerY() + heightPadding))
                    position = Position.TOP;
                else
                    position = Position.TOP;
            }
        }
        // Both switches rely on balloonZone still sitting at (0, 0), as resolvePosition creates
        // it. That makes its centerX() and centerY() half its width and height, so the centered
        // cases put the balloon's center on the anchor's center. Only the nine placed positions
        // are handled here; any other value leaves x or y at 0 before the clamp below.
        switch (position)
        {
            // The balloon goes above the anchor. If its top would reach the allowed zone's top, it
            // moves under the anchor instead, and that fallback drops offsetY.
            case TOP:
            case TOP_LEFT:
            case TOP_RIGHT:
                // use an upper Vertical Position
                y = anchorZone.top - balloonZone.height() + offsetY - PADDING;
                // use the Bottom Position if the Balloon is out of the layout display
                if (y <= allowedZone.top)
                    y = anchorZone.bottom + PADDING;
                break;
            // The balloon goes below the anchor. If its bottom would reach the allowed zone's
            // bottom, it moves above the anchor instead, also without offsetY.
            case BOTTOM:
            case BOTTOM_LEFT:
            case BOTTOM_RIGHT:
                // use a lower Vertical Position
                y = anchorZone.bottom + offsetY + PADDING;
                // use the Top Position if the Balloon is out of the layout display
                if (y >= allowedZone.bottom - balloonZone.height())
                    y = anchorZone.top - balloonZone.height() - PADDING;
                break;
            case LEFT:
            case RIGHT:
            case CENTER:
                // use a Vertical Centered Position
                y = anchorZone.centerY() - balloonZone.centerY() + offsetY;
                break;
        }
        switch (position)
        {
            case TOP:
            case BOTTOM:
            case CENTER:
                // use a Horizontal Centered Position
                x  = anchorZone.centerX() - balloonZone.centerX() + offsetX;
                break;
            // The balloon goes left of the anchor. If that reaches the allowed left edge, it is
            // pinned there. If its vertical center then still falls within the anchor's vertical
            // span, it moves below an anchor in the upper half of the allowed zone and above one
            // in the lower half.
            case TOP_LEFT:
            case BOTTOM_LEFT:
            case LEFT:
                // use a Left Horizontal Position
                x  = anchorZone.left - balloonZone.width() + offsetX - PADDING;
                // use a Vertical Position depending on the center of the Anchor View
                // before changing the Position in accordance of a Vertical Centered Position (but keeping it on the left inside zone padding)
                if (x <= allowedZone.left)
                {
                    x = allowedZone.left;
                    if (y + (balloonZone.height() / 2) >= anchorZone.top && y + (balloonZone.height() / 2) <= anchorZone.bottom)
                    {
                        if (anchorZone.centerY() <= allowedZone.centerY())
                            y = anchorZone.bottom + PADDING;
                        else
                            y = anchorZone.top - balloonZone.height() - PADDING;
                    }
                }
                break;
            // Mirror of the left case. The balloon is pinned to the allowed right edge and moved
            // below or above the anchor when its vertical center falls within the anchor's span.
            case TOP_RIGHT:
            case BOTTOM_RIGHT:
            case RIGHT:
                // use a Right Horizontal Position
                x  = anchorZone.right + offsetX + PADDING;
                // use a Vertical Position depending on the center of the Anchor View
                // before changing the Position in accordance of a Vertical Centered Position (but keeping it on the right inside zone padding)
                if (x >= (allowedZone.right - balloonZone.width()))
                {
                    x = allowedZone.right - balloonZone.width();
                    if (y + (balloonZone.height() / 2) >= anchorZone.top && y + (balloonZone.height() / 2) <= anchorZone.bottom)
                    {
                        if (anchorZone.centerY() <= allowedZone.centerY())
                            y = anchorZone.bottom + PADDING;
                        else
                            y = anchorZone.top - balloonZone.height() - PADDING;
                    }
                }
                break;
        }

        // Clamps the balloon into the allowed zone, one edge per axis. A balloon wider or taller
        // than the zone is pushed in on one side only and still overflows the other.
        balloonZone.offsetTo(x, y);
        // is it out of the left bound?
        if (balloonZone.left < allowedZone.left)
            balloonZone.offsetTo(allowedZone.left, balloonZone.top);
        // or out of the right one?
        else if (balloonZone.right > allowedZone.right)
            balloonZone.offsetTo(allowedZone.right - balloonZone.width(), balloonZone.top);
        // is it out of the top bound?
        if (balloonZone.top < allowedZone.top)
            balloonZone.offsetTo(balloonZone.left, allowedZone.top);
        // or out of the bottom one?
        else if (balloonZone.bottom > allowedZone.bottom)
            balloonZone.offsetTo(balloonZone.left, allowedZone.bottom - balloonZone.height());
        // The reported position comes from where the balloon ended up relative to the anchor's
        // center, not from the one requested. show uses it to pick the animation.
        Position foundPosition = Position.fromValues(
                balloonZone.centerY() < anchorZone.centerY(),
                anchorZone.centerY() < balloonZone.centerY(),
                balloonZone.centerX() < anchorZone.centerX(),
                anchorZone.centerX() < balloonZone.centerX());
        return new TooltipInfo(balloonZone.left, balloonZone.top, foundPosition, balloonZone.width(), balloonZone.height());
    }

    /**
     * General Method used to calculate the Balloon Position
     *
     * @param id A String associated to this Tool Tip (can be null)
     * @param anchorView The Anchor View
     * @param balloonView The View to use as the Balloon
     * @param internalZone The Rect delimiting the Display Internal Container bounds zone
     * @param allowedZone The Rect delimiting the Allowed Zone delimiting the Display Internal Container bounds zone
     * @param position The preferred Position
     * @param offsetX A custom Horizontal Offset to apply to the final calculated Position
     * @param offsetY A custom Vertical Offset to apply to the final calculated Position
     * @return Return a TooltipInfo containing the correct balloon alignment
     */
    private static TooltipInfo resolvePosition(String id, View anchorView, View balloonView, Rect internalZone, Rect allowedZone, Position position, int offsetX, int offsetY)
    {
        // compute the anchor position on the layout display
        int[] anchorPos = new int[2];
        // These are screen coordinates, which match internalZone because it is built from the
        // display size. The size is multiplied by the view's scale, so a scaled anchor is measured
        // as drawn.
        anchorView.getLocationOnScreen(anchorPos);
        Rect anchorZone = new Rect(anchorPos[0], anchorPos[1], anchorPos[0] + Math.round(anchorView.getWidth() * anchorView.getScaleX()), anchorPos[1] + Math.round(anchorView.getHeight() * anchorView.getScaleY()));

        // measure the balloon to know its size
        balloonView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The balloon is not attached to any window yet, so its size comes from the measure call
        // just above.
        int popupWidth = balloonView.getMeasuredWidth();
        int popupHeight = balloonView.getMeasuredHeight();
        Rect balloonZone = new Rect(0, 0, popupWidth, popupHeight);

        // compute and return the best position
        TooltipInfo tooltipInfo;
        // HORIZONTAL and VERTICAL only name an axis and go through the candidate search. Every
        // other value, AUTO included, takes the placed-position path, which applies the offsets.
        if (position == Position.HORIZONTAL || position == Position.VERTICAL)
        {
            tooltipInfo = computePosition(position, balloonZone, anchorZone, internalZone, allowedZone);
        }
        else
        {
            tooltipInfo = computePosition(position, balloonZone, anchorZone, internalZone, allowedZone, offsetX, offsetY);
        }

        Log.d("SPROCKET_LOG", "HPToast:" + id + ":resolvePosition:anchor[" + anchorZone.left + ", " + anchorZone.top + ", " + anchorZone.right + ", " + anchorZone.bottom + "]:" + position.toString() + ":popup[" + tooltipInfo.getLeft() + ", " + tooltipInfo.getTop() + ", " + tooltipInfo.getRight() + ", " + tooltipInfo.getBottom() + "]");
        // return the computed position
        return tooltipInfo;
    }

    /**
     * General Method used to change the position of a Tool Tip balloon when an update is needed
     *
     * @param id A String associated to this Tool Tip (can be null)
     * @param anchorView The Anchor View
     * @param balloonView The View to use as the Balloon
     * @param internalZone The Rect delimiting the Display Internal Container bounds zone
     * @param allowedZone The Rect delimiting the Allowed Zone delimiting the Display Internal Container bounds zone
     * @param position The preferred Position
     * @param offsetX A custom Horizontal Offset to apply to the final calculated Position
     * @param offsetY A custom Vertical Offset to apply to the final calculated Position
     * @param popupWindow the PopupWindow containing the balloon View
     */
    private static void updatePosition(String id, View anchorView, View balloonView, Rect internalZone, Rect allowedZone, Position position, int offsetX, int offsetY, PopupWindow popupWindow)
    {
        TooltipInfo popupPosition = resolvePosition(id, anchorView, balloonView, internalZone, allowedZone, position, offsetX, offsetY);
        // Moves and resizes the open window to the recomputed box. The tracking listeners call
        // this on every anchor layout or scroll change.
        popupWindow.update(popupPosition.getX() , popupPosition.getY(), popupPosition.getWidth(), popupPosition.getHeight(), true);
    }

    /**
     * Show the Tool Tip using the given parameters.
     *
     * @param context The current Context (it is used to retrieve resources from the system)
     * @param id A String associated to this Tool Tip (can be null)
     * @param anchorView The Anchor View to use in order to show the Tool Tip
     * @param icon The Optional Icon (it can be null). It is applied to the left space of the Balloon
     * @param message The Text to show
     * @param position The preferred Position of the Tool Tip
     * @param offsetX A custom Horizontal Offset to apply to the final calculated Position
     * @param offsetY A custom Vertical Offset to apply to the final calculated Position
     * @param delayMillis The duration of the Tool Tip in milliseconds (Setting 0 keeps the Tool Tip on screen indefinitely)
     * @param dismissOnTouch When true, the Tool Tip closes when it is tapped
     * @param isTouchable Indicates that the touch is received
     * @param isFocusable Indicates that the popup window should try to gain the exclusive focus
     * @param isOutsideTouchable Indicates that the popup window should listen and react to outside touch events
     * @param isSplitTouchEnabled Whether this popup window should be ignore split-touches when the touch-modal state is set
     * @param onClickListener A custom OnClickListener to use when the Tool Tip is tapped (ignored when dismissOnTouch is false)
     * @param onFadeOutListener A custom OnFadeOutListener used when the Tool Tip disappears
     * @param showListener A custom OnShowListener used when the Tool Tip appears
     * @param beforeShowListener A custom OnBeforeShowListener used to skip the showing of the Tool Tip in the case it returns false
     * @param trackPosition When true, reevaluate the ideal position of the balloon when the Anchor or the display Layout are changed
     */
    public static void show(Context context, String id, View anchorView, Drawable icon, String message,
                            Position position, int offsetX, int offsetY, long delayMillis, boolean dismissOnTouch,
                            boolean isTouchable, boolean isFocusable, boolean isOutsideTouchable,
                            boolean isSplitTouchEnabled, View.OnClickListener onClickListener,
                            OnFadeOutListener onFadeOutListener, OnShowListener showListener,
                            OnBeforeShowListener beforeShowListener, boolean trackPosition)
    {
        if (beforeShowListener != null && !beforeShowListener.onBefore())
            return;

        // get the Display metrics
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // get the container Zone
        Rect internalZone = getContainer(metrics);
        // get the allowed View Zone
        Rect allowedZone = getAllowedZone(metrics);

        // create the View to use as Balloon Message
        View balloonView = getTooltipLayout(context, icon, message, metrics, allowedZone);

        // prepare the Window
        PopupWindow popupWindow = new PopupWindow(context);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setContentView(balloonView);

        TooltipInfo popupPosition = resolvePosition(id, anchorView, balloonView, internalZone, allowedZone, position, offsetX, offsetY);

        int popupX = popupPosition.getX();
        int popupY = popupPosition.getY();
        // The animation follows the position the balloon ended up in, not the one requested.
        int anim = popupPosition.getPosition().getAnim();
        int popupHeight = popupPosition.getHeight();
        int popupWidth = popupPosition.getWidth();

        PopupWindowWrapper popupWindowWrapper = new PopupWindowWrapper(id, popupWindow, delayMillis);
        // The wrapper is registered before showAtLocation so that the error path below finds it.
        // The private dismiss only acts on wrappers that are still in this list.
        popups.add(popupWindowWrapper);
        
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(isFocusable);
        popupWindow.setOutsideTouchable(isOutsideTouchable);
        popupWindow.setSplitTouchEnabled(isSplitTouchEnabled);
        popupWindow.setTouchable(isTouchable);
        if (dismissOnTouch)
        {
            // An intercepted event closes the tooltip first, then the click listener runs with the
            // anchor view as its argument, not the balloon. Returning true consumes the event. Any
            // later dismiss call for this wrapper is a no-op because the first one removed it from
            // the list.
            popupWindow.setTouchInterceptor((v, event) ->
            {
                dismiss(popupWindowWrapper, DISMISS_REASON_TOUCH);
                if (onClickListener != null)
                    onClickListener.onClick(anchorView);
                return true;
            });
        }

        // use the right animation
        popupWindow.setAnimationStyle(anim);

        // show the Window
        try
        {
            // If showing throws, the wrapper is removed and the method returns. In that case no
            // show listener runs, no tracking listener is added, no dismiss listener is set and no
            // auto-dismiss timer is posted.
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, popupX, popupY);
        }
        catch (Exception e)
        {
            // remove the Tool Tip
            dismiss(popupWindowWrapper, DISMISS_REASON_ERROR_ABORTED);
            return;
        }
        // Once shown, the window is moved and resized to the measured balloon box. This replaces
        // the WRAP_CONTENT size set above.
        popupWindow.update(popupX, popupY, popupWidth, popupHeight, true);

        // execute dependencies
        if (showListener != null)
            showListener.onShow();

        // create the position listener to handle changes in the position of the Anchor View
        View.OnLayoutChangeListener positionListener = new View.OnLayoutChangeListener()
        {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
            {
                updatePosition(id, anchorView, balloonView, internalZone, allowedZone, position, offsetX, offsetY, popupWindow);
            }
        };
        // create the position listener to handle changes in the position of the Anchor View using the Scrolling notification
        ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener()
        {
            @Override
            public void onScrollChanged()
            {
                updatePosition(id, anchorView, balloonView, internalZone, allowedZone, position, offsetX, offsetY, popupWindow);
            }
        };
        // Both tracking listeners recompute with internalZone and allowedZone as captured at show
        // time. A later change of display size is not picked up while tracking.
        if (trackPosition)
        {
            anchorView.addOnLayoutChangeListener(positionListener);
            anchorView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        }

        // add a notification for closure event
        popupWindow.setOnDismissListener(() ->
        {
            popups.remove(popupWindowWrapper);
            if (onFadeOutListener != null)
            {
                Log.d("SPROCKET_LOG", "HPToast:" + id + ":on fade out");
                onFadeOutListener.onFadeOut();
            }
            if (trackPosition)
            {
                anchorView.removeOnLayoutChangeListener(positionListener);
                anchorView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
            }
        });

        // auto dismiss puts the dismiss call in a queue
        if (delayMillis != DELAY_NO_CLOSE)
        {
            // new Handler() binds to the calling thread's Looper, so this show must run on a
            // Looper thread. If the tooltip was closed earlier, the posted dismiss finds the
            // wrapper gone from the list and does nothing.
            new Handler().postDelayed(() -> dismiss(popupWindowWrapper, DISMISS_REASON_AUTO_CLOSE), delayMillis);
        }
    }

    /**
     * Check if the Tool Tip with the given id is shown on the screen
     *
     * @param id A String associated to this Tool Tip
     * @return Return true if the Tool Tip is shown on the screen
     */
    public static boolean isShowing(String id)
    {
        // id must not be null. Only the first wrapper with that id is checked, and tooltips built
        // without setId all share the id "NA".
        for (PopupWindowWrapper w: popups)
        {
            if (w  != null && id.equals(w.getId()))
                return w.isShowing();
        }
        return false;
    }

    /**
     * Check if a Tool Tip is shown on the screen
     *
     * @return Return true if a Tool Tip is shown on the screen
     */
    public static boolean isShowing()
    {
        for (PopupWindowWrapper w: popups)
        {
            if (w != null && w.isShowing())
                return true;
        }
        return false;
    }

    /**
     * The list check makes repeated calls harmless, so the touch, timer and abort paths can each
     * call this for the same wrapper. The reason only selects the log line.
     */
    private static void dismiss(PopupWindowWrapper pw, short reason)
    {
        if (pw != null && popups.indexOf(pw) >= 0)
        {
            // PopupWindow.dismiss fires the OnDismissListener that show set, which notifies
            // fade-out and detaches the tracking listeners.
            if (pw.isShowing())
                pw.dismiss();

            popups.remove(pw);

            String id;
            if (pw.getId() != null)
                id = pw.getId();
            else
                id = ID_NOT_AVAILABLE;
            switch (reason)
            {
                case DISMISS_REASON_ERROR_ABORTED:
                    Log.e("SPROCKET_LOG", "HPToast:" + id + ":aborted");
                    break;
                case DISMISS_REASON_AUTO_CLOSE:
                    Log.d("SPROCKET_LOG", "HPToast:" + id + ":auto closed after " + pw.getDelayMillis() + "ms");
                    break;
                case DISMISS_REASON_TOUCH:
                    Log.d("SPROCKET_LOG", "HPToast:" + id + ":closed by touch");
                    break;
                default:
                    Log.d("SPROCKET_LOG", "HPToast:" + id + ":dismissed");
                    break;
            }
        }
    }

    /**
     * The HPToast closes all the pending Tool Tips on the screen if any.
     */
    public static void dismiss()
    {
        Log.d("SPROCKET_LOG", "HPToast:all dismissed");
        // Closing each popup fires its dismiss listener. Clearing the list afterwards turns any
        // pending auto-dismiss callbacks into no-ops.
        for (PopupWindowWrapper w: new ArrayList<>(popups))
        {
            if (w != null && w.isShowing())
                w.dismiss();
        }
        popups.clear();
    }

    /**
     * The HPToast closes the Tool Tip with the given id shown on the screen if available.
     *
     * @param id A String associated to the Tool Tip
     */
    public static void dismiss(String id)
    {
        // Only the first showing wrapper with this id is closed. A wrapper with the id that is no
        // longer showing is skipped and stays in the list. Removing inside the for-each works only
        // because the loop breaks right after; continuing would make the iterator throw
        // ConcurrentModificationException.
        for (PopupWindowWrapper w: popups)
        {
            if (w != null && id.equals(w.getId()) && w.isShowing())
            {
                w.dismiss();
                popups.remove(w);
                Log.d("SPROCKET_LOG", "HPToast:" + id + ":dismissed by id");
                break;
            }
        }
    }

    /**
     *
     * @param context The Context (needed to inflate the View)
     * @param message The Text to show
     * @return Return a Builder Object
     */
    public static Builder makeText(Context context, String message)
    {
        return new Builder().setContext(context).setMessage(message);
    }
    /**
     *
     * @param context The Context (needed to inflate the View)
     * @param message The Text to show (reference to a string resource)
     * @return Return a Builder Object
     */
    public static Builder makeText(Context context, int message)
    {
        return new Builder().setContext(context).setMessage(message);
    }

    /**
     * Builder class to configure the Tool Tip.
     * It gives a full control to all the possible settings of the Tool Tip.<br><br>
     * The Anchor is the View used to show the Tool Tip.
     * How the Balloon is shown depends on the Anchor and on the display Layout.
     * Enabling the setTrackPosition make the Tool Tip to reposition itself against the changes of the Layout of the Anchor or of the Display.<br><br>
     * Methods are "chainable", to give a more natural approach of creation.<br><br>
     * The Tool Tip is shown by calling show().<br><br>
     * For this reason, the last method to call is:<br><br>
     * <code>.show()</code>
     * <br><br>
     */
    public static class Builder
    {
        /**
         * Every tooltip built without setId shares this default id, so isShowing("NA") and
         * dismiss("NA") match them.
         */
        private String      mId                     = ID_NOT_AVAILABLE;
        private Context     mContext                = null;
        private View        mAnchor                 = null;
        private Drawable    mIcon                   = null;
        private int         mIconRes                = 0;
        private int         mMessageRes             = 0;
        private String      mMessage                = null;
        private Position    mPosition               = Position.AUTO;
        private int         mOffsetX                = 0;
        private int         mOffsetY                = 0;
        private long        mDelayMillis            = HPToast.DELAY_AUTO;
        private View.OnClickListener mOnClickListener;
        private boolean     mDismissOnTouch         = false;
        private boolean     mIsTouchable            = false;
        private boolean     mIsFocusable            = true;
        private boolean     mIsOutsideTouchable     = true;
        private boolean     mIsSplitTouchEnabled    = true;
        private OnFadeOutListener mOnFadeOutListener;
        private OnBeforeShowListener mOnBeforeShowListener;
        private OnShowListener mOnShowListener;
        private boolean     mTrackPosition          = false;

        /**
         * Set the Tool Tip Id
         *
         * @param id A String associated to this Tool Tip (can be null)
         *
         * @return Return the Builder Object itself
         */
        public Builder setId(String id)
        {
            mId = id;
            return this;
        }

        /**
         * In order to show the Tool Tip, the context is needed
         *
         * @param context The Context
         *
         * @return Return the Builder Object itself
         */
        public Builder setContext(Context context)
        {
            mContext = context;
            return this;
        }

        /**
         * Set the Anchor of the Tool Tip
         *
         * @param anchor The Anchor View used to Show the Tool Tip
         *
         * @return Return the Builder Object itself
         */
        public Builder setAnchor(View anchor)
        {
            mAnchor = anchor;
            return this;
        }

        /**
         * Set a Drawable as the Icon of the Tool Tip
         *
         * @param icon The Icon to store in the space before the Text
         *
         * @return Return the Builder Object itself
         */
        public Builder setIcon(Drawable icon)
        {
            mIcon = icon;
            return this;
        }

        /**
         * Set a Drawable as the Icon of the Tool Tip
         *
         * @param res The Icon to store in the space before the Text (reference to a res)
         *
         * @return Return the Builder Object itself
         */
        public Builder setIcon(int res)
        {
            mIconRes = res;
            return this;
        }

        /**
         * Set a message to show in the Tool Tip
         *
         * @param res The message to show in the Tool Tip (reference to a string resource)
         *
         * @return Return the Builder Object itself
         */
        public Builder setMessage(int res)
        {
            mMessageRes = res;
            return this;
        }

        /**
         * Set a message to show in the Tool Tip
         *
         * @param message The message to show in the Tool Tip
         *
         * @return Return the Builder Object itself
         */
        public Builder setMessage(String message)
        {
            mMessage = message;
            return this;
        }

        /**
         * Set the preferred position of the Tool Tip in respect to its Anchor
         *
         * @param position The preferred {@link Position}
         *
         * @return Return the Builder Object itself
         */
        public Builder setPosition(Position position)
        {
            mPosition = position;
            return this;
        }

        /**
         * Set a custom Horizontal Offset to apply to the final calculated balloon Position
         *
         * @param offset The Horizontal Offset to apply
         *
         * @return Return the Builder Object itself
         */
        public Builder setOffsetX(int offset)
        {
            mOffsetX = offset;
            return this;
        }

        /**
         * Set a custom Vertical Offset to apply to the final calculated balloon Position
         *
         * @param offset The Vertical Offset to apply
         *
         * @return Return the Builder Object itself
         */
        public Builder setOffsetY(int offset)
        {
            mOffsetY = offset;
            return this;
        }

        /**
         * Set a delay to indicate how long show the Tool Tip (Setting 0 delay means unlimited)
         *
         * @param delay Duration of the Tool Tip (Setting 0 means unlimited, the default option is HPToast#DELAY_AUTO)
         *
         * @return Return the Builder Object itself
         */
        public Builder setDelayMillis(long delay)
        {
            mDelayMillis = delay;
            return this;
        }

        /**
         * Set a View.OnClickListener to associate to the Tool Tip (used when setDismissOnTouch is set at true,
         * in order to make an action together with the closure of the Tool Tip)
         *
         * @param listener The View.OnClickListener to associate to the Tool Tip
         *
         * @return Return the Builder Object itself
         */
        public Builder setOnClickListener(View.OnClickListener listener)
        {
            mOnClickListener = listener;
            return this;
        }

        /**
         * Tells HPToast to close the Tool Tip when it is tapped on it
         *
         * @param dismiss When true, the Tool Tip is closed when it is tapped
         *
         * @return Return the Builder Object itself
         */
        public Builder setDismissOnTouch(boolean dismiss)
        {
            mDismissOnTouch = dismiss;
            return this;
        }

        /**
         * Set a Touchable item to the Tool Tip
         *
         * @param touchable Indicates that the touch is received when the tool tip is tapped
         *
         * @return Return the Builder Object itself
         */
        public Builder setIsTouchable(boolean touchable)
        {
            mIsTouchable = touchable;
            return this;
        }

        /**
         * Set a Focusable item to the Tool Tip
         *
         * @param focusable Indicates that the popup window should try to gain the exclusive focus
         *
         * @return Return the Builder Object itself
         */
        public Builder setIsFocusable(boolean focusable)
        {
            mIsFocusable = focusable;
            return this;
        }

        /**
         * Set whether or not the OutsideTouchable action is allowed
         *
         * @param outsideTouchable Indicates that the popup window should listen and react to outside touch events
         *
         * @return Return the Builder Object itself
         */
        public Builder setIsOutsideTouchable(boolean outsideTouchable)
        {
            mIsOutsideTouchable = outsideTouchable;
            return this;
        }

        /**
         * Set whether or not the Split Touch action is enabled on the Tool Tip
         *
         * @param splitTouchEnabled Whether this Tool Tip should be ignore split-touches when the touch-modal state is set
         *
         * @return Return the Builder Object itself
         */
        public Builder setIsSplitTouchEnabled(boolean splitTouchEnabled)
        {
            mIsSplitTouchEnabled = splitTouchEnabled;
            return this;
        }

        /**
         * Handler for the Tool Tip to disappear.
         *
         * @param onFadeOutListener The OnFadeOutListener to use
         *
         * @return Return the Builder Object itself
         */
        public Builder setOnFadeOut(OnFadeOutListener onFadeOutListener)
        {
            mOnFadeOutListener = onFadeOutListener;
            return this;
        }

        /**
         * Handler for the Tool Tip to show.
         *
         * @param onBeforeShowListener The OnBeforeShowListener to use
         *
         * @return Return the Builder Object itself
         */
        public Builder setOnBeforeShow(OnBeforeShowListener onBeforeShowListener)
        {
            mOnBeforeShowListener = onBeforeShowListener;
            return this;
        }

        /**
         * Handler for the Tool Tip wiil be shown.
         *
         * @param onShowListener The OnShowListener to use
         *
         * @return Return the Builder Object itself
         */
        public Builder setOnShow(OnShowListener onShowListener)
        {
            mOnShowListener = onShowListener;
            return this;
        }

        /**
         * Sets the Tool Tip to be reevaluated each time the Anchor Layout changes or the Anchor is scrolled,
         * to make the Tool Tip reposition itself (like a sticky behavior).
         *
         * @param trackPosition When true, the position of the Tool Tip is tracked
         *
         * @return Return the Builder Object itself
         */
        public Builder setTrackPosition(boolean trackPosition)
        {
            mTrackPosition = trackPosition;
            return this;
        }

        /**
         * Show the Tool Tip configured in this Builder.
         */
        public void show()
        {
            // If the context is missing or the Activity is finishing, nothing is shown and only an
            // error is logged.
            if (mContext == null || mContext.getResources() == null)
            {
                Log.e("SPROCKET_LOG", "HPToast:" + mId + ":show:lost context before show");
                return;
            }

            Resources resources = mContext.getResources();
            if (mContext instanceof Activity)
            {
                Activity activity = (Activity)mContext;
                if (activity != null && (activity.isFinishing() == true))
                {
                    Log.e("SPROCKET_LOG", "HPToast:" + mId + ":show:context is finishing");
                    return;
                }
            }

            // A String message wins over a resource id; with neither, the text is empty. For AUTO,
            // which is any negative delay, the duration below is 100 ms per character clamped to
            // 7000 to 10000 ms. 50 characters give 5000 ms, raised to 7000; 85 give 8500; 150 give
            // 15000, capped at 10000. The result is written back into the builder, so a second
            // show() from the same builder reuses it rather than recomputing.
            String message = mMessage;
            if (message == null)
            {
                if (mMessageRes != 0)
                {
                    message = resources.getString(mMessageRes);
                }
                else
                {
                    message = "";
                }
            }
            // adjust the looping time automatically, if it is in the AUTO mode
            if (mDelayMillis <= DELAY_AUTO)
            {
                // The required reading time should be of at least the minimum time
                // or a time that depends on the lenght of the text
                // or just a maximum fixed value
                mDelayMillis = Math.max(DELAY_MIN, Math.min(DELAY_MAX, message.length() * DELAY_PER_CHARACTER));
            }

            // A Drawable set with setIcon wins over a resource id, and an id of 0 means no icon.
            Drawable icon = mIcon;
            if (icon == null)
            {
                if (mIconRes != 0)
                {
                    icon = resources.getDrawable(mIconRes);
                }
            }

            // Without an anchor the plain Toast path is used, and most builder settings have no
            // effect.
            if (mAnchor == null)
            {
                HPToast.show(mContext, icon, message, mOnShowListener, mOnBeforeShowListener);
            }
            else
            {
                HPToast.show(mContext, mId, mAnchor, icon, message, mPosition, mOffsetX, mOffsetY, mDelayMillis, mDismissOnTouch, mIsTouchable, mIsFocusable, mIsOutsideTouchable, mIsSplitTouchEnabled, mOnClickListener, mOnFadeOutListener, mOnShowListener, mOnBeforeShowListener, mTrackPosition);
            }
        }
    }

    /**
     * Handler for the Tool Tip to disappear.
     * Used by HPToast#Builder#setOnFadeOut
     *
     * @see Builder#setOnFadeOut(OnFadeOutListener)
     */
    public interface OnFadeOutListener
    {
        public abstract void onFadeOut();
    }
    /**
     * Handler for the Tool Tip to be shown. If it returns false, the Tool Tip will not be shown
     * Used by HPToast#Builder#setOnBeforeShow
     *
     * @see Builder#setOnBeforeShow(OnBeforeShowListener)
     */
    public interface OnBeforeShowListener
    {
        public abstract boolean onBefore();
    }
    /**
     * Handler for the Tool Tip will be shown.
     * Used by HPToast#Builder#setOnShow
     *
     * @see Builder#setOnShow(OnShowListener)
     */
    public interface OnShowListener
    {
        public abstract void onShow();
    }

    /**
     * Class to handle simultaneous Tool Tip.
     */
    private static class PopupWindowWrapper
    {
        private String mId;
        private PopupWindow mPopup;
        private long mDelayMillis;

        public PopupWindowWrapper(String id, PopupWindow popup, long delayMillis)
        {
            mId = id;
            mPopup = popup;
            mDelayMillis = delayMillis;
        }

        public String getId()
        {
            return mId;
        }
        public PopupWindow getPopup()
        {
            return mPopup;
        }
        public long getDelayMillis()
        {
            return mDelayMillis;
        }
        public boolean isShowing()
        {
            if (mPopup != null)
                return mPopup.isShowing();
            return false;
        }
        /**
         * Nulls the popup, so repeated calls do nothing and isShowing reports false from then on.
         */
        public void dismiss()
        {
            if (mPopup != null)
            {
                mPopup.dismiss();
                mPopup = null;
            }
        }
    }

    /** The Position to choose as Balloon Position in respect of the Anchor View */
    public enum Position
    {
        /**
         * mValue packs directions as bits: TOP 1, BOTTOM 2, LEFT 4, RIGHT 8, and each corner is
         * the sum of two of them. AUTO uses 16, which fromValues never sets, so AUTO only comes
         * back as the no-match result of fromValue. VERTICAL (3) and HORIZONTAL (12) are the bit
         * masks of the two axes. CENTER is 0, with no direction bit. mAnim is the window animation
         * style used when the balloon ends up in that place.
         */
        AUTO(0b0001_0000, R.style.toast_fade),
        VERTICAL(0b0000_0011, R.style.toast_fade),
        HORIZONTAL(0b0000_1100, R.style.toast_fade),
        TOP(0b0000_0001, R.style.toast_slide_up),
        BOTTOM(0b0000_0010,R.style.toast_slide_down),
        LEFT(0b0000_0100,R.style.toast_slide_left),
        RIGHT(0b0000_1000,R.style.toast_slide_right),
        CENTER((byte)0x0000_0000, R.style.toast_fade),
        TOP_LEFT(0b0000_0101, R.style.toast_slide_up_left),
        TOP_RIGHT(0b0000_1001, R.style.toast_slide_up_right),
        BOTTOM_LEFT(0b0000_0110, R.style.toast_slide_down_left),
        BOTTOM_RIGHT(0b0000_1010, R.style.toast_slide_down_right);

        int mValue;
        int mAnim;

        Position(int val, int anim)
        {
            mValue = val;
            mAnim = anim;
        }

        /**
         * Sums the direction bits. The callers compute above/below and left/right with strict
         * comparisons, so at most one of each pair is set and the sum always names one of the nine
         * placed constants. Equal centers on both axes give 0, which is CENTER.
         */
        static Position fromValues(boolean above, boolean below, boolean left, boolean right)
        {
            int val = CENTER.mValue;
            if (above)
                val += TOP.mValue;
            if (below)
                val += BOTTOM.mValue;
            if (left)
                val += LEFT.mValue;
            if (right)
                val += RIGHT.mValue;
            return fromValue(val);
        }

        static Position fromValue(int value)
        {
            for (Position p: values())
            {
                if (p.mValue == value)
                    return p;
            }
            // Any value without a matching constant falls back to AUTO, which animates with a
            // fade.
            return AUTO;
        }

        public int getAnim()
        {
            return mAnim;
        }

        /**
         * Flips vertically the Balloon Position (top-bottom)
         *
         * @return Returns the flipped Position
         */
        public Position flipV()
        {
            // Swaps the top and bottom bits and keeps left and right. TOP_LEFT (0101) becomes 0100
            // | (0101 ^ 0011 = 0110) = 0110, which is BOTTOM_LEFT. A result that matches no
            // constant comes back as AUTO through fromValue.
            return fromValue((mValue & HORIZONTAL.mValue) | ((mValue ^ VERTICAL.mValue)));
        }

        /**
         * Flips horizontally the Balloon Position
         *
         * @return Returns the flipped Position
         */
        public Position flipH()
        {
            // Swaps the left and right bits and keeps top and bottom. TOP_RIGHT (1001) becomes
            // (1001 ^ 1100 = 0101) | 0001 = 0101, which is TOP_LEFT.
            return fromValue((mValue ^ HORIZONTAL.mValue) | (mValue & VERTICAL.mValue));
        }
    }
}
