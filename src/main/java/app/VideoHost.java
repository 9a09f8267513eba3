package app;

/** The UI side of a player: the view that receives the controller's state and callbacks. */
public interface VideoHost {
}
