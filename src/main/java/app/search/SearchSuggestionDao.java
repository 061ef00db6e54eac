package app.search;

import b.a0.f_2;
import b.a0.s;
import b.a0.s0;
import b.a0.z;

import java.util.List;

@b.a0.b_2
public interface SearchSuggestionDao {

    /**
     * Updates all.
     */
    @s0
    void insert(SearchSuggestion... suggestions);

    /**
     * Keeps the four rows with the highest ids and deletes the rest. LIMIT -1 means no upper bound
     * after the offset. Returns the number of deleted rows.
     */
    @z("DELETE FROM searchSuggestion WHERE _id IN (SELECT _id FROM searchSuggestion ORDER BY _id DESC LIMIT -1 OFFSET 4)")
    int trimSuggestions();

    /**
     * Removes all.
     */
    @f_2
    void delete(SearchSuggestion... clients);

    /**
     * Inserts or replaces all.
     */
    @s(onConflict = 1)
    void insertOrReplace(SearchSuggestion... clients);

    /**
     * Gets all.
     */
    @z("SELECT * FROM searchSuggestion")
    List<SearchSuggestion> getAll();
}
