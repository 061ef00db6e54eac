/*
 * Room DAO declaring the write, trim and read operations on stored search suggestions.
 */
package app.search;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface SearchSuggestionDao {

    /**
     * Updates all.
     */
    @Update
    void insert(SearchSuggestion... suggestions);

    /**
     * Keeps the four rows with the highest _id and deletes the rest; LIMIT -1 removes the row cap.
     * Returns the number of rows deleted.
     */
    @Query("DELETE FROM searchSuggestion WHERE _id IN (SELECT _id FROM searchSuggestion ORDER BY _id DESC LIMIT -1 OFFSET 4)")
    int trimSuggestions();

    /**
     * Removes all.
     */
    @Delete
    void delete(SearchSuggestion... clients);

    /**
     * Inserts or replaces all.
     */
    @Insert(onConflict = 1)
    void insertOrReplace(SearchSuggestion... clients);

    /**
     * Gets all.
     */
    @Query("SELECT * FROM searchSuggestion")
    List<SearchSuggestion> getAll();
}
