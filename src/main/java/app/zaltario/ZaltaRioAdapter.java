/*
 * Inflates item_arm_mode rows and fills each with the mode's name and description from its
 * resource ids. setArmModes copies the given list and redraws every row. A row's click listener
 * publishes the mode itself to subscribers of observeZaltaRioClicks.
 */
package app.zaltario;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlenex.nubo.R;

import app.taldalio.device.Camera;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the arm modes it is given and publishes each tapped mode through observeZaltaRioClicks.
 */
public class ZaltaRioAdapter extends RecyclerView.Adapter<ZaltaRioAdapter.ViewHolder> {

    /**
     * The adapter's own copy: setArmModes replaces its contents, so later changes to the caller's
     * list are not seen.
     */
    private List<Camera.ZaltaRio> armModes;
    /**
     * Subscribers receive only the taps made after they subscribe.
     */
    private Subject<Camera.ZaltaRio> clickSubject;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public TextView modeName;
        public TextView modeDescription;

        private ViewHolder(View rootView) {
            super(rootView);
            itemView = rootView;
            modeName = rootView.findViewById(R.id.text_mode_name);
            modeDescription = itemView.findViewById(R.id.text_mode_desc);
        }
    }

    public ZaltaRioAdapter() {
        this.armModes = new ArrayList<>();
        this.clickSubject = PublishSubject.create();
    }

    private void onZaltaRioClicked(Camera.ZaltaRio zaltaRio, View view) {
        clickSubject.onNext(zaltaRio);
    }

    @Override
    public int getItemCount() {
        return this.armModes.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        final Camera.ZaltaRio zaltaRio = this.armModes.get(position);
        viewHolder.modeName.setText(zaltaRio.getTranslatedId());
        viewHolder.modeDescription.setText(zaltaRio.getDescriptionId());

        // The listener captures the mode bound at this position, so rebinding after setArmModes
        // replaces it with the new mode.
        viewHolder.itemView.setOnClickListener(clickView -> onZaltaRioClicked(zaltaRio, clickView));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_arm_mode, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * Clears and copies rather than keeping the caller's list. notifyDataSetChanged redraws all
     * rows because no per-item difference is computed.
     */
    public void setArmModes(List<Camera.ZaltaRio> armModes) {
        this.armModes.clear();
        this.armModes.addAll(armModes);
        notifyDataSetChanged();
    }

    public Observable<Camera.ZaltaRio> observeZaltaRioClicks() {
        return this.clickSubject;
    }

    /**
     * RecyclerView uses these ids only when stable ids are turned on, which this class does not
     * do.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
