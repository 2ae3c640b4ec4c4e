/*
 * Empty state object shared by one channel and passed to its hooks.
 */
package com.weltania.android.bean;

public class WeltaNiaState {
}
