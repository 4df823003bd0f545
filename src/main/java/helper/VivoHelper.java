package helper;

/**
 * Helper that can be handed to the springkit NestedScrollLayout (setVivoHelper); the layout keeps no
 * reference to it and calls none of its members.
 */
public class VivoHelper {
}
