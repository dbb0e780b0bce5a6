package com.bumptech.glide.request;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Glide's RequestOptions, which is not served here: the transformations of a load,
 * applied in order.
 */
public class RequestOptions {
    private List<Transformation<Bitmap>> transformations = List.of();

    @SafeVarargs
    public final RequestOptions transform(Transformation<Bitmap>... transformations) {
        this.transformations = Arrays.asList(transformations);
        return this;
    }

    public List<Transformation<Bitmap>> getTransformations() {
        return transformations;
    }
}
