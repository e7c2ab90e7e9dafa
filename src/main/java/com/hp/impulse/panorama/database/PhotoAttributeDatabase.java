/*
 * Provides a Room database holding PhotoAttributeEntity rows, exposed as a single shared instance.
 * Its public methods hand each request to the generated DAO. Room rejects queries on the main
 * thread unless that is enabled, and this builder does not enable it, so callers must use a
 * background thread.
 */
package com.hp.impulse.panorama.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.hp.impulse.panorama.database.DAO.PhotoAttributeDAO;
import com.hp.impulse.panorama.model.entities.PhotoAttributeEntity;

@Database(entities = {PhotoAttributeEntity.class}, exportSchema = false, version = 1)
public abstract class PhotoAttributeDatabase extends RoomDatabase {

    // Room generates the body of this method at compile time.
    abstract PhotoAttributeDAO photoAttributeDAO();

    private static final String DATABASE_NAME = "photoatribute_db";
    private static PhotoAttributeDatabase instance;

    // Only the context from the first call is used to build the database; later calls return the
    // same instance whatever context they pass.
    public static PhotoAttributeDatabase getDatabase(Context context) {
        if (null == instance) {
            instance = Room.databaseBuilder(context, PhotoAttributeDatabase.class, DATABASE_NAME).build();
        }

        return instance;
    }

    public PhotoAttributeEntity getOne(){
        return photoAttributeDAO().getOne();
    }

    public int count(){
        return photoAttributeDAO().count();
    }

    // Builds a new entity from the arguments, passed in the same order, and hands it to the DAO
    // insert.
    public void insert(String name, int photoOrientation, int numOfCopies, int photoTileOrientation, int timestampSelectionOrientation, float zoom, float timeStampResizeTrans, long timeStamp, boolean isTimeStampDelete) {
        PhotoAttributeEntity photoAttributeEntity = new PhotoAttributeEntity(name, photoOrientation, numOfCopies, photoTileOrientation, timestampSelectionOrientation, zoom, timeStampResizeTrans, timeStamp, isTimeStampDelete);

        photoAttributeDAO().insert(photoAttributeEntity);
    }

    public void delete(PhotoAttributeEntity photoAttributeEntity) {
        photoAttributeDAO().delete(photoAttributeEntity);
    }

    public void deleteAll() {
        photoAttributeDAO().deleteAll();
    }
}
