package app.search2;

import com.norlenex.nubo.feature.search.SearchViewWithSuggestions;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Returns the same list it received, after sortByTimestampDesc. It holds no state, so the one
 * shared INSTANCE serves every stream.
 */
public final class SuggestionsMapper implements Function<List<String>, List<String>> {

    public static final SuggestionsMapper INSTANCE = new SuggestionsMapper();

    @Override
    public List<String> apply(List<String> suggestions) throws Exception {
        SearchViewWithSuggestions.sortByTimestampDesc(suggestions);
        return suggestions;
    }
}
