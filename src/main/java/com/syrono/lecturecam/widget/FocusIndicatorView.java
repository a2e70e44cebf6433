/*
 * Draws the camera focus indicator as a background drawable. showStart shows the focusing image.
 * showSuccess and showFail swap in the result image and start the focus_fadeout animation. When
 * that animation ends, the view is hidden and its background removed, so the next showStart begins
 * from an empty view.
 */
package com.syrono.lecturecam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.syrono.lecturecam.R;

public class FocusIndicatorView extends View {
    private Animation.AnimationListener fadeoutAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            setVisibility(View.INVISIBLE);
            clear();
        }
    };

    public FocusIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusIndicatorView(Context context) {
        super(context);
    }

    private void setDrawable(int id) {
        setBackgroundDrawable(getResources().getDrawable(id));
    }

    public void showStart() {
        setDrawable(R.drawable.ic_focus_focusing);
        setVisibility(View.VISIBLE);
    }

    /**
     * Does not change visibility; it relies on showStart having made the view visible.
     */
    public void showSuccess() {
        setDrawable(R.drawable.ic_focus_focused);
        startFadeoutAnimation();
    }

    public void showFail() {
        setDrawable(R.drawable.ic_focus_failed);
        startFadeoutAnimation();
    }

    public void clear() {
        setBackgroundDrawable(null);
    }

    private void startFadeoutAnimation() {
        Animation animationFadeout = AnimationUtils.loadAnimation(this.getContext(), R.anim.focus_fadeout);
        startAnimation(animationFadeout);
        // The listener is attached after startAnimation. The animation only starts running on a
        // later frame, so onAnimationEnd still reaches the listener.
        animationFadeout.setAnimationListener(fadeoutAnimationListener);
    }
}
