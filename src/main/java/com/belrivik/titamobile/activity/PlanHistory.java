/*
 * A screen that adds no members to Base.
 */
package com.belrivik.titamobile.activity;

import com.belrivik.titamobile.ui.Base;

public class PlanHistory extends Base {

}
