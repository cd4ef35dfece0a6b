package com.google.android.gms.maps.model;

import java.util.Collection;

/** Stand-in for a map circle (not served here): kept in its map's circles until removed. */
public final class Circle {
    private final double radius;
    private final Collection<Circle> circles;

    public Circle(CircleOptions options, Collection<Circle> circles) {
        this.radius = options.radius;
        this.circles = circles;
    }

    public double getRadius() {
        return radius;
    }

    public void remove() {
        circles.remove(this);
    }
}
