package listener;

/**
 * Listener that can be handed to the springkit NestedScrollLayout (setNestedListener); the layout keeps no
 * reference to it and calls none of its members.
 */
public interface NestedListener {
}
