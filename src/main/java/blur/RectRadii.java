/*
 * Four mutable corner radii. The empty constructor leaves all of them at zero, the one-argument
 * constructor sets every corner the same, and toString prints them clockwise from top-left.
 */
package blur;

/**
 * 模糊材质的四角圆角半径（左上、右上、右下、左下）。
 */
public final class RectRadii {
    public float topLeft;
    public float topRight;
    public float bottomRight;
    public float bottomLeft;

    public RectRadii() {
    }

    public RectRadii(float radius) {
        this.topLeft = radius;
        this.topRight = radius;
        this.bottomRight = radius;
        this.bottomLeft = radius;
    }

    @Override
    public String toString() {
        return "RectRadii{" + topLeft + ", " + topRight + ", " + bottomRight + ", " + bottomLeft + '}';
    }
}
