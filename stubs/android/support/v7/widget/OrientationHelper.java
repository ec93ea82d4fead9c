// Replaces android.support.v7.widget.OrientationHelper (recyclerview-v7); a stand-in (working replacement)
// carrying the orientation constants the code uses.
package android.support.v7.widget;

public abstract class OrientationHelper {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private OrientationHelper() {
    }
}
