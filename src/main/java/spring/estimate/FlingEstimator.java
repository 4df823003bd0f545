package spring.estimate;

public final class FlingEstimator {
    public float coefA;
    public float coefB;
    public float coefC;
    public float coefD;
    public float coefE;
}
