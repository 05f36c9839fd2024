// Stand-in for the TourGuide library's Overlay: the library is not served here (see TourGuide).
package tourguide.tourguide;

/** The tinted layer over the screen, with a hole around the highlighted view. */
public class Overlay {
    public enum Style { Rectangle, Circle, NoHole }

    int backgroundColor = 0x99000000;
    boolean disableClick;
    boolean disableClickThroughHole;
    Style style = Style.Circle;

    public Overlay setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    /** Taps on the layer outside the hole go nowhere. */
    public Overlay disableClick(boolean disable) {
        disableClick = disable;
        return this;
    }

    /** Taps in the hole do not reach the highlighted view. */
    public Overlay disableClickThroughHole(boolean disable) {
        disableClickThroughHole = disable;
        return this;
    }

    public Overlay setStyle(Style style) {
        this.style = style;
        return this;
    }
}
