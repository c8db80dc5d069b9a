/*
 * Builds a two-half backdrop for a background table from one drawable, with the right half
 * mirrored. It also tints actor trees by pushing one color down through every descendant.
 */
package app.reward;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

/**
 * Helpers for mirrored card backgrounds and for tinting actors recursively
 */
public class ColorTintUtils {

  /**
   * Both halves get half the table's preferred width and its full preferred height, so a 600x400
   * preferred size yields two 300x400 images.
   */
  public static void addMirroredBackgrounds(BackgroundTable rewardList) {

    Actor rewardBackLeft = new com.badlogic.gdx.scenes.scene2d.ui.Image(FontFactory.getFont("ui-get-more-cards-background"));
    Actor rewardBackRight = new com.badlogic.gdx.scenes.scene2d.ui.Image(FontFactory.getFont("ui-get-more-cards-background"));

    rewardBackLeft.setSize(rewardList.getPrefWidth() / 2f, rewardList.getPrefHeight());
    rewardBackRight.setSize(rewardList.getPrefWidth() / 2f, rewardList.getPrefHeight());

    rewardList.addToBackground(rewardBackLeft).size(rewardList.getPrefWidth() / 2f, rewardList.getPrefHeight());
    rewardList.addToBackground(rewardBackRight).size(rewardList.getPrefWidth() / 2f, rewardList.getPrefHeight());

    // With the origin centred, the negative X scale flips the right half about its own middle
    // instead of about its left edge.
    rewardBackRight.setOrigin(Align.center);
    rewardBackRight.setScaleX(-1);
  }


  /**
   * Sets the actor's color, then recurses into each child when the actor is a Group, so nested
   * groups are reached at any depth.
   */
  private static void applyColorRecursive(Actor actor, com.badlogic.gdx.graphics.Color color) {
    actor.setColor(color);
    if (actor instanceof com.badlogic.gdx.scenes.scene2d.Group) {
      for (Actor child : ((com.badlogic.gdx.scenes.scene2d.Group) actor).getChildren()) {
        applyColorRecursive(child, color);
      }
    }
  }

  public static void applyPrimaryTint(Actor actor) {
    applyColorRecursive(actor, com.badlogic.gdx.graphics.Color.WHITE);
  }

  public static void applySecondaryTint(Actor actor) {
    applyColorRecursive(actor, com.badlogic.gdx.graphics.Color.RED);
  }
}
