/*
 * Stand-in for PickImage's PickSetup (PickImage is not served here): the picker's options; this app
 * takes the defaults.
 */
package com.vansuita.pickimage.bundle;

public class PickSetup {
}
