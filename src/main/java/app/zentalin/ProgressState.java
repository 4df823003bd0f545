package app.zentalin;

/**
 * Progress of a skill call as reported to {@link ZentaLinCallback#onStatusUpdate}.
 */
public enum ProgressState {
    /** the skill is still running: an intermediate answer (a permission request, a user interaction) */
    PROCESSING,
    /** the skill has failed: the extras hold its retCode and log */
    FAILED
}
