package app.search;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * The unique index allows one row per query text, so saving a repeated query conflicts with its
 * existing row.
 */
@Entity(indices = {@Index(value = "_query", unique = true)})
public class SearchSuggestion {
    @PrimaryKey(autoGenerate = true)
    private int suggestionId;

    private final String query;

    private final long queryMs;

    public SearchSuggestion(String query, long queryMs) {
        this.query = query;
        this.queryMs = queryMs;
    }

    public int getSuggestionId() {
        return suggestionId;
    }

    public String getQuery() {
        return query;
    }

    public long getQueryMs() {
        return queryMs;
    }

    public void setSuggestionId(int suggestionId) {
        this.suggestionId = suggestionId;
    }
}
