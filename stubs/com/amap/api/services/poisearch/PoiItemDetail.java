/* Stand-in for the AMap search SDK, which can't be had here: a place's details (the stand-in never looks them up). */
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
