/*
 * Empty class that declares no fields and no methods.
 */
package com.belrivik.titamobile.widget.popmenu;

public class PopMenu {
}
