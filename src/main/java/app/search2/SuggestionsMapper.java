/*
 * Rx mapping step that passes a list of search suggestions to
 * SearchViewWithSuggestions.sortByTimestampDesc and returns the same list object; the class holds
 * no state, so the shared INSTANCE serves every use.
 */
package app.search2;

import com.norlenex.nubo.feature.search.SearchViewWithSuggestions;

import app.search.SearchSuggestion;

import io.reactivex.functions.Function;

import java.util.List;

public final class SuggestionsMapper implements Function<List<SearchSuggestion>, List<SearchSuggestion>> {

    public static final SuggestionsMapper INSTANCE = new SuggestionsMapper();

    @Override
    public List<SearchSuggestion> apply(List<SearchSuggestion> suggestions) throws Exception {
        SearchViewWithSuggestions.sortByTimestampDesc(suggestions);
        return suggestions;
    }
}
