/*
 * Stores downloaded asset catalogs in a local SQLite database of three tables, where each category
 * row points at a catalog row and each asset row points at both its category and its catalog, with
 * cascading deletes down the chain. One shared instance is handed out by getInstance, and
 * SQLiteOpenHelper calls onCreate, onUpgrade or onDowngrade to bring the stored schema to
 * DATABASE_VERSION, one version step at a time. Each public method opens a connection, passes it
 * to a private overload of the same name that does the work, and closes it afterwards. Saving
 * walks a catalog tree downward, giving each child the key of its parent, while reading rebuilds
 * that tree in position order. deleteInactiveCatalogs removes inactive catalogs in one transaction
 * and then asks a caller-supplied callback to delete only the files that no current or incomplete
 * catalog still uses.
 */
package com.hp.impulse.panorama.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.cloudAssets.Asset;
import com.hp.impulse.panorama.cloudAssets.AssetCatalog;
import com.hp.impulse.panorama.cloudAssets.AssetCatalogState;
import com.hp.impulse.panorama.cloudAssets.AssetCategory;
import com.hp.impulse.panorama.cloudAssets.AssetType;
import com.hp.impulse.panorama.cloudAssets.Frame;
import com.hp.impulse.panorama.cloudAssets.FrameCategory;
import com.hp.impulse.panorama.cloudAssets.Sticker;
import com.hp.impulse.panorama.cloudAssets.StickerCategory;
import com.hp.impulse.panorama.cloudAssets.Template;
import com.hp.impulse.panorama.cloudAssets.TemplateCategory;
import com.hp.impulse.panorama.util.FileUtil;
import com.hp.impulse.panorama.util.ImageFileUtil;
import com.hp.impulse.panorama.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton open-helper for the catalog, category and asset tables. Every public read or write
 * opens its own connection and closes it before returning, so callers never hold a database
 * handle. The private overloads take an already open connection, which lets one public call run
 * many queries, or a whole transaction, on the same connection.
 */
public class CloudAssetsDbHelper extends SQLiteOpenHelper {

    private static final String TAG = CloudAssetsDbHelper.class.getCanonicalName();
    /**
     * Created on the first getInstance call and then shared by every caller for the life of the
     * process.
     */
    private static CloudAssetsDbHelper mInstance;
    /**
     * Used only by the migrations between version 1 and version 2, which delete downloaded sticker
     * files through ImageFileUtil.
     */
    private final Context mContext;
    // Database Name
    private static final String DATABASE_NAME = "db_cloud_assets";
    // Database Version
    private static final int DATABASE_VERSION = 6;

    /**
     * The catalog table has one row per downloaded catalog; CATALOG_STATE holds an
     * AssetCatalogState as an int, and readers pick the row with the highest CATALOG_KEY_ID among
     * those in the wanted state.
     */
    private static final String TABLE_CATALOG = "catalog_table";
    private static final String CATALOG_KEY_ID = "catalog_key_id";
    private static final String CATALOG_UPDATE_EPOCH = "catalog_update_epoch";
    private static final String CATALOG_UPDATE_LOCALE = "catalog_update_locale";
    private static final String VERSION = "version";
    private static final String ICON_URL = "icon_url";
    private static final String ICON_PATH = "icon_path";
    private static final String CATALOG_STATE = "catalog_state";
    /**
     * Added to the catalog table by alterTablesVersion4to5, so it exists only from schema version
     * 5 on.
     */
    private static final String CATALOG_UPDATE_VERSION = "catalog_update_version";

    /**
     * Categories of every asset type share this one table and are told apart by ASSET_TYPE;
     * CATEGORY_ID is the id carried in the catalog data, while CATEGORY_KEY_ID is the local
     * autoincrement key.
     */
    private static final String TABLE_CATEGORY = "category_table";
    private static final String CATEGORY_KEY_ID = "category_key_id";
    private static final String CATEGORY_ID = "category_id";
    private static final String NAME = "name";
    private static final String ASSET_TYPE = "asset_type";
    private static final String POSITION = "position";
    private static final String UPDATE_DATE = "update_date";
    private static final String LOCALE_CODE_LIST = "locale_code_list";
    private static final String REGION_CODE_LIST = "region_code_list";
    private static final String LANGUAGE_CODE_LIST = "language_code_list";
    /**
     * Holds the same column name as CATALOG_KEY_ID, which is why setCategoryWithCursor reads it
     * back through CATALOG_KEY_ID and why the count queries can join on catalog_key_id.
     */
    private static final String CATALOG_KEY_ID_FK = "catalog_key_id";
    /**
     * These two columns were added by alterTablesVersion4to5 to both the category and the asset
     * table.
     */
    private static final String MIN_APP_VERSION="min_app_version";
    private static final String MAX_APP_VERSION="max_app_version";
    /**
     * Added by alterTablesVersion5to6 to both the category and the asset table.
     */
    private static final String DEVICE_TYPE_LIST="device_type_list";


    /**
     * Assets of every type share this table; ASSET_ID is the id from the catalog data,
     * ASSET_KEY_ID the local key, and rows are grouped by their category and catalog keys.
     */
    private static final String TABLE_ASSET = "asset_table";
    private static final String ASSET_KEY_ID = "asset_key_id";
    private static final String ASSET_ID = "asset_id";
    private static final String IMAGE_UPDATE_DATE = "image_update_date";
    private static final String THUMB_URL = "thumb_url";
    private static final String ASSET_URL = "asset_url";
    private static final String THUMB_PATH = "thumb_path";
    private static final String ASSET_PATH = "asset_path";
    /**
     * Both foreign-key names equal the primary-key names of the parent tables, so
     * setAssetWithCursor reads them back through CATEGORY_KEY_ID and CATALOG_KEY_ID.
     */
    private static final String CATEGORY_KEY_ID_FK = "category_key_id";
    private static final String CATALOG_KEY_ID_FK_ASSET = "catalog_key_id";
    /**
     * Added by alterTablesVersion2to3 and removed again by alterTablesVersion3to2.
     */
    private static final String AURASMA_ID = "aurasma_id";
    private static final String AURASMA_PREVIEW_SCALE = "aurasma_preview_scale";

    /**
     * Ordering used by getCategories and getAssets, so categories and assets come back in the
     * ascending position stored from the catalog.
     */
    private static final String ORDER_BY_POSITION = POSITION + " ASC";

    // Create a database getInstance with a SQLiteOpenHelper
    private CloudAssetsDbHelper(Context context) {
        // Passing DATABASE_VERSION makes SQLiteOpenHelper compare it with the version stored in
        // the file on the first getReadableDatabase or getWritableDatabase call and run onCreate,
        // onUpgrade or onDowngrade before handing the connection out.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    // Return a singleton dbHelper getInstance
    public static synchronized CloudAssetsDbHelper getInstance() {
        // Synchronized so that two threads calling at once cannot create two helpers; the context
        // comes from ApplicationController rather than from the caller.
        if (mInstance == null) {
            mInstance = new CloudAssetsDbHelper(ApplicationController.getApplicationControlerContext());
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Builds a new database by replaying the version 2 creation and each later column step, so
        // a fresh install ends with the same columns as one upgraded to version 6; the 3 to 4 step
        // is left out because it only rebuilds leftover version 1 tables, which a new database
        // never has.
        createTablesVersion2(db);
        alterTablesVersion2to3(db);
        alterTablesVersion4to5(db);
        alterTablesVersion5to6(db);
    }

    /**
     * Drops every table from both the version 1 and the version 2 layouts and rebuilds the current
     * schema, discarding all stored catalogs.
     */
    public void clear(){
        SQLiteDatabase db = getWritableDatabase();
        // Foreign keys are switched off so the drops below run without cascading deletes or key
        // checks; the onOpen call afterwards switches them back on before the tables are created
        // again.
        db.execSQL("PRAGMA foreign_keys=OFF");
        dropTablesVersion1(db);
        dropTablesVersion2(db);
        // Called by hand here because the connection stays open across the rebuild and
        // SQLiteOpenHelper would not call it again.
        onOpen(db);
        onCreate(db);
        // Closes the connection obtained above; the next getReadableDatabase or
        // getWritableDatabase call opens a new one.
        db.close();
    }


    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // SQLite enforces foreign keys per connection and leaves them off by default, so each
        // opened connection turns them on here; the ON DELETE CASCADE clauses, and with them
        // deleteCatalog removing child rows, depend on this.
        db.execSQL("PRAGMA foreign_keys=ON");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Steps down one version per loop pass: from 6 to 4 the loop runs downgradeVersion6to5
        // with currentVersion 6, then downgradeVersion5to4 with 5, and stops when currentVersion
        // reaches 4. A version with no case does nothing and the loop still moves on.
        Log.d("SPROCKET_LOG", "CloudAssetsDbHelper:Downgrade from "+oldVersion+" to "+newVersion );

        int currentVersion = oldVersion;
        while (currentVersion > newVersion) {
            switch(currentVersion) {
                case 2:
                    downgradeVersion2to1(db);
                    break;
                case 3:
                    downgradeVersion3to2(db);
                    break;
                case 4:
                    downgradeVersion4to3(db);
                    break;
                case 5:
                    downgradeVersion5to4(db);
                    break;
                case 6:
                    downgradeVersion6to5(db);
                    break;
            }
            currentVersion--;
        }
        Log.d("SPROCKET_LOG", "CloudAssetsDbHelper:Downgrade SUCCESSFUL");
    }

    /**
     * Rebuilds the tables with the version 5 columns; stored catalogs are lost.
     */
    private void downgradeVersion6to5(SQLiteDatabase db) {
        alterTablesVersion6to5(db);
    }

    /**
     * Rebuilds the tables with the version 4 columns; stored catalogs are lost.
     */
    private void downgradeVersion5to4(SQLiteDatabase db) {
        alterTablesVersion5to4(db);
    }

    /**
     * Left empty because the 3 to 4 upgrade added no columns; it only rebuilds leftover version 1
     * tables.
     */
    private void downgradeVersion4to3(SQLiteDatabase db) {
    }

    /**
     * Removes the two asset columns added in version 3 while keeping the asset rows.
     */
    private void downgradeVersion3to2(SQLiteDatabase db) {
        alterTablesVersion3to2(db);
    }

    /**
     * Deletes the downloaded sticker files first, because the version 1 tables created afterwards
     * start empty and nothing would refer to those files any more.
     */
    private void downgradeVersion2to1(SQLiteDatabase db) {
        ImageFileUtil.deleteAllDownloadedStickers(mContext);
        dropTablesVersion2(db);
        createTablesVersion1(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("SPROCKET_LOG", "CloudAssetsDbHelper:Upgrade from "+oldVersion+" to "+newVersion );

        // Perform upgrade a version at a time
        int currentVersion = oldVersion;
        while (currentVersion < newVersion) {
            switch(currentVersion) {
                case 1:
                    upgradeVersion1to2(db);
                    break;
                case 2:
                    upgradeVersion2to3(db);
                    break;
                case 3:
                    upgradeVersion3to4(db);
                    break;
                case 4:
                    upgradeVersion4to5(db);
                    break;
                case 5:
                    upgradeVersion5to6(db);
                    break;
            }
            currentVersion++;
        }

        Log.d("SPROCKET_LOG", "CloudAssetsDbHelper:Upgrade SUCCESSFUL");
    }


    /**
     * Version 1 data is not carried over: the downloaded sticker files and the version 1 tables
     * are removed and the version 2 tables start empty.
     */
    private void upgradeVersion1to2(SQLiteDatabase db) {
        ImageFileUtil.deleteAllDownloadedStickers(mContext);
        dropTablesVersion1(db);
        createTablesVersion2(db);
        return;
    }

    private void upgradeVersion2to3(SQLiteDatabase db) {
        alterTablesVersion2to3(db);
        return;
    }

    /**
     * Makes no schema change of its own; it only checks whether the version 1 sticker category
     * table is still there and, if so, drops the version 1 tables and rebuilds the version 3
     * layout.
     */
    private void upgradeVersion3to4(SQLiteDatabase db) {

        if (hasVersion1Tables(db)) {
            /* version 1 tables are still present: redo the migration from version 1 to 3 */
            upgradeVersion1to2(db);
            upgradeVersion2to3(db);
        }
        return;
    }

    private void upgradeVersion4to5(SQLiteDatabase db) {
        alterTablesVersion4to5(db);
    }

    private void upgradeVersion5to6(SQLiteDatabase db) {
        alterTablesVersion5to6(db);
    }


    /**
     * Asks sqlite_master whether a table named sticker_category_table exists; any returned row
     * means the version 1 layout is still present.
     */
    private boolean hasVersion1Tables(SQLiteDatabase db) {
        boolean foundTable = false;
        final String sql = "SELECT * FROM sqlite_master WHERE name=\'sticker_category_table\' AND type=\'table\'";

        Cursor c = null;
        try {
            c = db.rawQuery(sql, null);
            // The count stays false if the cursor is null or has no rows, and the cursor is closed
            // in the finally block on every path.
            if (c != null && c.getCount() > 0) {
                foundTable = true;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return foundTable;
    }

    /**
     * IF EXISTS lets every statement run whether or not the table is present. catalog_table has
     * the same name in both layouts, so this also drops a version 2 catalog table.
     */
    private void dropTablesVersion1(SQLiteDatabase db) {
        // The map tables go first because they refer to the sticker, frame and category tables
        // dropped after them.
        db.execSQL("DROP TABLE IF EXISTS category_sticker_map_table");
        db.execSQL("DROP TABLE IF EXISTS category_frame_map_table");
        db.execSQL("DROP TABLE IF EXISTS sticker_table");
        db.execSQL("DROP TABLE IF EXISTS frame_table");
        db.execSQL("DROP TABLE IF EXISTS sticker_category_table");
        db.execSQL("DROP TABLE IF EXISTS frame_category_table");
        db.execSQL("DROP TABLE IF EXISTS catalog_table");
        Log.d("SPROCKET_LOG", "CloudAssetsDbHelper:dropTablesVersion1:SUCCESS");
    }

    /**
     * Drops children before parents: assets refer to categories and catalogs, and categories refer
     * to catalogs.
     */
    private void dropTablesVersion2(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS asset_table");
        db.execSQL("DROP TABLE IF EXISTS category_table");
        db.execSQL("DROP TABLE IF EXISTS catalog_table");
        Log.d("SPROCKET_LOG", "CloudAssetsDbHelper:dropTablesVersion2:SUCCESS");
    }

    /**
     * Rebuilds the version 1 layout, used only when downgrading to version 1; all tables start
     * empty.
     */
    private void createTablesVersion1(SQLiteDatabase db) {
        // The version 1 catalog table has only an id and an update epoch and none of the version 2
        // catalog columns.
        String CREATE_CATALOG_TABLE = "CREATE TABLE " + TABLE_CATALOG + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "cloud_assets_update_epoch INTEGER)";
        db.execSQL(CREATE_CATALOG_TABLE);

        String CREATE_STICKER_CATEGORY_TABLE = "CREATE TABLE sticker_category_table (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                CATEGORY_ID + " INTEGER, " +
                NAME + " TEXT, " +
                POSITION + " INTEGER, " +
                UPDATE_DATE + " TEXT ," +
                ICON_PATH + " TEXT" +
                ")";
        db.execSQL(CREATE_STICKER_CATEGORY_TABLE);

        String CREATE_FRAME_CATEGORY_TABLE = "CREATE TABLE frame_category_table (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                CATEGORY_ID + " INTEGER, " +
                NAME + " TEXT, " +
                POSITION + " INTEGER, " +
                UPDATE_DATE + " TEXT ," +
                ICON_PATH + " TEXT" +
                ")";
        db.execSQL(CREATE_FRAME_CATEGORY_TABLE);

        String CREATE_STICKER_TABLE = "CREATE TABLE sticker_table (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                ASSET_ID + " INTEGER, " +
                NAME + " TEXT, " +
                POSITION + " INTEGER, " +
                UPDATE_DATE + " TEXT, " +
                IMAGE_UPDATE_DATE + " TEXT, " +
                THUMB_PATH + " TEXT, " +
                "sticker_path TEXT, " +
                VERSION + " INTEGER" +
                ")";
        db.execSQL(CREATE_STICKER_TABLE);

        String CREATE_FRAME_TABLE = "CREATE TABLE frame_table (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                ASSET_ID + " INTEGER, " +
                NAME + " TEXT, " +
                POSITION + " INTEGER, " +
                UPDATE_DATE + " TEXT, " +
                IMAGE_UPDATE_DATE + " TEXT, " +
                "frame_path_ldpi TEXT, " +
                "frame_path_mdpi TEXT, " +
                "frame_path_hdpi TEXT, " +
                "frame_path_xhdpi TEXT, " +
                "frame_path_xxhdpi TEXT, " +
                "frame_path_printable TEXT, " +
                VERSION + " INTEGER" +
                ")";
        db.execSQL(CREATE_FRAME_TABLE);

        // The composite primary key allows each category and sticker pair only once, and the
        // cascades remove a pairing when either side is deleted.
        String CREATE_CATEGORY_STICKER_MAP_TABLE = "CREATE TABLE category_sticker_map_table (" +
                CATEGORY_ID + " INTEGER, " +
                ASSET_ID + " INTEGER," +
                "PRIMARY KEY (" + CATEGORY_ID + ", " + ASSET_ID + ")," +
                "FOREIGN KEY (" + CATEGORY_ID + ") REFERENCES sticker_category_table (" + CATEGORY_ID + ")" + " ON DELETE CASCADE," +
                "FOREIGN KEY (" + ASSET_ID + ") REFERENCES sticker_table (" + ASSET_ID + ")" + " ON DELETE CASCADE" +
                ")";
        db.execSQL(CREATE_CATEGORY_STICKER_MAP_TABLE);

        String CREATE_CATEGORY_FRAME_MAP_TABLE = "CREATE TABLE category_frame_map_table (" +
                CATEGORY_ID + " INTEGER, " +
                ASSET_ID + " INTEGER," +
                "PRIMARY KEY (" + CATEGORY_ID + ", " + ASSET_ID + ")," +
                "FOREIGN KEY (" + CATEGORY_ID + ") REFERENCES frame_category_table (" + CATEGORY_ID + ")" + " ON DELETE CASCADE," +
                "FOREIGN KEY (" + ASSET_ID + ") REFERENCES sticker_table (" + ASSET_ID + ")" + " ON DELETE CASCADE" +
                ")";
        db.execSQL(CREATE_CATEGORY_FRAME_MAP_TABLE);
        Log.d("SPROCKET_LOG", "CloudAssetsDbHelper:createTablesVersion1:SUCCESS");
        return;
    }


    /**
     * The catalog table must exist before the category table, whose foreign key refers to it; the
     * asset table, which refers to both, is created last.
     */
    private void createTablesVersion2(SQLiteDatabase db) {
        String CREATE_CATALOG_TABLE = "CREATE TABLE " + TABLE_CATALOG + " ( " +
                CATALOG_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                CATALOG_UPDATE_EPOCH + " INTEGER, " +
                CATALOG_UPDATE_LOCALE + " TEXT, " +
                VERSION + " INTEGER, " +
                ICON_URL + " TEXT, " +
                ICON_PATH + " TEXT, " +
                CATALOG_STATE + " INTEGER" +
                ")";
        // Deleting a catalog row cascades to its categories once foreign keys are on.
        String CREATE_CATEGORY_TABLE = "CREATE TABLE " + TABLE_CATEGORY + " ( " +
                CATEGORY_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                CATEGORY_ID + " INTEGER, " +
                NAME + " TEXT, " +
                ASSET_TYPE + " INTEGER, " +
                POSITION + " INTEGER, " +
                UPDATE_DATE + " TEXT, " +
                ICON_URL + " TEXT, " +
                ICON_PATH + " TEXT, " +
                LOCALE_CODE_LIST + " TEXT, " +
                REGION_CODE_LIST + " TEXT, " +
                LANGUAGE_CODE_LIST + " TEXT, " +
                CATALOG_KEY_ID + " INTEGER, " +
                "FOREIGN KEY (" + CATALOG_KEY_ID + ") REFERENCES " + TABLE_CATALOG + " (" + CATALOG_KEY_ID + ")" + " ON DELETE CASCADE" +
                ")";
        db.execSQL(CREATE_CATALOG_TABLE);
        db.execSQL(CREATE_CATEGORY_TABLE);
        // Kept as a separate method so alterTablesVersion3to2 can recreate just the asset table
        // with the version 2 columns.
        createAssetTableVersion2(db);
        Log.d("SPROCKET_LOG", "CloudAssetsDbHelper:createTablesVersion2:SUCCESS");
        return;
    }

    private void createAssetTableVersion2(SQLiteDatabase db) {
        // An asset is deleted when either its category or its catalog is deleted, so removing a
        // catalog also clears assets whose category link is missing.
        String CREATE_ASSET_TABLE = "CREATE TABLE " + TABLE_ASSET + " ( " +
                ASSET_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                ASSET_ID + " INTEGER, " +
                NAME + " TEXT, " +
                ASSET_TYPE + " INTEGER, " +
                POSITION + " INTEGER, " +
                UPDATE_DATE + " TEXT, " +
                IMAGE_UPDATE_DATE + " TEXT, " +
                THUMB_URL + " TEXT, " +
                ASSET_URL + " TEXT, " +
                THUMB_PATH + " TEXT, " +
                ASSET_PATH + " TEXT, " +
                VERSION + " INTEGER, " +
                LOCALE_CODE_LIST + " TEXT, " +
                REGION_CODE_LIST + " TEXT, " +
                LANGUAGE_CODE_LIST + " TEXT, " +
                CATEGORY_KEY_ID_FK + " INTEGER, " +
                CATALOG_KEY_ID_FK_ASSET + " INTEGER, " +
                "FOREIGN KEY (" + CATEGORY_KEY_ID_FK + ") REFERENCES " + TABLE_CATEGORY + " (" + CATEGORY_KEY_ID + ")" + " ON DELETE CASCADE, " +
                "FOREIGN KEY (" + CATALOG_KEY_ID_FK_ASSET + ") REFERENCES " + TABLE_CATALOG + " (" + CATALOG_KEY_ID + ")" + " ON DELETE CASCADE " +
                ")";
        db.execSQL(CREATE_ASSET_TABLE);
    }

    /**
     * Added columns start as NULL in existing rows; the new-install path in onCreate runs this
     * same step.
     */
    private void alterTablesVersion2to3(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + TABLE_ASSET + " ADD COLUMN " + AURASMA_ID + " TEXT");
        db.execSQL("ALTER TABLE " + TABLE_ASSET + " ADD COLUMN " + AURASMA_PREVIEW_SCALE + " REAL");
    }

    /**
     * Adds the version 5 columns; existing rows get NULL in each new column.
     */
    private void alterTablesVersion4to5(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + TABLE_CATALOG + " ADD COLUMN " + CATALOG_UPDATE_VERSION + " TEXT");
        db.execSQL("ALTER TABLE " + TABLE_CATEGORY + " ADD COLUMN " + MIN_APP_VERSION + " TEXT");
        db.execSQL("ALTER TABLE " + TABLE_CATEGORY + " ADD COLUMN " + MAX_APP_VERSION + " TEXT");
        db.execSQL("ALTER TABLE " + TABLE_ASSET + " ADD COLUMN " + MIN_APP_VERSION + " TEXT");
        db.execSQL("ALTER TABLE " + TABLE_ASSET + " ADD COLUMN " + MAX_APP_VERSION + " TEXT");
    }

    /**
     * Adds the version 6 device type list to both categories and assets.
     */
    private void alterTablesVersion5to6(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + TABLE_CATEGORY + " ADD COLUMN " + DEVICE_TYPE_LIST + " TEXT");
        db.execSQL("ALTER TABLE " + TABLE_ASSET + " ADD COLUMN " + DEVICE_TYPE_LIST + " TEXT");
    }

    /**
     * Removes the two version 3 columns by renaming the asset table, creating a fresh version 2
     * asset table, copying the shared columns and dropping the renamed table.
     */
    private void alterTablesVersion3to2(SQLiteDatabase db) {

        // The rename must come first so the name asset_table is free when createAssetTableVersion2
        // creates the new table.
        final String ALTER_ASSETS_TABLE_SQL = "ALTER TABLE " + TABLE_ASSET + " RENAME TO table_asset_old";
        // ASSET_KEY_ID is not in the column list, so every copied row gets a new autoincrement key
        // in the new table.
        final String INSERT_ALL_ASSETS_SQL = "INSERT INTO " + TABLE_ASSET + " (" +
                ASSET_ID + ", " +
                NAME + ", " +
                ASSET_TYPE + ", " +
                POSITION + ", " +
                UPDATE_DATE + ", " +
                IMAGE_UPDATE_DATE + ", " +
                THUMB_URL + ", " +
                ASSET_URL + ", " +
                THUMB_PATH + ", " +
                ASSET_PATH + ", " +
                VERSION + ", " +
                LOCALE_CODE_LIST + ", " +
                REGION_CODE_LIST + ", " +
                LANGUAGE_CODE_LIST + ", " +
                CATEGORY_KEY_ID_FK + ", " +
                CATALOG_KEY_ID_FK_ASSET +
                ") SELECT " +
                ASSET_ID + ", " +
                NAME + ", " +
                ASSET_TYPE + ", " +
                POSITION + ", " +
                UPDATE_DATE + ", " +
                IMAGE_UPDATE_DATE + ", " +
                THUMB_URL + ", " +
                ASSET_URL + ", " +
                THUMB_PATH + ", " +
                ASSET_PATH + ", " +
                VERSION + ", " +
                LOCALE_CODE_LIST + ", " +
                REGION_CODE_LIST + ", " +
                LANGUAGE_CODE_LIST + ", " +
                CATEGORY_KEY_ID_FK + ", " +
                CATALOG_KEY_ID_FK_ASSET +
                " FROM table_asset_old";
        final String DROP_ALL_ASSETS_SQL = "DROP TABLE table_asset_old";

        db.execSQL(ALTER_ASSETS_TABLE_SQL);     // RENAME: current->old
        createAssetTableVersion2(db);           // CREATE: the version 2 asset table
        db.execSQL(INSERT_ALL_ASSETS_SQL);      // INSERT: copy the version 2 columns of all rows
        db.execSQL(DROP_ALL_ASSETS_SQL);        // DROP: the old table

    }

    /**
     * Leaves the tables empty and with the columns of version 3, which version 4 shares.
     */
    private void alterTablesVersion5to4(SQLiteDatabase db) {
        /* drop all tables and recreate them without the newer columns */
        dropTablesVersion2(db);
        createTablesVersion2(db);
        upgradeVersion2to3(db);
        return;
    }

    /**
     * Leaves the tables empty and with the version 5 columns: the version 2 tables, then the
     * version 3 columns, then the version 5 columns, with no device type list.
     */
    private void alterTablesVersion6to5(SQLiteDatabase db){
        /* drop all tables and recreate them without the newer columns */
        dropTablesVersion2(db);
        createTablesVersion2(db);
        upgradeVersion2to3(db);
        upgradeVersion4to5(db);
        return;
    }

    /**
     * Reads each column by name, so column order does not matter, but every column must exist,
     * which holds only once the schema has reached version 5.
     */
    private void setCatalogWithCursor(AssetCatalog catalog, Cursor cursor) {
        catalog.setKeyId(cursor.getLong(cursor.getColumnIndex(CATALOG_KEY_ID)));
        catalog.setUpdateEpoch(cursor.getLong(cursor.getColumnIndex(CATALOG_UPDATE_EPOCH)));
        catalog.setUpdateLocale(cursor.getString(cursor.getColumnIndex(CATALOG_UPDATE_LOCALE)));
        catalog.setVersion(cursor.getInt(cursor.getColumnIndex(VERSION)));
        catalog.setIconUrl(cursor.getString(cursor.getColumnIndex(ICON_URL)));
        catalog.setIconPath(cursor.getString(cursor.getColumnIndex(ICON_PATH)));
        catalog.setCatalogState(cursor.getInt(cursor.getColumnIndex(CATALOG_STATE)));
        catalog.setUpdateVersion(cursor.getString(cursor.getColumnIndex(CATALOG_UPDATE_VERSION)));
        return;
    }

    /**
     * The icon url and path are put only when non-null, so an update keeps the stored value
     * instead of writing NULL over it; the other fields are always written.
     */
    private void setValuesWithCatalog(ContentValues values, AssetCatalog catalog) {
        values.put(CATALOG_UPDATE_EPOCH, catalog.getUpdateEpoch());
        values.put(CATALOG_UPDATE_LOCALE, catalog.getUpdateLocale());
        values.put(VERSION, catalog.getVersion());
        if (catalog.getIconUrl() != null) {
            values.put(ICON_URL, catalog.getIconUrl());
        }
        if (catalog.getIconPath() != null) {
            values.put(ICON_PATH, catalog.getIconPath());
        }
        values.put(CATALOG_STATE, catalog.getCatalogState());
        values.put(CATALOG_UPDATE_VERSION, catalog.getUpdateVersion());
        return;
    }

    /**
     * Turns one category row into the given object; the caller picks the subclass that matches the
     * row's asset type.
     */
    private void setCategoryWithCursor(AssetCategory category, Cursor cursor) {
        category.setKeyId(cursor.getLong(cursor.getColumnIndex(CATEGORY_KEY_ID)));
        category.setId(cursor.getInt(cursor.getColumnIndex(CATEGORY_ID)));
        category.setTitle(cursor.getString(cursor.getColumnIndex(NAME)));
        // The stored int is turned back into an AssetType by AssetType.fromInt, the counterpart of
        // the toInt call in setValuesWithCategory.
        category.setAssetType(AssetType.fromInt(cursor.getInt(cursor.getColumnIndex(ASSET_TYPE))));
        category.setPosition(cursor.getInt(cursor.getColumnIndex(POSITION)));
        category.setUpdatedAt(cursor.getString(cursor.getColumnIndex(UPDATE_DATE)));
        category.setIconUrl(cursor.getString(cursor.getColumnIndex(ICON_URL)));
        category.setIconPath(cursor.getString(cursor.getColumnIndex(ICON_PATH)));
        category.setLocaleList(cursor.getString(cursor.getColumnIndex(LOCALE_CODE_LIST)));
        category.setRegionList(cursor.getString(cursor.getColumnIndex(REGION_CODE_LIST)));
        category.setLanguageList(cursor.getString(cursor.getColumnIndex(LANGUAGE_CODE_LIST)));
        // Read through CATALOG_KEY_ID, which names the same column as CATALOG_KEY_ID_FK used when
        // writing.
        category.setCatalogKeyId(cursor.getLong(cursor.getColumnIndex(CATALOG_KEY_ID)));
        category.setMinAppVersion(cursor.getString(cursor.getColumnIndex(MIN_APP_VERSION)));
        category.setMaxAppVersion(cursor.getString(cursor.getColumnIndex(MAX_APP_VERSION)));
        category.setDeviceTypeList(cursor.getString(cursor.getColumnIndex(DEVICE_TYPE_LIST)));
        return;
    }

    /**
     * Icon url and path follow the same keep-if-null rule as the catalog; the locale, region,
     * language, version range and device type lists are always written, so a null in the object
     * clears the column on update.
     */
    private void setValuesWithCategory(ContentValues values, AssetCategory category) {
        values.put(CATEGORY_ID, category.getId());
        values.put(NAME, category.getTitle());
        // The category's asset type must not be null, as toInt is called on it directly.
        values.put(ASSET_TYPE, category.getAssetType().toInt());
        values.put(POSITION, category.getPosition());
        values.put(UPDATE_DATE, category.getUpdatedAt());
        if (category.getIconUrl() != null) {
            values.put(ICON_URL, category.getIconUrl());
        }
        if (category.getIconPath() != null) {
            values.put(ICON_PATH, category.getIconPath());
        }
        values.put(LOCALE_CODE_LIST, category.getLocaleList());
        values.put(REGION_CODE_LIST, category.getRegionList());
        values.put(LANGUAGE_CODE_LIST, category.getLanguageList());
        // The caller has to set the catalog key first; saveCatalog does this for each category
        // before saving it.
        values.put(CATALOG_KEY_ID_FK, category.getCatalogKeyId());
        values.put(MIN_APP_VERSION, category.getMinAppVersion());
        values.put(MAX_APP_VERSION, category.getMaxAppVersion());
        values.put(DEVICE_TYPE_LIST, category.getDeviceTypeList());
        return;
    }

    /**
     * Turns one asset row into the given object; the caller picks Sticker, Frame or Template from
     * the type it queried for.
     */
    private void setAssetWithCursor(Asset asset, Cursor cursor) {
        asset.setKeyId(cursor.getLong(cursor.getColumnIndex(ASSET_KEY_ID)));
        asset.setId(cursor.getInt(cursor.getColumnIndex(ASSET_ID)));
        asset.setAssetImageFileName(cursor.getString(cursor.getColumnIndex(NAME)));
        asset.setAssetType(AssetType.fromInt(cursor.getInt(cursor.getColumnIndex(ASSET_TYPE))));
        asset.setPosition(cursor.getInt(cursor.getColumnIndex(POSITION)));
        asset.setUpdatedAt(cursor.getString(cursor.getColumnIndex(UPDATE_DATE)));
        asset.setAssetImageUpdatedAt(cursor.getString(cursor.getColumnIndex(IMAGE_UPDATE_DATE)));
        asset.setVersionNum(cursor.getInt(cursor.getColumnIndex(VERSION)));
        asset.setThumbUrl(cursor.getString(cursor.getColumnIndex(THUMB_URL)));
        asset.setAssetUrl(cursor.getString(cursor.getColumnIndex(ASSET_URL)));
        asset.setThumbPath(cursor.getString(cursor.getColumnIndex(THUMB_PATH)));
        asset.setAssetPath(cursor.getString(cursor.getColumnIndex(ASSET_PATH)));
        asset.setLocaleList(cursor.getString(cursor.getColumnIndex(LOCALE_CODE_LIST)));
        asset.setRegionList(cursor.getString(cursor.getColumnIndex(REGION_CODE_LIST)));
        asset.setLanguageList(cursor.getString(cursor.getColumnIndex(LANGUAGE_CODE_LIST)));
        // Both keys are read through the parent tables' key names, which equal the foreign-key
        // column names used when writing.
        asset.setCategoryKeyId(cursor.getLong(cursor.getColumnIndex(CATEGORY_KEY_ID)));
        asset.setCatalogKeyId(cursor.getLong(cursor.getColumnIndex(CATALOG_KEY_ID)));
        asset.setAurasmaId(cursor.getString(cursor.getColumnIndex(AURASMA_ID)));
        asset.setAurasmaPreviewScale(cursor.getFloat(cursor.getColumnIndex(AURASMA_PREVIEW_SCALE)));
        asset.setMinAppVersion(cursor.getString(cursor.getColumnIndex(MIN_APP_VERSION)));
        asset.setMaxAppVersion(cursor.getString(cursor.getColumnIndex(MAX_APP_VERSION)));
        asset.setDeviceTypeList(cursor.getString(cursor.getColumnIndex(DEVICE_TYPE_LIST)));
        return;
    }

    /**
     * The thumb and asset urls and paths are put only when non-null, so an update keeps file paths
     * stored earlier; the version range and device type list are always written.
     */
    private void setValuesWithAsset(ContentValues values, Asset asset) {
        values.put(ASSET_ID, asset.getId());
        values.put(NAME, asset.getAssetImageFileName());
        values.put(ASSET_TYPE, asset.getAssetType().toInt());
        values.put(POSITION, asset.getPosition());
        values.put(UPDATE_DATE, asset.getUpdatedAt());
        values.put(IMAGE_UPDATE_DATE, asset.getAssetImageUpdatedAt());
        values.put(VERSION, asset.getVersionNum());
        if (asset.getThumbUrl() != null) {
            values.put(THUMB_URL, asset.getThumbUrl());
        }
        if (asset.getAssetUrl() != null) {
            values.put(ASSET_URL, asset.getAssetUrl());
        }
        if (asset.getThumbPath() != null) {
            values.put(THUMB_PATH, asset.getThumbPath());
        }
        if (asset.getAssetPath() != null) {
            values.put(ASSET_PATH, asset.getAssetPath());
        }
        values.put(LOCALE_CODE_LIST, asset.getLocaleList());
        values.put(REGION_CODE_LIST, asset.getRegionList());
        values.put(LANGUAGE_CODE_LIST, asset.getLanguageList());
        values.put(CATEGORY_KEY_ID_FK, asset.getCategoryKeyId());
        values.put(CATALOG_KEY_ID_FK_ASSET, asset.getCatalogKeyId());
        // The two AURASMA columns are written only together and only when the asset reports such
        // metadata; otherwise an update leaves the stored pair unchanged.
        if (asset.hasAurasmaMetadata()) {
            values.put(AURASMA_ID, asset.getAurasmaId());
            values.put(AURASMA_PREVIEW_SCALE, asset.getAurasmaPreviewScale());
        }

        values.put(MIN_APP_VERSION,asset.getMinAppVersion());
        values.put(MAX_APP_VERSION,asset.getMaxAppVersion());
        values.put(DEVICE_TYPE_LIST,asset.getDeviceTypeList());
        return;
    }



    /**
     * With a null database the method opens its own readable connection and closes it at the end;
     * with a given one it leaves it open for the caller. query is used as the LIMIT clause, and
     * rows come newest first by key, so a limit of "1" gives the most recent catalog in that
     * state.
     */
    private List<AssetCatalog> getCatalogsWithState(Integer state, String query, SQLiteDatabase database) {
        boolean closeDatabase = (database == null);
        List<AssetCatalog> catalogs = new ArrayList<>();
        Cursor cursor = null;
        try {
            database = (closeDatabase) ? getReadableDatabase() : database;
            // Errors are logged and whatever was read so far is returned, so a failure looks the
            // same as having fewer or no matching catalogs.
            cursor = database.query(TABLE_CATALOG, null, CATALOG_STATE + "=?", new String[]{String.valueOf(state)}, null, null, CATALOG_KEY_ID + " DESC" , query);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    AssetCatalog catalog = new AssetCatalog();
                    setCatalogWithCursor(catalog, cursor);
                    catalogs.add(catalog);
                }
            }
        } catch (Exception errorException) {
            Log.e(TAG, "CloudAssetsDbHelper:getCatalogsWithState:FAILED:" + errorException.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (closeDatabase && database != null) {
                database.close();
            }
        }
        return catalogs;
    }

    /**
     * Passes no limit, so every inactive catalog is returned, newest first; a null database makes
     * the lookup open and close its own connection.
     */
    public List<AssetCatalog> getInactiveCatalogs(SQLiteDatabase database) {
        return getCatalogsWithState(AssetCatalogState.INACTIVE.toInt(), null, database);
    }

    /**
     * Returns the most recently added catalog in the INCOMPLETE state, or null when there is none
     * or the query fails.
     */
    public AssetCatalog getIncompleteCatalog() {
        return getIncompleteCatalog(null);
    }

    private AssetCatalog getIncompleteCatalog(SQLiteDatabase database) {
        List<AssetCatalog> catalogs = getCatalogsWithState(AssetCatalogState.INCOMPLETE.toInt(), "1", database);
        if (catalogs.size() > 0) {
            return catalogs.get(0);
        }
        return null;
    }

    /**
     * Returns the most recently added catalog in the CURRENT state, or null when there is none or
     * the query fails.
     */
    public AssetCatalog getCurrentCatalog() {
        return getCurrentCatalog(null);
    }

    private AssetCatalog getCurrentCatalog(SQLiteDatabase database) {
        List<AssetCatalog> catalogs = getCatalogsWithState(AssetCatalogState.CURRENT.toInt(), "1", database);
        if (catalogs.size() > 0) {
            return catalogs.get(0);
        }
        return null;
    }

    /**
     * Deletes only the catalog row; its categories and assets go with it through ON DELETE
     * CASCADE, which works because onOpen turned foreign keys on. Errors are logged and not
     * thrown, so the surrounding transaction still commits.
     */
    private void deleteCatalog(Long id, SQLiteDatabase database) {
        try {
            database.delete(TABLE_CATALOG, CATALOG_KEY_ID + "=?", new String[]{String.valueOf(id)});
            Log.d(TAG, "CloudAssetsDbHelper:deleteCatalog:" + id);
        } catch (Exception errorException) {
            Log.e(TAG, "CloudAssetsDbHelper:deleteCatalog:FAILED:" + errorException.getMessage());
        }
    }

    /**
     * The query must have exactly three placeholders in this order: the value being counted, then
     * the CURRENT state, then the INCOMPLETE state. On any failure the count stays 0.
     */
    private int countRows(String queryString, String queryValue, SQLiteDatabase database) {
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = database.rawQuery(queryString, new String[]{queryValue, String.valueOf(AssetCatalogState.CURRENT.toInt()), String.valueOf(AssetCatalogState.INCOMPLETE.toInt())});
            if (cursor != null) {
                // count(*) always returns one row, so the first row holds the count.
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }
        } catch (Exception errorException) {
            Log.e(TAG, "CloudAssetsDbHelper:countRows:FAILED:" + errorException.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Counts catalogs in the CURRENT or INCOMPLETE state that use this icon path.
     */
    private int countCatalogsWithIcon(String path, SQLiteDatabase database) {
        String queryString = "select count(*) from catalog_table where icon_path=? and (catalog_state=? or catalog_state=?)";
        return countRows(queryString, path, database);
    }

    /**
     * Joins categories to their catalog on catalog_key_id so that only categories of current or
     * incomplete catalogs are counted.
     */
    private int countCategoriesWithIcon(String path, SQLiteDatabase database) {
        String queryString = "select count(*) from catalog_table as a, category_table as b where a.catalog_key_id=b.catalog_key_id and b.icon_path=? and (a.catalog_state=? or a.catalog_state=?)";
        return countRows(queryString, path, database);
    }

    /**
     * Counts assets of current or incomplete catalogs with this thumbnail path, using the same
     * catalog join.
     */
    private int countAssetsWithThumb(String path, SQLiteDatabase database) {
        String queryString = "select count(*) from catalog_table as a, asset_table as b where a.catalog_key_id=b.catalog_key_id and b.thumb_path=? and (a.catalog_state=? or a.catalog_state=?)";
        return countRows(queryString, path, database);
    }

    /**
     * Counts assets of current or incomplete catalogs with this asset file path.
     */
    private int countAssetsWithAsset(String path, SQLiteDatabase database) {
        String queryString = "select count(*) from catalog_table as a, asset_table as b where a.catalog_key_id=b.catalog_key_id and b.asset_path=? and (a.catalog_state=? or a.catalog_state=?)";
        return countRows(queryString, path, database);
    }

    /**
     * Saves the catalog, and with saveAssets its whole tree, in one transaction; if any row fails,
     * endTransaction runs without setTransactionSuccessful, every row is rolled back and null is
     * returned. Key ids already set on the objects before the failure stay set in memory.
     */
    public Long saveCatalog(AssetCatalog catalog, boolean saveAssets) {
        Long id = null;
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
            database.beginTransaction();
            try {
                id = saveCatalog(catalog, saveAssets, database);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } catch (Exception errorException) {
            Log.e(TAG, "CloudAssetsDbHelper:saveCatalog:FAILED:" + errorException.getMessage());
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return id;
    }

    /**
     * Updates the row when the catalog already has a key, otherwise inserts it and stores the new
     * key on the object. With saveAssets the key is then passed down: a new catalog inserted with
     * key 7 gives each category catalog key 7, and saveCategory gives each of its assets catalog
     * key 7 and the category's own key.
     */
    private Long saveCatalog(AssetCatalog catalog, boolean saveAssets, SQLiteDatabase database) {
        ContentValues values = new ContentValues();
        setValuesWithCatalog(values, catalog);
        Long id = catalog.getKeyId();
        if (id != null) {
            // An update with a key that has no row changes nothing and does not fall back to an
            // insert.
            database.update(TABLE_CATALOG, values, CATALOG_KEY_ID + "=?", new String[]{String.valueOf(id)});
        } else {
            // insertOrThrow throws on failure instead of returning -1, so the caller's transaction
            // rolls back.
            id = database.insertOrThrow(TABLE_CATALOG, null, values);
            catalog.setKeyId(id);
        }
        Log.d(TAG, "CloudAssetsDbHelper:saveCatalog:" + id + "/" + catalog.getCatalogState());
        // Categories are saved after the catalog so the catalog key exists before any child row
        // refers to it.
        if (id != null && saveAssets) {
            for (StickerCategory category : catalog.getStickerCategories()) {
                category.setCatalogKeyId(id);
                saveCategory(category, saveAssets, database);
            }
            for (FrameCategory category : catalog.getFrameCategories()) {
                category.setCatalogKeyId(id);
                saveCategory(category, saveAssets, database);
            }
            for (TemplateCategory category : catalog.getTemplateCategories()) {
                category.setCatalogKeyId(id);
                saveCategory(category, saveAssets, database);
            }
        }
        return id;
    }


    /**
     * Fills the catalog's sticker, frame and template category lists, each with its assets, from
     * the rows stored under its key; the catalog's own fields are not read again. On failure the
     * error is logged and the lists may stay unfilled.
     */
    public void loadCatalog(AssetCatalog catalog) {
        SQLiteDatabase database = null;
        try {
            database = getReadableDatabase();
            loadCatalog(catalog, database);
        } catch (Exception errorException) {
            Log.e("SPROCKET_LOG", "CloudAssetsDbHelper:loadCatalog:FAILED:" + errorException);
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    private void loadCatalog(AssetCatalog catalog, SQLiteDatabase database) {
        catalog.setStickerCategories(getStickerCategories(catalog.getKeyId(), database));
        catalog.setFrameCategories(getFrameCategories(catalog.getKeyId(), database));
        catalog.setTemplateCategories(getTemplateCategories(catalog.getKeyId(), database));
    }

    /**
     * Saves one category, and with saveAssets its assets, in its own transaction; the catalog key
     * must already be set on the category. Returns the category key, or null if anything failed
     * and was rolled back.
     */
    public Long saveCategory(AssetCategory category, boolean saveAssets) {
        Long id = null;
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
            database.beginTransaction();
            try {
                id = saveCategory(category, saveAssets, database);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } catch (Exception errorException) {
            Log.e(TAG, "CloudAssetsDbHelper:saveCategory:FAILED:" + errorException.getMessage());
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return id;
    }

    /**
     * Writes the category row the same way saveCatalog does, then chooses the asset list by asset
     * type: STICKER and FRAME cast to their subclasses and any other type is taken as a template
     * category, so the object must be the subclass that matches its type.
     */
    private Long saveCategory(AssetCategory category, boolean saveAssets, SQLiteDatabase database) {
        ContentValues values = new ContentValues();
        setValuesWithCategory(values, category);
        Long id = category.getKeyId();
        if (id != null) {
            database.update(TABLE_CATEGORY, values, CATEGORY_KEY_ID + "=?", new String[]{String.valueOf(id)});
        } else {
            id = database.insertOrThrow(TABLE_CATEGORY, null, values);
            category.setKeyId(id);
        }
        Log.d(TAG, "CloudAssetsDbHelper:saveCategory:" + category.getCatalogKeyId() + "," + id + "/" + category.getAssetType().toInt() + ":" + category.getTitle());
        if (id != null && saveAssets) {
            if (category.getAssetType() == AssetType.STICKER) {
                for (Sticker asset : ((StickerCategory) category).getStickers()) {
                    // Each asset gets the category's catalog key and the category's own key before
                    // it is written, so its foreign keys point at existing rows.
                    asset.setCatalogKeyId(category.getCatalogKeyId());
                    asset.setCategoryKeyId(id);
                    saveAsset(asset, database);
                }
            }
            else if (category.getAssetType() == AssetType.FRAME) {
                for (Frame asset : ((FrameCategory) category).getFrames()) {
                    asset.setCatalogKeyId(category.getCatalogKeyId());
                    asset.setCategoryKeyId(id);
                    saveAsset(asset, database);
                }
            }

            else {
                for (Template asset : ((TemplateCategory) category).getTemplates()) {
                    asset.setCatalogKeyId(category.getCatalogKeyId());
                    asset.setCategoryKeyId(id);
                    saveAsset(asset, database);
                }
            }
        }
        return id;
    }

    /**
     * Saves one asset row with its own connection and no surrounding transaction; returns the
     * asset key, or null when the write failed. Its catalog and category keys must already be set.
     */
    public Long saveAsset(Asset asset) {
        Long id = null;
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
            id = saveAsset(asset, database);
            if (database != null) {
                database.close();
            }
        } catch (Exception errorException) {
            Log.e(TAG, "CloudAssetsDbHelper:saveAsset:FAILED:" + errorException.getMessage());
        } finally {
            if (database != null) {
                database.close();
            }
        }
        if (database != null) {
            try {
                database.endTransaction();
            } catch (Exception ignored) {
            }
        }
        if (database != null) {
            database.close();
        }
        return id;
    }

    /**
     * Updates by key when the asset has one, otherwise inserts it and records the new key; the
     * parent keys come from the object as set by the caller.
     */
    private Long saveAsset(Asset asset, SQLiteDatabase database) {
        ContentValues values = new ContentValues();
        setValuesWithAsset(values, asset);
        Long id = asset.getKeyId();
        if (id != null) {
            database.update(TABLE_ASSET, values, ASSET_KEY_ID + "=?", new String[]{String.valueOf(id)});
        } else {
            id = database.insertOrThrow(TABLE_ASSET, null, values);
            asset.setKeyId(id);
        }
        Log.d(TAG, "CloudAssetsDbHelper:saveAsset:" + asset.getCatalogKeyId() + "," + asset.getCategoryKeyId() + "," + id + "/" + asset.getAssetType().toInt() + ":" + asset.getAssetImageFileName());
        return id;
    }

    /**
     * Loads the categories of one catalog and one type in position order and fills each with its
     * assets by a further query on the same connection, so reading one type of a catalog with N
     * categories takes N plus one queries. On error the categories read so far are returned.
     */
    private List<AssetCategory> getCategories(Long catalogId, AssetType type, SQLiteDatabase database) {
        List<AssetCategory> categories = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.query(TABLE_CATEGORY, null, CATALOG_KEY_ID + "=? and " + ASSET_TYPE + "=?", new String[]{String.valueOf(catalogId), String.valueOf(type.toInt())}, null, null, ORDER_BY_POSITION);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // The subclass is chosen from the requested type, which is what lets the typed
                    // wrappers below cast each result.
                    if (type == AssetType.STICKER) {
                        StickerCategory category = new StickerCategory();
                        setCategoryWithCursor(category, cursor);
                        category.setStickers(getStickers(category.getKeyId(),database));
                        categories.add(category);
                    }
                    else if (type == AssetType.FRAME)
                    {
                        FrameCategory category = new FrameCategory();
                        setCategoryWithCursor(category, cursor);
                        category.setFrames(getFrames(category.getKeyId(),database));
                        categories.add(category);
                    }
                    else {
                        TemplateCategory category = new TemplateCategory();
                        setCategoryWithCursor(category, cursor);
                        category.setTemplates(getTemplates(category.getKeyId(), database));
                        categories.add(category);
                    }
                }
            }
        } catch (Exception errorException) {
            Log.e(TAG, "CloudAssetsDbHelper:getCategories:FAILED:" + errorException.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return categories;
    }

    /**
     * The cast holds because getAssets creates a Template for every row when asked for
     * AssetType.TEMPLATE.
     */
    private List<Template> getTemplates(Long categoryId, SQLiteDatabase database) {
        List<Template> templates = new ArrayList<Template>();
        for (Asset asset : getAssets(categoryId, AssetType.TEMPLATE, database)) {
            templates.add((Template) asset);
        }
        return templates;
    }

    /**
     * Finds an asset of the given type whose stored name is name plus an extension; returns null
     * when none matches or the lookup fails.
     */
    public Asset getAssetByName(String name, AssetType type) {
        Asset asset = null;
        SQLiteDatabase database = null;
        try {
            database = getReadableDatabase();
            asset = getAssetByName(name, type, database);
        } catch (Exception errorException) {
            Log.e("SPROCKET_LOG", "CloudAssetsDbHelper:getAssetByName:FAILED:" + errorException);
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return asset;
    }

    /**
     * The LIKE pattern name plus ".%" first narrows the rows to names that begin with name and a
     * dot, then each candidate is checked in Java and the first one that passes is returned.
     */
    private Asset getAssetByName(String name, AssetType type, SQLiteDatabase database) {
        Asset asset = null;
        Cursor cursor = null;
        try {
            // SQLite LIKE ignores ASCII case by default while the equals checks below do not, so
            // for name "Heart" a stored "heart.png" passes the query but is rejected. The query is
            // not limited to any catalog or catalog state.
            cursor = database.query(TABLE_ASSET, null, NAME + " like ? and " + ASSET_TYPE + "=?", new String[]{name + ".%", String.valueOf(type.toInt())}, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    if (type == AssetType.STICKER) {
                        asset = new Sticker();
                    }
                    else if (type == AssetType.FRAME)
                    {
                        asset = new Frame();
                    }

                    else
                    {
                        asset = new Template();
                    }
                    setAssetWithCursor(asset, cursor);
                    // A candidate is kept only if its stored name, or that name passed through
                    // FileUtil.getFileNameWithoutExtension, equals name exactly; otherwise asset
                    // is reset to null so a loop that finds no match returns null.
                    if (name.equals(asset.getAssetImageFileName()) || name.equals(FileUtil.getFileNameWithoutExtension(asset.getAssetImageFileName()))) {
                        break;
                    }
                    else {
                        asset = null;
                    }
                }
            }
        } catch (Exception errorException) {
            Log.e(TAG, "CloudAssetsDbHelper:getAssetByName:FAILED:" + errorException.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return asset;
    }


    /**
     * The cast holds because getCategories creates a TemplateCategory for every row when asked for
     * AssetType.TEMPLATE.
     */
    private List<TemplateCategory> getTemplateCategories(Long catalogId, SQLiteDatabase database) {
        List<TemplateCategory> categories = new ArrayList<TemplateCategory>();
        for (AssetCategory category : getCategories(catalogId, AssetType.TEMPLATE, database)) {
            categories.add((TemplateCategory) category);
        }
        return categories;
    }


    /**
     * The cast holds because getCategories creates a StickerCategory for each row of type STICKER.
     */
    private List<StickerCategory> getStickerCategories(Long catalogId, SQLiteDatabase database) {
        List<StickerCategory> categories = new ArrayList<>();
        for (AssetCategory category : getCategories(catalogId, AssetType.STICKER, database)) {
            categories.add((StickerCategory) category);
        }
        return categories;
    }


    /**
     * The cast holds because getCategories creates a FrameCategory for each row of type FRAME.
     */
    private List<FrameCategory> getFrameCategories(Long catalogId, SQLiteDatabase database) {
        List<FrameCategory> categories = new ArrayList<>();
        for (AssetCategory category : getCategories(catalogId, AssetType.FRAME, database)) {
            categories.add((FrameCategory) category);
        }
        return categories;
    }

    /**
     * Reads the assets of one category key and type in position order, creating the subclass that
     * matches the type; any type other than STICKER or FRAME produces Template objects. On error
     * the assets read so far are returned.
     */
    private List<Asset> getAssets(Long categoryId, AssetType type, SQLiteDatabase database) {
        List<Asset> assets = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.query(TABLE_ASSET, null, CATEGORY_KEY_ID_FK + "=? and " + ASSET_TYPE + "=?", new String[]{String.valueOf(categoryId), String.valueOf(type.toInt())}, null, null, ORDER_BY_POSITION);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    if(type==AssetType.STICKER)
                    {
                        Sticker asset = new Sticker();
                        setAssetWithCursor(asset, cursor);
                        assets.add(asset);
                    }
                    else if(type==AssetType.FRAME)
                    {
                        Frame asset = new Frame();
                        setAssetWithCursor(asset, cursor);
                        assets.add(asset);
                    }
                    else
                    {
                        Template asset = new Template();
                        setAssetWithCursor(asset, cursor);
                        assets.add(asset);
                    }
                }
            }
        } catch (Exception errorException) {
            Log.e(TAG, "CloudAssetsDbHelper:getAssets:FAILED:" + errorException.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return assets;
    }

    /**
     * The cast holds because getAssets creates a Sticker for every row of type STICKER.
     */
    private List<Sticker> getStickers(Long categoryId, SQLiteDatabase database) {
        List<Sticker> stickers = new ArrayList<>();
        for (Asset asset : getAssets(categoryId,AssetType.STICKER, database)) {
            stickers.add((Sticker) asset);
        }
        return stickers;
    }

    /**
     * The cast holds because getAssets creates a Frame for every row of type FRAME.
     */
    private List<Frame> getFrames(Long categoryId, SQLiteDatabase database) {
        List<Frame> frames = new ArrayList<>();
        for (Asset asset : getAssets(categoryId,AssetType.FRAME, database)) {
            frames.add((Frame) asset);
        }
        return frames;
    }


    /**
     * Unlike getAssetByName this needs an exact name match, and it returns the first matching
     * sticker row from any catalog whatever its state, or null when none is found.
     */
    public Sticker getStickerByName(String name) {
        Sticker asset = null;
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = getReadableDatabase();
            cursor = database.query(TABLE_ASSET, null, NAME + "=? and " + ASSET_TYPE + "=?", new String[]{name, String.valueOf(AssetType.STICKER.toInt())}, null, null, null, "1");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                asset = new Sticker();
                setAssetWithCursor(asset, cursor);
            }
        } catch (Exception errorException) {
            Log.e(TAG, "CloudAssetsDbHelper:getStickerByName:FAILED:" + errorException.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return asset;
    }

    /**
     * Exact-name lookup like getStickerByName, for frames; rows from any catalog can match and
     * null is returned when none does.
     */
    public Frame getFrameByName(String name) {
        Frame asset = null;
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = getReadableDatabase();
            cursor = database.query(TABLE_ASSET, null, NAME + "=? and " + ASSET_TYPE + "=?", new String[]{name, String.valueOf(AssetType.FRAME.toInt())}, null, null, null, "1");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                asset = new Frame();
                setAssetWithCursor(asset, cursor);
            }
        } catch (Exception errorException) {
            Log.e(TAG, "CloudAssetsDbHelper:getFrameByName:FAILED:" + errorException.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return asset;
    }


    /**
     * Looks up a category by its catalog-data id within one catalog key and asset type; returns
     * null when none exists or the lookup fails.
     */
    public AssetCategory getCategoryById(Long catalogId, AssetType type, Integer id) {
        AssetCategory category = null;
        SQLiteDatabase database = null;
        try {
            database = getReadableDatabase();
            category = getCategoryById(catalogId, type, id, database);
        } catch (Exception errorException) {
            Log.e("SPROCKET_LOG", "CloudAssetsDbHelper:getCategoryById:FAILED:" + errorException);
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return category;
    }

    /**
     * Unlike getCategories, this leaves the returned category's asset list unfilled; only the
     * category row itself is read.
     */
    private AssetCategory getCategoryById(Long catalogId, AssetType type, Integer id, SQLiteDatabase database) {
        AssetCategory category = null;
        Cursor cursor = null;
        try {
            cursor = database.query(TABLE_CATEGORY, null, CATALOG_KEY_ID + "=? and " + ASSET_TYPE + "=? and " + CATEGORY_ID + "=?", new String[]{String.valueOf(catalogId), String.valueOf(type.toInt()), String.valueOf(id)}, null, null, null, "1");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                if(type == AssetType.STICKER)
                {
                    category=new StickerCategory();
                }
                else if(type == AssetType.FRAME)
                {
                    category=new FrameCategory();
                }
                else
                {
                    category=new TemplateCategory();
                }

                setCategoryWithCursor(category, cursor);
            }
        } catch (Exception errorException) {
            Log.e(TAG, "CloudAssetsDbHelper:getCategoryById:FAILED:" + errorException.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return category;
    }

    /**
     * Looks up an asset by its catalog-data id within one catalog key and asset type; returns null
     * when none exists or the lookup fails.
     */
    public Asset getAssetById(Long catalogId, AssetType type, Integer id) {
        Asset asset = null;
        SQLiteDatabase database = null;
        try {
            database = getReadableDatabase();
            asset = getAssetById(catalogId, type, id, database);
        } catch (Exception errorException) {
            Log.e("SPROCKET_LOG", "CloudAssetsDbHelper:getAssetById:FAILED:" + errorException);
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return asset;
    }

    /**
     * The catalog key narrows the match to one catalog, since the same ASSET_ID can be stored once
     * per catalog.
     */
    private Asset getAssetById(Long catalogId, AssetType type, Integer id, SQLiteDatabase database) {
        Asset asset = null;
        Cursor cursor = null;
        try {
            cursor = database.query(TABLE_ASSET, null, CATALOG_KEY_ID + "=? and " + ASSET_TYPE + "=? and " + ASSET_ID + "=?", new String[]{String.valueOf(catalogId), String.valueOf(type.toInt()), String.valueOf(id)}, null, null, null, "1");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                if(type==AssetType.STICKER)
                {
                    asset = new Sticker();
                }
                else if(type==AssetType.FRAME)
                {
                    asset=new Frame();
                }
                else
                {
                    asset = new Template();
                }
                setAssetWithCursor(asset, cursor);
            }
        } catch (Exception errorException) {
            Log.e(TAG, "CloudAssetsDbHelper:getAssetById:FAILED:" + errorException.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return asset;
    }


    /**
     * Returns the template categories, with their assets, of the newest CURRENT catalog; the list
     * is empty when there is no such catalog or the read fails.
     */
    public List<TemplateCategory> getCurrentTemplateCategories() {
        List<TemplateCategory> categories = new ArrayList<>();
        SQLiteDatabase database = null;
        try {
            database = getReadableDatabase();
            categories = getCurrentTemplateCategories(database);
        } catch (Exception errorException) {
            Log.e("SPROCKET_LOG", "CloudAssetsDbHelper:getCurrentTemplateCategories:FAILED:" + errorException);
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return categories;
    }

    /**
     * The current catalog and its categories are read on the same connection, so the catalog
     * lookup does not open or close one of its own.
     */
    private List<TemplateCategory> getCurrentTemplateCategories(SQLiteDatabase database) {
        List<TemplateCategory> categories = new ArrayList<>();
        AssetCatalog catalog = getCurrentCatalog(database);
        if (catalog != null) {
            categories = getTemplateCategories(catalog.getKeyId(), database);
        }
        return categories;
    }


    /**
     * Returns the frame categories, with their frames, of the newest INCOMPLETE catalog, or an
     * empty list.
     */
    public List<FrameCategory> getIncompleteFrameCategories() {
        List<FrameCategory> categories = new ArrayList<>();
        SQLiteDatabase database = null;
        try {
            database = getReadableDatabase();
            categories = getIncompleteFrameCategories(database);
        } catch (Exception errorException) {
            Log.e("SPROCKET_LOG", "CloudAssetsDbHelper:getIncompleteFrameCategories:FAILED:" + errorException);
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return categories;
    }

    private List<FrameCategory> getIncompleteFrameCategories(SQLiteDatabase database) {
        List<FrameCategory> categories = new ArrayList<>();
        AssetCatalog catalog = getIncompleteCatalog(database);
        if (catalog != null) {
            categories = getFrameCategories(catalog.getKeyId(), database);
        }
        return categories;
    }

    /**
     * Returns the frame categories, with their frames, of the newest CURRENT catalog, or an empty
     * list.
     */
    public List<FrameCategory> getCurrentFrameCategories() {
        List<FrameCategory> categories = new ArrayList<>();
        SQLiteDatabase database = null;
        try {
            database = getReadableDatabase();
            categories = getCurrentFrameCategories(database);
        } catch (Exception errorException) {
            Log.e("SPROCKET_LOG", "CloudAssetsDbHelper:getCurrentFrameCategories:FAILED:" + errorException);
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return categories;
    }

    private List<FrameCategory> getCurrentFrameCategories(SQLiteDatabase database) {
        List<FrameCategory> categories = new ArrayList<>();
        AssetCatalog catalog = getCurrentCatalog(database);
        if (catalog != null) {
            categories = getFrameCategories(catalog.getKeyId(), database);
        }
        return categories;
    }

    /**
     * Returns the sticker categories, with their stickers, of the newest INCOMPLETE catalog, or an
     * empty list.
     */
    public List<StickerCategory> getIncompleteStickerCategories() {
        List<StickerCategory> categories = new ArrayList<>();
        SQLiteDatabase database = null;
        try {
            database = getReadableDatabase();
            categories = getIncompleteStickerCategories(database);
        } catch (Exception errorException) {
            Log.e("SPROCKET_LOG", "CloudAssetsDbHelper:getIncompleteStickerCategories:FAILED:" + errorException);
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return categories;
    }

    private List<StickerCategory> getIncompleteStickerCategories(SQLiteDatabase database) {
        List<StickerCategory> categories = new ArrayList<>();
        AssetCatalog catalog = getIncompleteCatalog(database);
        if (catalog != null) {
            categories = getStickerCategories(catalog.getKeyId(), database);
        }
        return categories;
    }

    /**
     * Returns the sticker categories, with their stickers, of the newest CURRENT catalog, or an
     * empty list.
     */
    public List<StickerCategory> getCurrentStickerCategories() {
        List<StickerCategory> categories = new ArrayList<>();
        SQLiteDatabase database = null;
        try {
            database = getReadableDatabase();
            categories = getCurrentStickerCategories(database);
        } catch (Exception errorException) {
            Log.e("SPROCKET_LOG", "CloudAssetsDbHelper:getCurrentStickerCategories:FAILED:" + errorException);
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return categories;
    }

    private List<StickerCategory> getCurrentStickerCategories(SQLiteDatabase database) {
        List<StickerCategory> categories = new ArrayList<>();
        AssetCatalog catalog = getCurrentCatalog(database);
        if (catalog != null) {
            categories = getStickerCategories(catalog.getKeyId(), database);
        }
        return categories;
    }

    /**
     * Writes the key columns of every catalog, category and asset row to the debug log as three
     * messages, one per table, all read on one connection.
     */
    public void logTables() {
        SQLiteDatabase database = getReadableDatabase();

        Cursor cursor = database.query(TABLE_CATALOG, null, null, null, null, null, null, null);
        String logText = "LOGTABLES";
        logText += "\n\rCatalogs, catalog id, state";
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                logText += "\n\r"
                        + cursor.getLong(cursor.getColumnIndex(CATALOG_KEY_ID))
                        + "," + cursor.getInt(cursor.getColumnIndex(CATALOG_STATE));
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        cursor = database.query(TABLE_CATEGORY, null, null, null, null, null, null, null);
        // Logs the catalog text built above; the string is then reset for the categories.
        Log.d(TAG, logText);
        logText = "LOGTABLES";
        logText += "\n\rCategories, catalog id, category id, asset type, name";
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                logText += "\n"
                        + cursor.getLong(cursor.getColumnIndex(CATALOG_KEY_ID))
                        + "," + cursor.getInt(cursor.getColumnIndex(CATEGORY_KEY_ID))
                        + "," + cursor.getInt(cursor.getColumnIndex(ASSET_TYPE))
                        + "," + cursor.getString(cursor.getColumnIndex(NAME));
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        cursor = database.query(TABLE_ASSET, null, null, null, null, null, null, null);
        Log.d(TAG, logText);
        logText = "LOGTABLES";
        logText += "\n\rAssets, catalog id, category id, asset id, asset type, name";
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                logText += "\n\r"
                        + cursor.getLong(cursor.getColumnIndex(CATALOG_KEY_ID))
                        + "," + cursor.getInt(cursor.getColumnIndex(CATEGORY_KEY_ID))
                        + "," + cursor.getLong(cursor.getColumnIndex(ASSET_KEY_ID))
                        + "," + cursor.getInt(cursor.getColumnIndex(ASSET_TYPE))
                        + "," + cursor.getString(cursor.getColumnIndex(NAME));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        database.close();

        Log.d(TAG, logText);
        return;
    }

    /**
     * Callback through which deleteInactiveCatalogs hands over the file paths it has decided to
     * remove; the caller does the file deletion itself.
     */
    public interface DeleteFilePaths {

        public void deleteFilePaths(String... paths);

    }

    /**
     * Works in two phases: first, in one write transaction, it loads each inactive catalog's tree,
     * records its icon, thumbnail and asset paths and deletes the catalog, whose children go by
     * cascade; then, only if that transaction committed, it passes to the delegate each recorded
     * path that no CURRENT or INCOMPLETE catalog still uses.
     */
    public void deleteInactiveCatalogs(DeleteFilePaths delegate) {

        List<String> catalogIconPaths = new ArrayList<>();
        List<String> categoryIconPaths = new ArrayList<>();
        List<String> assetThumbPaths = new ArrayList<>();
        List<String> assetAssetPaths = new ArrayList<>();

        SQLiteDatabase database = null;
        // Set only after setTransactionSuccessful, so file deletion is skipped whenever the row
        // deletion may have been rolled back.
        boolean deleted = false;

        try {
            database = getWritableDatabase();
            database.beginTransaction();

            for(AssetCatalog catalog: getInactiveCatalogs(database)){
                // The tree has to be loaded before deleteCatalog runs, since the cascade removes
                // the very rows these paths are read from.
                loadCatalog(catalog, database);

                // catalog icon paths
                catalogIconPaths.add(catalog.getIconPath());

                for(StickerCategory category: catalog.getStickerCategories()){
                    // category icon paths
                    categoryIconPaths.add(category.getIconPath());

                    for(Asset asset: category.getStickers()){
                        // asset paths
                        assetThumbPaths.add(asset.getThumbPath());
                        assetAssetPaths.add(asset.getAssetPath());
                    }
                }

                for(FrameCategory category: catalog.getFrameCategories()){
                    categoryIconPaths.add(category.getIconPath());

                    for(Asset asset: category.getFrames()){
                        assetThumbPaths.add(asset.getThumbPath());
                        assetAssetPaths.add(asset.getAssetPath());
                    }
                }

                for(TemplateCategory category: catalog.getTemplateCategories()){
                    categoryIconPaths.add(category.getIconPath());

                    for(Asset asset: category.getTemplates()){
                        assetThumbPaths.add(asset.getThumbPath());
                        assetAssetPaths.add(asset.getAssetPath());
                    }
                }

                // Deleting inside the loop is fine because each catalog's tree was read into
                // memory just above.
                deleteCatalog(catalog.getKeyId(), database);
            }
            database.setTransactionSuccessful();
            deleted = true;

        } catch (Exception errorException) {
            Log.e("SPROCKET_LOG", "CloudAssetsDbHelper:deleteInactiveCatalogs:FAILED:" + errorException);
        } finally {
            if (database != null) {
                // Commits only if setTransactionSuccessful was reached; after any exception every
                // catalog deletion in the loop is rolled back together.
                database.endTransaction();
                database.close();
            }
        }

        // If the rows could not be removed, no file is deleted, since the rows still refer to
        // them.
        if(!deleted){
            return;
        }

        // delete only the files no longer referenced by a current or incomplete catalog
        try {
            // A new connection is opened because the earlier one was closed; the deleted catalogs'
            // rows are gone now, so they no longer add to the counts.
            database = getReadableDatabase();
            if(!catalogIconPaths.isEmpty()){
                for(final String path: catalogIconPaths) {
                    // A path is kept while any current or incomplete catalog still uses it: if an
                    // inactive and a current catalog share one icon file, the count is 1 and the
                    // file stays. The same path can be collected more than once, so the delegate
                    // may be called again for a file it has already deleted.
                    if(countCatalogsWithIcon(path, database) == 0){
                        delegate.deleteFilePaths(path);
                    }
                }
            }
            if(!categoryIconPaths.isEmpty()){
                for(final String path: categoryIconPaths) {
                    if(countCategoriesWithIcon(path, database) == 0){
                        delegate.deleteFilePaths(path);
                    }
                }
            }
            if(!assetThumbPaths.isEmpty()){
                for(final String path: assetThumbPaths) {
                    if(countAssetsWithThumb(path, database) == 0){
                        delegate.deleteFilePaths(path);
                    }
                }
            }
            if(!assetAssetPaths.isEmpty()){
                for(final String path: assetAssetPaths) {
                    if(countAssetsWithAsset(path, database) == 0){
                        delegate.deleteFilePaths(path);
                    }
                }
            }

        } catch (Exception errorException) {
            // An error here stops the remaining file deletions, while the catalog rows stay
            // deleted.
            Log.e("SPROCKET_LOG", "CloudAssetsDbHelper:deleteInactiveCatalogs:deleteFilePaths:FAILED:" + errorException);
        } finally {
            if (database != null) {
                database.close();
            }
        }

        return;
    }


}
