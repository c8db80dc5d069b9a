package com.dralevia.digdeep.ui.menu.shop;

import com.badlogic.gdx.scenes.scene2d.ui.q_2;

/**
 * Plain table subclass with no added behavior.
 */
public class ShopRowTable extends q_2 {
}
