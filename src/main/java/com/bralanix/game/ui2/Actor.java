/*
 * Marker type for scene actors that can both render and receive touches through ActorTarget.
 */
package com.bralanix.game.ui2;

public interface Actor extends ActorTarget {
}
