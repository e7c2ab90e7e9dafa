/*
 * Asset kinds with fixed int codes; fromInt searches linearly and returns STICKER for any unknown
 * code, such as 0 or 4.
 */
package com.hp.impulse.panorama.cloudAssets;

public enum AssetType {
    STICKER(1),
    FRAME(2),
    TEMPLATE(3);

    private int code;

    AssetType(int code) {
        this.code = code;
    }

    public int toInt() {
        return code;
    }

    public static AssetType fromInt(int code) {
        for(AssetType type : AssetType.values()) {
            if (type.code == code) {
                return type;
            }
        }

        return STICKER;
    }
}
