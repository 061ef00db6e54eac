/*
 * A search box combined with a horizontal strip of previously submitted queries that are kept in a
 * database. Typed text, submitted text and focus changes are published through three subjects for
 * callers to observe, and typed text is debounced. The suggestion adapter is created only after
 * the SearchView is first laid out, because each item's width comes from the measured width.
 * refreshSuggestions runs the DAO's trim, reads all rows, sorts them newest first and pushes the
 * query strings into the adapter. When suggestions are enabled, submitting saves the query and
 * reloads the list, and a focus change refreshes the list and then shows or hides it.
 */
package com.norlenex.nubo.feature.search;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.norlenex.nubo.R;
import com.norlenex.nubo.data.search.SearchSuggestionDatabase;

import app.log.AppLog;
import app.search.SearchSuggestion;
import app.databinding.SearchWidgetBinding;
import app.search2.SpacingItemDecoration;
import app.search2.SuggestionAdapter;
import app.util2.ColorUtils;
import app.util2.KeyboardUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SearchViewWithSuggestions extends ConstraintLayout {
	private static final String TAG = "SearchViewWithSuggestio";
	/**
	 * Number of suggestion items that share the SearchView's width in onWidthMeasured.
	 */
	private static final int SPAN_COUNT = 4;
	private static final float TEXT_SIZE_SP = 14f;
	private static final int DEBOUNCE_MS = 300;

	private SearchWidgetBinding binding;
	/**
	 * Null until onWidthMeasured runs after the first layout pass.
	 */
	private SuggestionAdapter adapter;
	private int itemSpacing;

	private final PublishSubject<String> querySubject = PublishSubject.create();
	private final PublishSubject<String> submitSubject = PublishSubject.create();
	private final PublishSubject<Boolean> focusSubject = PublishSubject.create();
	/**
	 * Defaults to false. It gates saving on submit and the focus-driven refresh, but not the
	 * initial load in onWidthMeasured.
	 */
	private boolean suggestionsEnabled;


	public SearchViewWithSuggestions(Context context) {
		super(context);
		initView();
	}

	public SearchViewWithSuggestions(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public SearchViewWithSuggestions(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private Completable clearSuggestionsAsync() {
		return Completable.fromAction(this::clearDatabase);
	}

	private Single<List<SearchSuggestion>> loadSuggestions() {
		return Single.create(this::queryAllSuggestions);
	}

	private Completable refreshSuggestions() {
		// The trim and the read run on the computation scheduler. Sorting, mapping and
		// adapter.setSuggestions run on the main thread after observeOn. For example, rows with
		// queryMs 100 "a", 300 "b" and 200 "c" reach the adapter as ["b","c","a"].
		return clearSuggestionsAsync()
				.andThen(loadSuggestions()
						.observeOn(AndroidSchedulers.mainThread()))
				.map(SearchViewWithSuggestions::sortByTimestampDesc)
				.map(suggestions -> {
					List<String> queries = new ArrayList<>(suggestions.size());
					for (SearchSuggestion suggestion : suggestions) {
						queries.add(suggestion.getQuery());
					}
					return queries;
				})
				.flatMapCompletable(this::saveSuggestions)
				.subscribeOn(Schedulers.computation());
	}

	private Single<Integer> observeWidth(View view) {
		return Single.create(new SingleOnSubscribe<Integer>() {
			@Override
			public void subscribe(final SingleEmitter<Integer> emitter) throws Exception {
				// Emits the width once, on the first global layout, and then unregisters so later
				// layouts do not emit again.
				final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Re-fetches the observer from the view, because the captured one may no
						// longer be alive by the time this runs.
						view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						emitter.onSuccess(view.getWidth());
					}
				};

				ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
				// addOnGlobalLayoutListener throws IllegalStateException on a dead observer, so
				// the catch retries with the view's current observer.
				try {
					viewTreeObserver.addOnGlobalLayoutListener(layoutListener);
				} catch (IllegalStateException e) {
					AppLog.logError(TAG, "ViewTreeObserver is invalid", e);
					view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
				}
			}
		});
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// attachToParent is true, so the layout is inflated directly into this ConstraintLayout.
		binding = DataBindingUtil.inflate(inflater, R.layout.layout_search_widget, this, true);
		// Must be set before setupRecyclerView, which uses it for the item decoration and later
		// for the width calculation.
		itemSpacing = getResources().getDimensionPixelOffset(R.dimen.standard_8dp);
		setupSearchView();
		setupRecyclerView();
	}

	private void setupSearchView() {
		binding.viewSearchWidget.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				submitSubject.onNext(query.trim());

				if (suggestionsEnabled) {
					saveQuery(query.trim());
				}

				// Hide the keyboard
				KeyboardUtils.hideKeyboard(getContext());
				// Returning true marks the submit as handled, so SearchView does not perform its
				// default search action.
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				querySubject.onNext(newText.trim());
				return true;
			}
		});
		binding.viewSearchWidget.setOnQueryTextFocusChangeListener((v, hasFocus) -> onFocusChanged(v, hasFocus));

		EditText editText = binding.viewSearchWidget.findViewById(R.id.search_src_text);
		editText.setHintTextColor(ColorUtils.getColor(R.color.cool_gray));
		editText.setTextColor(ColorUtils.getColor(R.color.cool_gray));
		editText.setTextSize(TEXT_SIZE_SP);
	}

	private void onWidthMeasured(int searchViewWidth) {
		// Integer division is used. For example, a width of 1080 px with 16 px spacing gives 1080
		// / 4 - 16 = 254 px per item.
		int adaptedItemWidth = (searchViewWidth / SPAN_COUNT) - itemSpacing;
		adapter = new SuggestionAdapter(adaptedItemWidth);
		adapter.getSelections().
				observeOn(AndroidSchedulers.mainThread())
				.subscribe(this::applySuggestionQuery,
						e -> AppLog.logError(TAG, "Failure in search suggestions", e));
		binding.recyclerSearchSuggestions.setAdapter(adapter);

		// This initial load happens whether or not suggestionsEnabled is set.
		refreshSuggestions()
				.subscribeOn(Schedulers.computation())
				.subscribe();
	}

	private void setupRecyclerView() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
		binding.recyclerSearchSuggestions.setLayoutManager(layoutManager);
		binding.recyclerSearchSuggestions.addItemDecoration(new SpacingItemDecoration(itemSpacing));

		// The adapter exists only after this single emission.
		observeWidth(binding.viewSearchWidget)
				.subscribe(this::onWidthMeasured);
	}

	private void clearDatabase() throws Exception {
		SearchSuggestionDatabase.getInstance(getContext()).searchSuggestionDao().trimSuggestions();
	}

	private void queryAllSuggestions(SingleEmitter<List<SearchSuggestion>> emitter) throws Exception {
		emitter.onSuccess(SearchSuggestionDatabase.getInstance(getContext()).searchSuggestionDao().getAll());
	}

	public static List<SearchSuggestion> sortByTimestampDesc(List<SearchSuggestion> searchSuggestions) throws Exception {
		// The arguments are swapped to get descending order. Long.compare avoids the overflow a
		// subtraction could cause. The list passed in is sorted in place.
		Collections.sort(searchSuggestions, (x, y) -> Long.compare(y.getQueryMs(), x.getQueryMs()));
		return searchSuggestions;
	}

	private void updateListVisibility(boolean hasFocus) throws Exception {
		setListVisibility(hasFocus);
	}

	private void onFocusChanged(View v, boolean hasFocus) {
		if (this.suggestionsEnabled) {
			// Visibility changes only after the refresh completes, and losing focus sets the list
			// to GONE. The focus event itself is published immediately.
			refreshSuggestions()
					.subscribe(() -> updateListVisibility(hasFocus));
		}

		focusSubject.onNext(hasFocus);
	}

	private void applySuggestionQuery(String query) throws Exception {
		// Passing true fires onQueryTextSubmit, so a tapped suggestion goes to submitSubject and,
		// when enabled, is saved again with a new timestamp.
		binding.viewSearchWidget.setQuery(query, true);
	}

	private void saveSuggestion(String searchQuery, CompletableEmitter emitter) throws Exception {
		SearchSuggestionDatabase.getInstance(getContext())
				.searchSuggestionDao()
				.insertOrReplace(new SearchSuggestion(searchQuery, System.currentTimeMillis()));

		emitter.onComplete();
	}

	private void showSuggestionList() throws Exception {
		setListVisibility(true);
	}

	private void reloadSuggestions() throws Exception {
		refreshSuggestions()
				.subscribe(() -> showSuggestionList());
	}

	private void saveSuggestionList(List<String> suggestions, CompletableEmitter emitter) throws Exception {
		// Runs on the main thread because of the observeOn in refreshSuggestions.
		adapter.setSuggestions(suggestions);
		emitter.onComplete();
	}

	private void saveQuery(String searchQuery) {
		// Queries are trimmed before they arrive here, so input of only spaces, such as "   ",
		// lands in this branch and nothing is saved.
		if (searchQuery.isEmpty()) {
			AppLog.logWtf(TAG, "Search query is empty");
		} else {
			// Once the insert completes, reloadSuggestions refreshes the adapter and makes the
			// list visible.
			Completable.create(e -> saveSuggestion(searchQuery, e))
					.subscribeOn(Schedulers.computation())
					.doOnComplete(() -> reloadSuggestions())
					.subscribe();
		}
	}

	private Completable saveSuggestions(final List<String> suggestions) {
		return Completable.create(e -> saveSuggestionList(suggestions, e));
	}

	private void setListVisibility(boolean isVisible) {
		binding.recyclerSearchSuggestions.setVisibility(isVisible ? VISIBLE : GONE);
	}

	public String getLatestQuery() {
		return binding.viewSearchWidget.getQuery().toString();
	}

	public Observable<Boolean> getOnFocusedSubjectObservable() {
		return focusSubject;
	}

	public Observable<String> getOnQueryChangedObservable() {
		// Each call builds a new debounced stream. Typing "c", "ca" and "cat" within 300 ms emits
		// only "cat". Adding a trailing space trims back to "cat", and distinctUntilChanged drops
		// that repeat.
		return querySubject.debounce(DEBOUNCE_MS, TimeUnit.MILLISECONDS)
				.distinctUntilChanged();
	}

	public Observable<String> getOnQuerySubmitObservable() {
		return submitSubject;
	}

	public void setQueryText(String queryText) {
		// Passing false means no submit event, but the text-change listener still pushes the text
		// into querySubject.
		binding.viewSearchWidget.setQuery(queryText, false);
	}

	/**
	 * Sets the searchable configuration of the given component on the SearchView
	 *
	 * @param requesterName Name of the calling instance
	 */
	public void setComponentName(ComponentName requesterName) {
		// associate the searchable configuration with the SearchView
		SearchManager searchManager = (SearchManager) getContext().getSystemService(Context.SEARCH_SERVICE);
		// getSystemService can return null; in that case the searchable configuration is left as
		// it was.
		if (searchManager != null) {
			binding.viewSearchWidget.setSearchableInfo(
					searchManager.getSearchableInfo(requesterName));
		}
	}

	public void setHintText(String hintText) {
		binding.viewSearchWidget.setQueryHint(hintText);
	}

	public void setSuggestionsEnabled(boolean isEnabled) {
		suggestionsEnabled = isEnabled;
	}
}
