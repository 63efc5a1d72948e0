/*
 * Holds screen width and height as mutable statics, starting at 1280 by 720.
 */
package com.bralanix.game.util;

public final class Screen
{
    public static int width = 1280;
    public static int height = 720;
}
