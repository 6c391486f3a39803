/*
 * Stateless numeric helpers: angle constants, snapping a value to a multiple of a step, cutting a
 * value to a few significant digits, rounding to a precision taken from an interval, clamping,
 * solving a quadratic, and null-aware equality.
 */
package com.soldario.aiCharts.Base;

/**
 * Simple math and math related functions library.
 */
public final class MathUtils {
    //region consts
    public static final double TwoPI = 2 * Math.PI;
    public static final double PIAndHalf = Math.PI * 3 / 2;
    public static final double PIOver2 = Math.PI / 2;
    public static final double PIOver4 = Math.PI / 4.0;

    //endregion

    /**
     * Ceil the specified value to the next value divisible by degree.
     *
     * @param value  - value to round
     * @param degree - to which degree we need to round the value.
     * @return value divisible by degree
     */
    public static double cellingTo(double value, double degree) {
        // 123 with degree 25 gives ceil(4.92) * 25 = 125, while -123 gives -4 * 25 = -100; degree
        // 0 gives NaN.
        return Math.ceil(value / degree) * degree;
    }

    /**
     * Floor the specified value to the previous value divisible by degree.
     *
     * @param value  - value to round
     * @param degree - to which degree we need to round the value.
     * @return value divisible by degree
     */
    public static double floorTo(double value, double degree) {
        // 123 with degree 25 gives 100, and -123 gives -125, since floor moves toward negative
        // infinity.
        return Math.floor(value / degree) * degree;
    }

    /**
     * Round to according to specified degree.
     * <p/>
     * Example: round(123.45, 1) = 120
     *
     * @param value  - value to round
     * @param degree - number of leading digits to keep after the first one
     * @return value floored to the computed power of ten
     */
    public static double round(double value, int degree) {
        // For 123.45 and degree 1, log10 is about 2.09, minus 1 floors to 1, so step is 10 and
        // floorTo gives 120. value must be positive: 0 makes step 0 and the result NaN, and a
        // negative value makes log10 NaN.
        final double step = Math.pow(10, Math.floor(Math.log10(value) - degree));
        return MathUtils.floorTo(value, step);
    }

    /**
     * Round to specified length.
     * <p/>
     * Example: coerce(123.45, 5) = 123.45
     *
     * @param value  - value to round
     * @param degree - interval whose magnitude defines the precision
     * @return rounded value
     */
    public static double coerce(double value, double degree) {
        double result = 0.0d;
        if (value != 0.0d) {
            // The scale has one decimal digit more than the magnitude of degree: degree 5 gives
            // ceil(0.699) = 1, so scale 100 and 123.45 stays 123.45; degree 0.01 gives |-2| + 1 =
            // 3, so scale 1000. Adding 0.5 before floor rounds halves up.
            final double scale = Math.pow(10.0d, Math.abs(Math.ceil(Math.log10(Math.abs(degree)))) + 1.0);
            result = Math.floor(value * scale + 0.5) / scale;
        }
        return result;
    }

    /**
     * Keep value in both possible bounds
     *
     * @param value - value to keep in bounds
     * @param min   - lower bound
     * @param max   - upper bound
     * @return value in specified bounds
     */
    public static int clamp(final int value, final int min, final int max) {
        // min is tested first, so when min exceeds max a value below min returns min and any other
        // value returns max.
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    /**
     * Keep double value in both possible bounds
     *
     * @param value - value to keep in bounds
     * @param min   - lower bound
     * @param max   - upper bound
     * @return value in specified bounds
     */
    public static double clamp(final double value, final double min, final double max) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    /**
     * Determine roots of quadratic function y=Ax2+Bx+C
     *
     * @param A  coefficient for A
     * @param B  coefficient for B
     * @param C  coefficient for C
     * @param xs possible quadratic function roots.
     * @return number of roots found.
     */
    public static int solveQuadratic(final double A, final double B, final double C, double[] xs) {
        // xs must hold at least two elements. The linear case writes its single root to both
        // slots, and A = B = 0 returns 0 without touching xs.
        if (A == 0) {
            if (B != 0) {
                xs[0] = xs[1] = -C / B;
                return 1;
            }
            return 0;
        } else {
            // A zero discriminant still returns 2 with equal roots; a negative one falls through
            // to return 0 and leaves xs as it was. xs[0] is the smaller root when A is positive.
            final double delta = B * B - 4 * A * C;

            if (delta >= 0) {
                final double deltaSqrt = Math.sqrt(delta);

                xs[0] = (-B - deltaSqrt) / (2 * A);
                xs[1] = (-B + deltaSqrt) / (2 * A);
                return 2;
            }
        }

        return 0;
    }

    //region Collection/Objects helper functions
    static boolean equals(Object val1, Object val2) {
        // Two nulls count as equal; otherwise val1's own equals decides.
        return (val1 == null ? val2 == null : val1.equals(val2));
    }

    @Deprecated
    public static boolean equals(Double val, double compare) {
        // Unboxes val only after the null check; a NaN compare is never equal.
        return val != null && val == compare;
    }
    //endregion
}
