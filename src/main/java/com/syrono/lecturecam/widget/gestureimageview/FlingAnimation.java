package com.syrono.lecturecam.widget.gestureimageview;

/**
 * Physics flinging animation to simulate inertia. Increments work off time
 * (roughly how long since the last animation) so it animates smoothly,
 * irrespective of how often GestureImageView manages to update the display.
 */
public class FlingAnimation implements Animation {

	private float factor = 0.95f;// MAGIC
	private float threshold = 10.0f;// MAGIC
	private float velocityX;
	private float velocityY;
	private FlingAnimationListener listener;

	@Override
	public boolean update(GestureImageView view, long timeSliceMs) {

		boolean moving = false;

		// Calculate movement for this time-slice
		float tx = velocityX * (timeSliceMs / 1000.0f);
		float ty = velocityY * (timeSliceMs / 1000.0f);

		// Figure out how much should be left when next time-slice comes around
		velocityX *= factor;
		velocityY *= factor;

		// Stop moving when time-slice movement gets too small
		if (Math.abs(velocityX) > threshold
				&& Math.abs(velocityY) > threshold) {
			moving = true;
		}

		// Dispatch to listener
		if (listener != null) {
			// The last step's move is still delivered before onComplete.
			listener.onMove(tx, ty);
			if (!moving) {
				listener.onComplete();
			}
		}

		return moving;
	}

	public void setVelocityX(float velocityX) {
		this.velocityX = velocityX;
	}

	public void setVelocityY(float velocityY) {
		this.velocityY = velocityY;
	}

	public void setFactor(float factor) {
		this.factor = factor;
	}

	public void setListener(FlingAnimationListener listener) {
		this.listener = listener;
	}
}
