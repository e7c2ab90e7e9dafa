/*
 * Catalog states, each with a fixed int code; toInt and fromInt convert, and fromInt maps any
 * unknown code, such as 0 or 9, to INACTIVE.
 */
package com.hp.impulse.panorama.cloudAssets;

public enum AssetCatalogState {
    INCOMPLETE(1),
    CURRENT(2),
    INACTIVE(3),
    STAGED(4);

    private int code;

    AssetCatalogState(int code) {
        this.code = code;
    }

    public int toInt() {
        return code;
    }

    public static AssetCatalogState fromInt(int code) {
        for(AssetCatalogState state : AssetCatalogState.values()) {
            if (state.code == code) {
                return state;
            }
        }

        return INACTIVE;
    }
}
