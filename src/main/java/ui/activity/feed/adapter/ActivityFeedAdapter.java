/*
 * Backs a RecyclerView activity feed of CameraEvent rows, with sticky day headers and a
 * fast-scroll section label. swapItems replaces the event list and triggers a full rebind.
 * onBindViewHolder fills the timestamp and title, then bindEventViews shows the download state and
 * either a tinted type icon or a snapshot loaded through Picasso. The loadedEvents map, keyed by
 * event id, records events whose snapshot finished or finally failed, so later binds leave their
 * placeholder alone and reattaches do not reload them. Each holder's isBound flag is raised on
 * bind or attach and dropped on detach, and image callbacks touch a holder only while it is
 * raised.
 */
package ui.activity.feed.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.widget.ImageViewCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.data.model.events.CameraEvent;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import app.log.AppLog;
import app.databinding.RowActivityFeedBinding;
import app.feed.listener.FeedActionListener;
import app.feed.holder.HeaderViewHolder;
import app.feed.holder.BindingViewHolder;
import timezone.TimeFormat;
import app.util2.DateFormats;
import app.util2.ColorUtils;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import org.joda.time.format.DateTimeFormatter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityFeedAdapter extends RecyclerView.Adapter<BindingViewHolder> implements StickyRecyclerHeadersAdapter<HeaderViewHolder>,
FastScrollRecyclerView.SectionedAdapter {

	private static final String TAG = "ActivityFeedAdapter";

	/**
	 * 86,400,000 ms; the int product stays below the int limit of about 2.147 billion before it is
	 * widened to long.
	 */
	private static final long ONE_DAY_MILLIS = 1000 * 60 * 60 * 24;
	/**
	 * Day-month-year key used only to compare calendar days: two times that fall on the same local
	 * day format to the same eight digits. The fixed locale keeps the keys independent of device
	 * settings.
	 */
	private static final SimpleDateFormat DATE_KEY_FORMAT = new SimpleDateFormat("ddMMyyyy", Locale.US);

	private final List<CameraEvent> events;
	/**
	 * Event id mapped to TRUE once its snapshot has loaded or has failed for good; an absent id
	 * counts as not yet settled, because it is read with FALSE as the default.
	 */
	private final LongSparseArray<Boolean> loadedEvents;
	private final Context context;
	private final FeedActionListener listener;
	private final DateTimeFormatter dateTimeFormatter;
	/**
	 * System date format, used for headers of events older than yesterday.
	 */
	private final DateFormat timeFormat;
	private final Picasso picasso;
	/**
	 * Month and day formats for the fast-scroll label, in the device's default locale.
	 */
	private SimpleDateFormat monthFormat;
	private SimpleDateFormat dayFormat;

	public ActivityFeedAdapter(@NonNull Context context,
							   @NonNull FeedActionListener listener) {
		// Copy-on-write, so readers never hit a concurrent modification while swapItems replaces
		// the contents.
		this.events = new CopyOnWriteArrayList<>();
		this.loadedEvents = new LongSparseArray<>();
		this.context = context;
		this.listener = listener;
        picasso = M2Application.getPicassoHolder().getPicasso();
		dateTimeFormatter = TimeFormat.getDateTimeFormatter();
		monthFormat = new SimpleDateFormat("MMMM", Locale.getDefault());
		dayFormat = new SimpleDateFormat("dd", Locale.getDefault());
		timeFormat = DateFormats.getSystemDateFormat(context);
		// getItemId returns event ids, so RecyclerView can match rows to the same events across
		// notifyDataSetChanged.
		setHasStableIds(true);
	}

	/**
	 * Final fallback after both load attempts fail: cancels anything still tagged with this URL,
	 * shows the no-snapshot image on a gray background, and marks the event settled so bind and
	 * reattach stop treating it as pending.
	 */
	private void resetSnapshot(String eventImageUrl, BindingViewHolder holder, CameraEvent event) {
		picasso.cancelTag(eventImageUrl);
		holder.binding.imageEventPlaceholder.setVisibility(View.VISIBLE);
		holder.binding.imageEventPlaceholder.setBackgroundResource(R.drawable.bg_event_snapshot_light_gray);
		holder.binding.imageEventPlaceholder.setImageResource(R.drawable.no_snap);
		holder.binding.imageEventPlaceholder.clearColorFilter();
		loadedEvents.put(event.getEventId(), Boolean.TRUE);
	}

	private void clearHolder(BindingViewHolder holder) {
		picasso.cancelRequest(holder.binding.imageEventSnapshot);
		holder.binding.rowActivityFeedDownloadButtonContainer.setVisibility(View.GONE);
		holder.binding.rowActivityFeedSdCardView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Fills a row as a camera status entry rather than an event. Connected shows Reconnected with
	 * a troubleshooting image; disconnected shows Offline with a white-tinted camera-offline icon
	 * on red.
	 */
	private void bindConnectionState(BindingViewHolder holder, boolean connected, String cameraName) {
		clearHolder(holder);
		resetTextColors(holder);
		holder.binding.textCameraName.setVisibility(View.VISIBLE);
		holder.binding.textCameraName.setText(cameraName);
		holder.binding.textEventDesc.setVisibility(View.VISIBLE);
		// Reserves two text lines for the status description.
		holder.binding.textEventDesc.setLines(2);
		if (connected) {
			holder.binding.textEventDesc.setText(context.getString(R.string.Reconnected));
			holder.binding.imageEventPlaceholder.setBackgroundResource(R.drawable.bg_event_snapshot_light);
			holder.binding.imageEventPlaceholder.setImageResource(R.drawable.troubleshoot_feed);
		} else {
			holder.binding.textEventDesc.setText(context.getString(R.string.Offline));
			holder.binding.imageEventPlaceholder.setBackgroundResource(R.drawable.bg_event_snapshot_red);
			holder.binding.imageEventPlaceholder.setImageResource(R.drawable.ic_camera_offline);
			ImageViewCompat.setImageTintList(holder.binding.imageEventPlaceholder, ColorStateList.valueOf(ColorUtils.getColor(R.color.white)));
		}
		holder.binding.imageEventPlaceholder.clearColorFilter();
	}

	/**
	 * Maps the event's download status onto the three progress views: the circle with the current
	 * progress while Downloading, the completion mark when Completed, and nothing for NotStarted
	 * or Error. Any other status leaves the views as the recycled row had them.
	 */
	private void bindDownloadProgress(CameraEvent event, BindingViewHolder holder) {
		// Show download progress
		switch (event.getDownloadProgress().getStatus()) {
			case Downloading:
				holder.binding.rowActivityFeedDownloadButtonCompleteView.setVisibility(View.GONE);
				holder.binding.rowActivityFeedDownloadCircleView.setVisibility(View.VISIBLE);
				holder.binding.rowActivityFeedDownloadCircleCenterImageView.setVisibility(View.VISIBLE);
				Resources resources = context.getResources();
				// The progress arc is drawn in the light color over a transparent background.
				holder.binding.rowActivityFeedDownloadCircleView.setColors(resources.getColor(R.color.light),
					resources.getColor(android.R.color.transparent));
				holder.binding.rowActivityFeedDownloadCircleView.setProgress(event.getDownloadProgress().getProgress());
				break;
			case Completed:
				holder.binding.rowActivityFeedDownloadButtonCompleteView.setVisibility(View.VISIBLE);
				holder.binding.rowActivityFeedDownloadCircleView.setVisibility(View.GONE);
				holder.binding.rowActivityFeedDownloadCircleCenterImageView.setVisibility(View.GONE);
				break;
			case NotStarted:
			case Error:
				holder.binding.rowActivityFeedDownloadButtonCompleteView.setVisibility(View.GONE);
				holder.binding.rowActivityFeedDownloadCircleView.setVisibility(View.GONE);
				holder.binding.rowActivityFeedDownloadCircleCenterImageView.setVisibility(View.GONE);
				break;
			default:
		}
	}

	/**
	 * pir, vmd and audio events show a fixed icon. Every other type string, including unknown
	 * ones, loads a snapshot, with one retry allowed.
	 */
	private void bindEventIcon(CameraEvent event, BindingViewHolder holder) {

		switch (event.getType()) {
			case "pirDetected":
				bindIconSnapshot(holder, R.drawable.ic_infrared_event);
				break;
			case "vmdDetected":
				bindIconSnapshot(holder, R.drawable.ic_motion_event);
				break;
			case "audioDetected":
			case "audioCategorized":
				bindIconSnapshot(holder, R.drawable.ic_sound_event);
				break;
			default:
				loadSnapshot(holder, event, true);
				break;
		}
	}

	private void bindEventText(CameraEvent event, BindingViewHolder holder) {
		holder.binding.textEventName.setText(event.getDisplayName());
		holder.binding.textCameraName.setText(event.getCameraName());
	}

	private void bindIconSnapshot(BindingViewHolder holder, @DrawableRes int drawableResId) {
		holder.binding.imageEventPlaceholder.setVisibility(View.VISIBLE);
		holder.binding.imageEventPlaceholder.setBackgroundResource(R.drawable.bg_event_snapshot_light_gray);
		holder.binding.imageEventPlaceholder.setImageResource(drawableResId);
		// SRC_ATOP paints the light color only over the icon's opaque pixels, so the icon keeps
		// its shape.
		holder.binding.imageEventPlaceholder.setColorFilter(ColorUtils.getColor(R.color.light),
        PorterDuff.Mode.SRC_ATOP);
	}

	/**
	 * Restores the default text styling, in case an earlier bind of this recycled holder changed
	 * it.
	 */
	private void resetTextColors(BindingViewHolder holder) {
		holder.binding.textEventTimestamp.setTypeface(null, Typeface.NORMAL);
		holder.binding.textEventTimestamp.setTextColor(ColorUtils.getColor(android.R.color.black));
		holder.binding.textEventName.setTextColor(ColorUtils.getColor(R.color.cool_gray));
		holder.binding.textEventDesc.setTextColor(ColorUtils.getColor(R.color.cool_gray));
	}

	/**
	 * Last step of a row bind. It shows the name and camera, hides the description, shows the
	 * download and more controls, then fills text, progress and image in that order. The light
	 * name color set here replaces the cool gray set earlier in onBindViewHolder.
	 */
	private void bindEventViews(CameraEvent event, BindingViewHolder holder) {
		holder.binding.textEventName.setVisibility(View.VISIBLE);
		holder.binding.textCameraName.setVisibility(View.VISIBLE);
		holder.binding.textEventDesc.setVisibility(View.GONE);
		holder.binding.rowActivityFeedDownloadButtonContainer.setVisibility(View.VISIBLE);
		holder.binding.moreView.setVisibility(View.VISIBLE);
		holder.binding.textEventName.setTextColor(ColorUtils.getColor(R.color.light));
		bindEventText(event, holder);
		bindDownloadProgress(event, holder);
		bindEventIcon(event, holder);
	}

	/**
	 * Loads the event's image URL into the snapshot view, tagged with the URL so resetSnapshot can
	 * cancel it by tag. On success while bound, the placeholder is hidden and the event is marked
	 * settled. On the first error (tryAgain true) it calls itself once more with false; a second
	 * failure while bound falls back to resetSnapshot. The callback holds this holder and event,
	 * so it checks isBound before touching views.
	 */
	private void loadSnapshot(BindingViewHolder holder, CameraEvent event, boolean tryAgain) {
		String eventImageUrl = M2Application.getApiV24Client().getImageUrl(event.getEventId());
		picasso.load(eventImageUrl)
			.placeholder(R.color.light_gray)
			.fit()
			.tag(eventImageUrl)
			.into(holder.binding.imageEventSnapshot, new Callback() {
				@Override
				public void onSuccess() {
					if (holder.isBound) {
						holder.binding.imageEventPlaceholder.setVisibility(View.GONE);
						loadedEvents.put(event.getEventId(), Boolean.TRUE);
					}
				}

				@Override
				public void onError() {
					if (tryAgain) {
						loadSnapshot(holder, event, false);
					} else {
						if (holder.isBound) {
							resetSnapshot(eventImageUrl, holder, event);
						}
					}
				}
			});
	}

	private String getEventTitle(CameraEvent event) {
		return event.getCameraName();
	}

	/**
	 * Truncates a time to local midnight in the default time zone. For example, 14:35:20.500 on
	 * some day becomes 00:00:00.000 on that day, so every event from that day gets the same header
	 * id.
	 */
	private long startOfDay(long timeInMillis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timeInMillis);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	/**
	 * Returns Today when the event's day key equals now's, and Yesterday when it equals the key of
	 * now minus 24 hours. For example, at 09:00 an event from 23:10 the evening before matches the
	 * earlier key. Other dates use the system format, and invalid positions give an empty string.
	 */
	private String getDateHeader(int position) {
		if (isInvalidPosition(position)) {
			return "";
		}
		CameraEvent event = events.get(position);
		long eventTime = event.getTimestampMillis();
		long nowTime = System.currentTimeMillis();
		DateFormat df = DATE_KEY_FORMAT;
		if (df.format(eventTime).equals(df.format(nowTime))) {
			return context.getString(R.string.Today);
		} else if (df.format(eventTime).equals(df.format(nowTime - ONE_DAY_MILLIS))) {
			return context.getString(R.string.Yesterday);
		}
		return timeFormat.format(eventTime);
	}

	/**
	 * True for positions outside the list or for null entries. Callers then return neutral values
	 * ("", 0 or -1) instead of throwing.
	 */
	private boolean isInvalidPosition(int position) {
		// Out of bounds
		return position < 0 || position >= events.size()
			// Not a valid event
			|| events.get(position) == null;
	}

	/**
	 * Receives the position captured when the row was bound.
	 */
	private void onItemClick(int position, View view) {
		listener.onOpenEvent(position);
	}

	private void onMoreClick(int position, View view) {
		listener.onShowDetails(position);
	}

	@Override
	public void onBindHeaderViewHolder(HeaderViewHolder headerViewHolder, int position) {
		headerViewHolder.headerText.setText(getDateHeader(position));
	}

	@Override
	public void onBindViewHolder(@NonNull final BindingViewHolder holder, final int position) {
		// A null entry returns before any view or listener is touched.
		final CameraEvent event = events.get(position);

		if (event == null) {
			return;
		}

		holder.isBound = true;
		holder.itemView.setOnClickListener(v -> onItemClick(position, v));

		// Show timezone view if needed
		if (!TimeFormat.isLocalTimeZone(event.getTimeZone())) {
			// 0 is View.VISIBLE; the zone label in parentheses appears only when the event's zone
			// differs from the device's zone.
			holder.binding.textEventTimezone.setVisibility(0);
			holder.binding.textEventTimezone.setText("(" + TimeFormat.getTimeZoneLabel(event.getTimeZone(), event.getTimestampMillis()) + ")");
		} else {
			holder.binding.textEventTimezone.setVisibility(View.GONE);
		}

		// Event time in the event's time zone.
		String eventTimeString = dateTimeFormatter.withZone(TimeFormat.getDateTimeZone(event.getTimeZone()))
			.print(event.getTimestampMillis());
		holder.binding.textEventTimestamp.setText(eventTimeString);

		// Default
		holder.binding.textEventName.setVisibility(View.GONE);
		holder.binding.textEventName.setTextColor(ColorUtils.getColor(R.color.cool_gray));
		holder.binding.textCameraName.setText(getEventTitle(event));

		holder.binding.moreView.setOnClickListener(v -> onMoreClick(position, v));

		// Only unsettled events get a blank gray placeholder. Settled events keep the placeholder
		// state from their last load, so they are not blanked again before loadSnapshot runs.
		if (!loadedEvents.get(event.getEventId(), Boolean.FALSE)) {
			holder.binding.imageEventPlaceholder.setVisibility(View.VISIBLE);
			holder.binding.imageEventPlaceholder.setBackgroundResource(R.drawable.bg_event_snapshot_light_gray);
			holder.binding.imageEventPlaceholder.setImageResource(R.color.transparent);
			holder.binding.imageEventPlaceholder.clearColorFilter();
		}

		holder.binding.imageEventSnapshot.setVisibility(View.VISIBLE);

		bindEventViews(event, holder);
	}

	@Override
	public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
		final View view = LayoutInflater.from(context).inflate(R.layout.header_activity_feed, parent, false);
		return new HeaderViewHolder(view);
	}

	@NonNull
	@Override
	public BindingViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
		RowActivityFeedBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),
			R.layout.row_activity_feed, parent, false);
		return new BindingViewHolder(binding);
	}

	/**
	 * Cancels the pending image load and drops isBound, so a callback that arrives late leaves
	 * this holder's views alone.
	 */
	@Override
	public void onViewDetachedFromWindow(@NonNull BindingViewHolder holder) {
		super.onViewDetachedFromWindow(holder);
		picasso.cancelRequest(holder.binding.imageEventSnapshot);
		holder.isBound = false;
	}

	@Override
	public void onViewAttachedToWindow(@NonNull BindingViewHolder holder) {
		super.onViewAttachedToWindow(holder);
		// A cached row can come back without a rebind, so the cancelled load is started again.
		int position = holder.getAdapterPosition();
		// Only an unsettled event at a valid adapter position is loaded again; bindEventIcon
		// either sets its icon or restarts the snapshot load.
		if (!holder.isBound && !isInvalidPosition(position)) {
			CameraEvent event = events.get(position);
			holder.isBound = true;
			if (!loadedEvents.get(event.getEventId(), Boolean.FALSE)) {
				bindEventIcon(event, holder);
			}
		}
	}

	/**
	 * Replaces every event and rebinds all rows through notifyDataSetChanged, with no diff. A null
	 * list throws at the size call in the log line, before the list changes.
	 */
	public void swapItems(List<CameraEvent> newItems) {
		AppLog.logWarning(TAG, "swapItems()::Old list size = " + events.size() + ", New list size = " + newItems.size());
		events.clear();
		events.addAll(newItems);
		notifyDataSetChanged();
	}

	/**
	 * Text for the fast-scroll bubble, day then full month name, e.g. "07 March" in an English
	 * locale; invalid positions give an empty string.
	 */
	@NonNull
	@Override
	public String getSectionName(int position) {
		if (isInvalidPosition(position)) {
			return "";
		}
		Date date = events.get(position).getTimestamp();
		return String.format("%s %s", dayFormat.format(date), monthFormat.format(date));
	}

	/**
	 * Events from the same local calendar day share one id and so share one sticky header; invalid
	 * positions get 0.
	 */
	@Override
	public long getHeaderId(int position) {
		if (isInvalidPosition(position)) {
			return 0;
		}
		CameraEvent event = events.get(position);
		if (event != null) {
			return startOfDay(event.getTimestampMillis());
		}
		return 0;
	}

	@Override
	public int getItemCount() {
		return events.size();
	}

	@Override
	public long getItemId(int position) {
		if (isInvalidPosition(position)) {
			// -1 is the same value as RecyclerView.NO_ID.
			return -1L;
		}
		CameraEvent event = events.get(position);
		if (event == null) {
			return -1L;
		}
		return event.getEventId();
	}

	/**
	 * Reads the list directly with no bounds check, so an out-of-range position throws.
	 */
	public CameraEvent getEvent(int position) {
		return events.get(position);
	}

	/**
	 * Returns a separate ArrayList copy, so callers can keep or change it without affecting the
	 * adapter's list.
	 */
	public List<CameraEvent> getEvents() {
		return new ArrayList<>(events);
	}
}
