package snap;

/**
 * Snap helper that can be handed to the springkit NestedScrollLayout (setFlingSnapHelper); the layout keeps
 * no reference to it and calls none of its members.
 */
public class FlingSnapHelper {
}
