/*
 * A LayerDrawable that puts one multiply colour filter over all its layers, chosen from the
 * current view state. Because isStateful returns true, the framework calls onStateChange, and that
 * gives darker colours for the pressed and disabled states.
 */
package com.dravador.puzzle_revolution;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

public class PressTintLayerDrawable extends LayerDrawable {

    private int tintColor;
    private boolean tintEnabled = false;

    public PressTintLayerDrawable(Drawable[] layers) {
        super(layers);
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] states) {

        // Each setColorFilter call replaces the one before it, so later steps win. Disabled
        // dimming overrides the pressed gray, which overrides the tint.
        super.setColorFilter(null);

        if (tintEnabled) {
            super.setColorFilter(tintColor, PorterDuff.Mode.MULTIPLY);
        }

        boolean enabled = false;

        for (int state : states) {
            if (state == android.R.attr.state_pressed) {
                // A multiply by 180 of 255 keeps about 71% of each colour channel.
                super.setColorFilter(Color.argb(255, 180, 180, 180), PorterDuff.Mode.MULTIPLY);
            }
            else if (state == android.R.attr.state_enabled) {
                enabled = true;
            }
        }

        // Dim the layers when the drawable is not in the enabled state
        if (!enabled) {
            super.setColorFilter(Color.argb(255, 220, 220, 220), PorterDuff.Mode.MULTIPLY);
        }

        return super.onStateChange(states);
    }

}
