// Stand-in for the TourGuide library's ToolTip: the library is not served here (see TourGuide).
package tourguide.tourguide;

import android.view.Gravity;
import android.view.animation.Animation;

/** The text box shown beside the highlighted view, on the side its gravity names. */
public class ToolTip {
    String description = "";
    int backgroundColor = 0xFF3F51B5;
    Animation enterAnimation;
    int gravity = Gravity.CENTER;

    public ToolTip setDescription(String description) {
        this.description = description;
        return this;
    }

    public ToolTip setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public ToolTip setEnterAnimation(Animation animation) {
        enterAnimation = animation;
        return this;
    }

    public ToolTip setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }
}
