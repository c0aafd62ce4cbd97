package app.circleimage;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.mikhaellopez.circularimageview.CircularImageView;

public final class CircleOutlineProvider extends ViewOutlineProvider {

    @Override
    public void getOutline(View view, Outline outline) {
        // A null outline leaves nothing to shape.
        if (outline != null) {
            // Both sides come from the held view's heightCircle, so the outline is always a
            // circle. The view argument is ignored.
            outline.setOval(0, 0, this.view.heightCircle, this.view.heightCircle);
        }
    }

    public CircleOutlineProvider(CircularImageView view) {
        super();
        this.view = view;
    }

    public final CircularImageView view;
}
