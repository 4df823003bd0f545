package spring.estimate;

/**
 * Only a holder: nothing here keeps these fields consistent with each other.
 */
public final class FlingEstimator {
    // velocity under which the fling comes to rest, px/s
    public float coefA;
    // speed at the start of the fling, px/s
    public float coefB;
    // friction: the speed decays as exp(-coefC * t)
    public float coefC;
    // direction of the fling: -1, 0 or 1
    public float coefD;
    // estimated duration, s
    public float coefE;
}
