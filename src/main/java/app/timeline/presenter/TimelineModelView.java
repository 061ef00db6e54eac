/*
 * View that receives each complete TimelineModel to draw it.
 */
package app.timeline.presenter;

import app.timeline.TimelineModel;
import app.ui.base.MvpView;

public interface TimelineModelView extends MvpView {

    void render(TimelineModel timelineModel);
}
