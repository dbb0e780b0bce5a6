package com.bumptech.glide.load.engine;

/**
 * Stand-in for Glide's Resource, which is not served here.
 */
public interface Resource<Z> {
    Z get();
}
