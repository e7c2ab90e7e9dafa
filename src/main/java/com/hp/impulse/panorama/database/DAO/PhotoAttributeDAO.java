package com.hp.impulse.panorama.database.DAO;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.hp.impulse.panorama.model.entities.PhotoAttributeEntity;

@Dao
public interface PhotoAttributeDAO {

    /**
     * Inserts a {@link PhotoAttributeEntity} into the table.
     *
     * @param photo a {@link PhotoAttributeEntity}.
     */
    @Insert
    void insert(PhotoAttributeEntity photo);

    /**
     * Deletes a {@link PhotoAttributeEntity} from the table.
     *
     * @param photo a {@link PhotoAttributeEntity}.
     */
    @Delete
    void delete(PhotoAttributeEntity photo);

    /**
     * Deletes all {@link PhotoAttributeEntity}s.
     */
    @Query("DELETE FROM photo_attribute")
    void deleteAll();

    /**
     * Returns one row, or null when the table is empty. With no ORDER BY, which row comes back is
     * not fixed.
     */
    @Query("SELECT * FROM photo_attribute LIMIT 1")
    PhotoAttributeEntity getOne();

    /**
     * Number of stored rows; 0 on an empty table.
     */
    @Query("SELECT COUNT() FROM photo_attribute")
    int count();

}
