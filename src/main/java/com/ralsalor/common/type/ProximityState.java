/*
 * Three proximity levels declared in the order Immediate, Near, Far, so their ordinals run from 0
 * to 2.
 */
package com.ralsalor.common.type;

public enum ProximityState {
    Immediate,
    Near,
    Far
}
