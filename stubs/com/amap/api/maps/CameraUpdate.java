/* Stand-in for the AMap maps SDK, which can't be had here: a camera move (the stand-in map has no camera). */
package com.amap.api.maps;

public class CameraUpdate {
}
