/*
 * Adds nothing to Table; it only gives the shop a distinct table type.
 */
package com.dralevia.digdeep.ui.menu.shop;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class ShopRowTable extends Table {
}
