/*
 * Subclass of SimpleOnGestureListener that overrides nothing, so every gesture callback keeps the
 * library's default behaviour.
 */
package app.osd;

import android.view.GestureDetector;

public class GestureListener extends GestureDetector.SimpleOnGestureListener {
}
