/*
 * Declares an empty class that has no fields or methods.
 */
package com.tallatro.utils;

public class GlideImageLoader  {
}
