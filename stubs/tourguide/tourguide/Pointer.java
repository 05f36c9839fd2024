// Stand-in for the TourGuide library's Pointer: the library is not served here (see TourGuide).
package tourguide.tourguide;

/** A dot drawn on the middle of the highlighted view, to point at it. */
public class Pointer {
    final int color = 0xFFFFFFFF;
}
