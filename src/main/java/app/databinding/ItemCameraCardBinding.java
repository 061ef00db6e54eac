/*
 * Fills a camera card's name, recording indicator and thumbnail, and the text size of its disabled
 * label, from two variables: a Camera and a selected flag. Each setter stores its value, sets a
 * dirty bit under the object lock, notifies its property id and requests a rebind. executeBindings
 * later takes a snapshot of the bits and updates only the views whose inputs changed. Bit 0x1 is
 * the selected flag, 0x2 the camera and 0x4 a full invalidate, so masks 0x5 and 0x6 each mean this
 * input or everything.
 */
package app.databinding;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.makeramen.roundedimageview.RoundedImageView;
import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.common.widgets.SquareCardView;

import app.taldalio.device.Camera;
import app.ui.layout.BitmapLoader;

public class ItemCameraCardBinding extends DashboardCameraThumbnailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIndexes;

    static {
        // Views without expressions fill slots 5 to 8, the four bound views located by tag fill
        // slots 1 to 4, and the card itself is slot 0.
        viewIndexes = new SparseIntArray();
        viewIndexes.put(R.id.guideline_left, 5);
        viewIndexes.put(R.id.guideline_right, 6);
        viewIndexes.put(R.id.ic_firmware_upgrade, 7);
        viewIndexes.put(R.id.dim_view, 8);
    }

    @NonNull
    private final SquareCardView cardView;
    // runtime
    private long dirtyFlags = -1;

    public ItemCameraCardBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: the root card, four bound views and four views found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, includes, viewIndexes));
    }

    private ItemCameraCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because nothing is observed, so onFieldChange can always
        // return false.
        super(bindingComponent, root, 0, (View) bindings[8], (Guideline) bindings[5], (Guideline) bindings[6], (ImageView) bindings[7], (TextView) bindings[4], (TextView) bindings[3], (ImageView) bindings[2], (RoundedImageView) bindings[1]);
        cardView = (SquareCardView) bindings[0];
        cardView.setTag(null);
        nameView.setTag(null);
        textDisabled.setTag(null);
        viewIndicator.setTag(null);
        viewThumbnail.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only the full-invalidate bit, which both masks in executeBindings include.
            dirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setCamera(@Nullable Camera camera) {
        this.mCamera = camera;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        // Id 1 is the same id that setVariable maps to the camera.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setSelected(boolean useCompactText) {
        // The parameter carries the selected flag, and its value picks the disabled label's text
        // size.
        this.mSelected = useCompactText;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a setter running during this pass sets its bit
        // again and gets another pass, so the change is not lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean useCompactText = this.mSelected;
        Drawable statusDrawable = null;
        Camera camera = this.mCamera;
        boolean cameraIsRecording = false;
        String cameraName = null;
        float dimValue = 0.0f;
        Bitmap cameraSnapshot = null;
        // Example: after setSelected(true) only 0x1 is set. 0x1 & 0x5 is nonzero, so the size
        // becomes text_normal, while 0x1 & 0x6 is 0, so the camera views are left alone.
        if ((dirtyFlags & 0x5L) != 0) {
            if ((dirtyFlags & 0x5L) != 0) {
                if (useCompactText) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }
            dimValue = useCompactText ? textDisabled.getResources().getDimension(R.dimen.text_normal) : textDisabled.getResources().getDimension(R.dimen.text_big);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // A null camera leaves the name and snapshot null and the recording flag false, so the
            // not-recording indicator is shown.
            if (camera != null) {
                cameraIsRecording = camera.isRecording();
                cameraName = camera.getName();
                cameraSnapshot = camera.getSnapshot();
            }
            if ((dirtyFlags & 0x6L) != 0) {
                if (cameraIsRecording) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
            }
            // The drawable is resolved with the indicator view's own context, so that view's theme
            // applies.
            statusDrawable = (cameraIsRecording) ? AppCompatResources.getDrawable(viewIndicator.getContext(), R.drawable.ic_indicator_recording) : AppCompatResources.getDrawable(viewIndicator.getContext(), R.drawable.ic_indicator_not_recording);
        }
        // The name, indicator and thumbnail are written together because all three come from the
        // camera.
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(nameView, cameraName);
            ImageViewBindingAdapter.setImageDrawable(viewIndicator, statusDrawable);
            BitmapLoader.loadBitmap(viewThumbnail, cameraSnapshot);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // getDimension already yields pixels, the unit this adapter applies.
            TextViewBindingAdapter.setTextSize(textDisabled, dimValue);
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids 6 and 1 mirror the notifyPropertyChanged calls. The value for id 6 is unboxed, so it
        // must be a non-null Boolean. Any other id returns false.
        if (6 == variableId) {
            setSelected((Boolean) variable);
        } else if (1 == variableId) {
            setCamera((Camera) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }
}
