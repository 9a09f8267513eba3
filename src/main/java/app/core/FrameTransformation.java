package app.core;

/**
 * A transformation applied to each frame of an animation.
 */
public interface FrameTransformation extends Transformation {
}
