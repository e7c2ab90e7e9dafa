/*
 * Picks the icon for a printer from its device type and the color submodel reported in its
 * extended info. IBIZA and LUZON devices get a circle drawable tinted with the submodel's color.
 * GRAND_BAHAMA gets a drawable only for its two known submodels. Any other case falls back to an
 * untinted legacy printer icon. The short constants are the submodel codes matched in the
 * switches, and each device family numbers its own codes from 1.
 */
package com.hp.impulse.panorama.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.hp.impulse.panorama.R;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.model.SprocketDeviceExtendedInfo;

public abstract class PrinterModelUtil {

    public static final short HP400 = 1;
    public static final short HP200 = 1;

    public static final short GRAND_BAHAMA_ECLIPSE_METALLIC = 1;
    public static final short GRAND_BAHAMA_MIST = 2;

    public static final short IBIZA_NOIR = 1;
    public static final short IBIZA_BLUE_VIOLET = 2;
    public static final short IBIZA_MOSS = 3;
    public static final short IBIZA_CHERRY_TOMATO = 4;
    public static final short IBIZA_BLUSH = 5;
    public static final short IBIZA_ECHO_WHITE = 6;
    public static final short IBIZA_LILAC = 7;

    public static final short LUZON_ECHO_WHITE = 1;
    public static final short LUZON_SAGE = 2;
    public static final short LUZON_BLUSH = 3;

    public static final short HP500 = 1;

    public static Drawable getModelDrawable(Context ctx, SprocketDevice device){
        Drawable drawable = null;

        // A null submodel skips the color switch, so the drawable keeps its default color value of
        // 0.
        Short subModel = device.getExtendedInfo().get(SprocketDeviceExtendedInfo.SUBMODEL);
        // This stays 0 for an IBIZA or LUZON submodel that matches no case, and the filter is
        // still applied with that value.
        int unknownPrinterColor = 0;
        PorterDuff.Mode colorMode = PorterDuff.Mode.MULTIPLY;

        switch (device.getDeviceType()){
            case IBIZA:
                drawable = AppCompatResources.getDrawable(ctx,R.drawable.ibiza_model_color_circle_border);
                if(subModel != null){
                    switch(subModel){
                        case IBIZA_NOIR:
                            unknownPrinterColor = ContextCompat.getColor(ctx, R.color.ibiza_noir_color);
                            break;
                        case IBIZA_BLUE_VIOLET:
                            unknownPrinterColor = ContextCompat.getColor(ctx, R.color.ibiza_blue_violet_color);
                            break;
                        case IBIZA_MOSS:
                            unknownPrinterColor = ContextCompat.getColor(ctx, R.color.ibiza_moss_color);
                            break;
                        case IBIZA_CHERRY_TOMATO:
                            unknownPrinterColor = ContextCompat.getColor(ctx, R.color.ibiza_cherry_tomato_color);
                            break;
                        case IBIZA_BLUSH:
                            unknownPrinterColor = ContextCompat.getColor(ctx, R.color.ibiza_blush_color);
                            break;
                        case IBIZA_ECHO_WHITE:
                            unknownPrinterColor = ContextCompat.getColor(ctx, R.color.ibiza_echo_white_color);
                            break;
                        case IBIZA_LILAC:
                            unknownPrinterColor = ContextCompat.getColor(ctx, R.color.ibiza_lilac_color);
                            break;
                    }
                }

                break;
            case GRAND_BAHAMA:
                // If a GRAND_BAHAMA device has no submodel or an unmatched one, the drawable stays
                // null and the legacy icon is used.
                if(subModel != null){
                    switch (subModel){
                        case GRAND_BAHAMA_MIST:
                            drawable = AppCompatResources.getDrawable(ctx,R.drawable.luzon_model_color_circle_border);
                            unknownPrinterColor = ContextCompat.getColor(ctx, R.color.grand_bahama_mist_color);
                            break;
                        case GRAND_BAHAMA_ECLIPSE_METALLIC:
                            drawable = AppCompatResources.getDrawable(ctx,R.drawable.submodel_circle_gradient);
                            // This case sets no color, so the gradient is overlaid with 0 instead
                            // of being multiplied by a submodel color.
                            colorMode = PorterDuff.Mode.OVERLAY;
                            break;
                    }
                }

                break;
            case LUZON:
                drawable = AppCompatResources.getDrawable(ctx,R.drawable.luzon_model_color_circle_border);
                if (subModel != null){
                    switch (subModel){
                        case LUZON_ECHO_WHITE:
                            unknownPrinterColor = ContextCompat.getColor(ctx, R.color.ibiza_echo_white_color);
                            break;
                        case LUZON_SAGE:
                            unknownPrinterColor = ContextCompat.getColor(ctx, R.color.luzon_sage_color);
                            break;
                        case LUZON_BLUSH:
                            unknownPrinterColor = ContextCompat.getColor(ctx, R.color.ibiza_blush_color);
                            break;
                        default:
                            break;
                    }
                }

                break;
        }

        if (drawable != null){
            // mutate() gives this drawable its own state, so the color filter does not tint other
            // uses of the same resource.
            drawable.mutate().setColorFilter(unknownPrinterColor, colorMode);
        } else {
            drawable = AppCompatResources.getDrawable(ctx,R.drawable.legacy_printer_icon);
        }

       return drawable;
    }
}
