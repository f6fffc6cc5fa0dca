package net.ixsavex.util.geometry;

/**
 * Angle reduction and intersections of a ray with an ellipse or a rectangle, in the Cartesian
 * frame (y up, angles counter-clockwise from the x axis, in radians).
 */
public final class CartesianUtils {

    private final static double TWO_PI = 2 * Math.PI;

    private CartesianUtils() {
    }

    /**
     * The angle reduced to [0, 2π); for example -π/2 gives 3π/2 and 2π gives 0.
     */
    public static double modulo2pi(double angle) {
        double result = angle % TWO_PI;
        if (result < 0) {
            result += TWO_PI;
        }
        if (result >= TWO_PI) {
            result = 0;
        }
        return result;
    }

    /**
     * Point where the ray from center at the polar angle meets the ellipse centred on center with
     * semi-axes a (along x) and b (along y), rounded to whole coordinates. Negative semi-axes are
     * taken by their absolute value; a degenerate ellipse gives center.
     */
    public static CartesianPoint getAngleIntersection(CartesianPoint center, double angle, int a, int b) {
        double absA = Math.abs(a);
        double absB = Math.abs(b);
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        double bCos = absB * cos;
        double aSin = absA * sin;
        double denominator = Math.sqrt(bCos * bCos + aSin * aSin);
        if (denominator == 0) {
            return new CartesianPoint(center.x, center.y);
        }
        double r = (absA * absB) / denominator;
        return new CartesianPoint(center.x + (int) Math.round(r * cos), center.y + (int) Math.round(r * sin));
    }

    /**
     * Where the ray from center at the polar angle leaves the rectangle x in [west, east],
     * y in [south, north], and which side it crosses. The point lies on that side, rounded to
     * whole coordinates. A ray through a corner counts as crossing the north or south side.
     * center is expected inside the rectangle.
     */
    public static Intersection getAngleIntersection(CartesianPoint center, double angle, int east, int west, int north, int south) {
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        double tx = Double.POSITIVE_INFINITY;
        int xDirection = Intersection.EAST;
        if (cos > 0) {
            tx = (east - center.x) / cos;
        } else if (cos < 0) {
            tx = (west - center.x) / cos;
            xDirection = Intersection.WEST;
        }
        double ty = Double.POSITIVE_INFINITY;
        int yDirection = Intersection.NORTH;
        if (sin > 0) {
            ty = (north - center.y) / sin;
        } else if (sin < 0) {
            ty = (south - center.y) / sin;
            yDirection = Intersection.SOUTH;
        }
        double t;
        int direction;
        if (ty <= tx) {
            t = ty;
            direction = yDirection;
        } else {
            t = tx;
            direction = xDirection;
        }
        int x = center.x + (int) Math.round(t * cos);
        int y = center.y + (int) Math.round(t * sin);
        switch (direction) {
            case Intersection.NORTH:
                y = north;
                break;
            case Intersection.SOUTH:
                y = south;
                break;
            case Intersection.EAST:
                x = east;
                break;
            default:
                x = west;
                break;
        }
        return new Intersection(new CartesianPoint(x, y), direction);
    }


    /**
     * Point where a ray leaves a rectangle and the side it crosses: NORTH, EAST, SOUTH or WEST
     * (compass numbering, 1 to 7).
     */
    public static class Intersection {

        public final static int NORTH = 1;
        public final static int EAST = 3;
        public final static int SOUTH = 5;
        public final static int WEST = 7;
        private final CartesianPoint cartesianPoint;
        private final int intersectedDirection;

        private Intersection(CartesianPoint cartesianPoint, int intersectedDirection) {
            this.cartesianPoint = cartesianPoint;
            this.intersectedDirection = intersectedDirection;
        }

        public CartesianPoint getCartesianPoint() {
            return cartesianPoint;
        }

        /**
         * One of NORTH, EAST, SOUTH, WEST.
         */
        public int getIntersectedDirection() {
            return intersectedDirection;
        }

    }

}
