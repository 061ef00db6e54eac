/*
 * Binds a list of camera models to list rows, each showing an image loaded by Picasso and a label
 * with every model name on its own line. All adapters share one Picasso instance, created lazily
 * the first time any adapter is constructed. onCreateViewHolder inflates the row and the holder
 * looks up its two views once; onBindViewHolder then only fills them.
 */
package app.setup.models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.setup.cloud_camera.supported_models.DisplayCameraModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SupportedModelsAdapter extends RecyclerView.Adapter<SupportedModelsAdapter.ModelViewHolder> {

    private static final String imageSuffix = "@4x.png";
    private final com.squareup.picasso.Picasso picasso;
    private final List<DisplayCameraModel> models;
    private static Picasso sharedPicasso;

    /**
     * Synchronized so two threads creating adapters at once cannot both see null and build two
     * instances; the application context keeps the shared instance from holding an activity.
     */
    private static synchronized Picasso getSharedPicasso(Context context) {
        if (sharedPicasso == null) {
            sharedPicasso = new Picasso.Builder(context.getApplicationContext())
                    .build();
        }
        return sharedPicasso;
    }

    /**
     * The list is kept by reference, so any caller that changes it must notify the adapter. The
     * Picasso instance is built once from the application context and shared by all adapters.
     */
    public SupportedModelsAdapter(Context context, List<DisplayCameraModel> models) {
        this.picasso = getSharedPicasso(context);
        this.models = models;
    }

    @Override
    public void onBindViewHolder(@NonNull ModelViewHolder holder, int position) {
        DisplayCameraModel model = models.get(position);
        String imageUrl = model.getUrl() + imageSuffix;
        picasso.load(imageUrl).into(holder.image);

        StringBuilder labelText = new StringBuilder();
        for (String name : model.getNames()) {
            // Each name is followed by a newline, so names "A" and "B" give "A\nB\n" with a
            // trailing line break; an empty name list gives an empty label.
            labelText.append(name).append("\n");
        }
        holder.label.setText(labelText);
    }

    @NonNull
    @Override
    public ModelViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The cast requires the row layout's root to be a ConstraintLayout, otherwise a
        // ClassCastException is thrown.
        ConstraintLayout view =
                (ConstraintLayout) LayoutInflater.from(
                        viewGroup.getContext())
                        .inflate(R.layout.item_supported_model,
                                viewGroup,
                                false);

        return new ModelViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    public static class ModelViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView label;

        public ModelViewHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.iv_supported_model);
            this.label = itemView.findViewById(R.id.label_supported_model);

        }
    }
}
