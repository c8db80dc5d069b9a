/*
 * Draws render nodes from four buckets with one shared sprite batch. Callers add nodes to the
 * back, sorted, front or top bucket and call the matching render method for each. The sorted and
 * top buckets are re-sorted by layer on every render, while back and front draw in insertion
 * order. A Swarm root node is created here and placed in the sorted bucket. While paused, every
 * render method draws nothing.
 */
package com.dralevia.digdeep.managers;

import com.badlogic.gdx.utils.Array;
import com.dralevia.digdeep.managers.citysim.Swarm;

import java.util.Comparator;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.badlogic.gdx.math.Vector2;

import building.view.RenderNode2;

public class LayeredRenderer {
  private final Array<RenderNode2> backItems;
  private final Array<RenderNode2> sortedItems;
  private final Array<RenderNode2> frontItems;
  private final Array<RenderNode2> topItems;

  private Vector2 transform = new Vector2();
  private final PolygonSpriteBatch renderContext;

  /**
   * Orders by ascending getLayer(), so lower layers are drawn first and appear underneath.
   */
  private final Comparator<RenderNode2> depthComparator;
  private final Swarm rootNode;

  private boolean paused;

  public LayeredRenderer(PolygonSpriteBatch renderContext) {
    this.backItems = new Array<>();
    this.sortedItems = new Array<>();
    this.frontItems = new Array<>();
    this.topItems = new Array<>();
    this.renderContext = renderContext;
    this.depthComparator = new Comparator<RenderNode2>() {
      @Override
      public int compare(RenderNode2 o1, RenderNode2 o2) {
        return o1.getLayer() - o2.getLayer();
      }
    };

    rootNode = new Swarm();
    // The root node takes part in layer sorting like any other sorted item.
    sortedItems.add(rootNode);
  }

  /**
   * Checks sorted, back, top and front in that order, comparing by identity, and removes the node
   * only from the first bucket that holds it; a node absent from all four is ignored.
   */
  public void removeRenderable(RenderNode2 node) {
    if (sortedItems.contains(node, true)) {
      sortedItems.removeValue(node, true);
      return;
    }
    if (backItems.contains(node, true)) {
      backItems.removeValue(node, true);
      return;
    }
    if (topItems.contains(node, true)) {
      topItems.removeValue(node, true);
      return;
    }
    if (frontItems.contains(node, true)) {
      frontItems.removeValue(node, true);
      return;
    }

  }

  public void renderBackItems() {
    if (paused) return;
    for (RenderNode2 backItem : backItems) {
      // Back and front items are drawn with highlighted set, while sorted and top items have it
      // cleared before each draw.
      backItem.highlighted = true;
      backItem.render(renderContext);
    }
  }

  public void renderSortedItems() {
    if (paused) return;
    // Sorting on every render keeps the draw order right after any node changes its layer.
    sortedItems.sort(depthComparator);

    for (RenderNode2 sortedItem : sortedItems) {
      sortedItem.highlighted = false;
      sortedItem.render(renderContext);
    }
  }

  public void renderFrontItems() {
    if (paused) return;
    for (RenderNode2 frontItem : frontItems) {
      frontItem.highlighted = true;
      frontItem.render(renderContext);
    }
  }

  public void renderTopItems() {
    if (paused) return;
    topItems.sort(depthComparator);
    for (RenderNode2 topItem : topItems) {
      topItem.highlighted = false;
      topItem.render(renderContext);
    }
  }

  public Swarm getRootNode() {
    return rootNode;
  }

  public void addBackItem(RenderNode2 renderNode) {
    backItems.add(renderNode);
  }

  public void addFrontItem(RenderNode2 renderNode) {
    frontItems.add(renderNode);
  }

  public void addTopItem(RenderNode2 renderNode) {
    topItems.add(renderNode);
  }

  public void addSortedItem(RenderNode2 renderNode) {
    sortedItems.add(renderNode);
  }

  public void setPaused(boolean paused) {
    this.paused = paused;
  }

  /** Drops every renderable from the four buckets at teardown; nothing here owns GL resources. */
  public void dispose() {
    backItems.clear();
    sortedItems.clear();
    frontItems.clear();
    topItems.clear();
  }
}
