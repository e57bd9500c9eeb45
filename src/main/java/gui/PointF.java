package gui;

/**
 * A point of the graph's curve, with x and y in -1..1.
 */
class PointF {

    float x, y;

    PointF(float x, float y) {

        this.x = x;
        this.y = y;
    }

    public float getX() {

        return x;
    }

    public float getY() {

        return y;
    }
}
