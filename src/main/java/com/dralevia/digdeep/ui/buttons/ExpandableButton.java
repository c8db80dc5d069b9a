/*
 * An icon in a padded background table that animates open to also show a title, or back to the
 * icon alone. expand and collapse each rebuild the container's children, flip the expanded flag
 * and start a horizontal scale-and-fade action on the container's background table. When that
 * action ends, its callback turns transform off again. setBounds matches the vertical padding the
 * constructor puts around the container, so the visible part keeps the bounds the layout asked
 * for.
 */
package com.dralevia.digdeep.ui.buttons;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.assets.GameResourceManager;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import app.locale.LocalizationKey;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Align;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;

public class ExpandableButton extends AnimatedButton<ExpandableButton> {
	private BackgroundTable container;
	private final Image iconImage;
	private final AutoFitLabel titleLabel;
	private boolean expanded = false;
	/**
	 * Padding kept above and below the container; setBounds adds the same amount on each side.
	 */
	private final float extraHeight;

	public ExpandableButton(String iconRegionName, LocalizationKey titleKey) {
		extraHeight = 50f;
		setPrefHeightOnly(73f);

		container = new BackgroundTable();
		add(container).grow().pad(extraHeight * 1.0f, 0, extraHeight * 1.0f, 0);

		titleLabel = LabelFactory.createFormattedLabel(titleKey, LabelFactory.FontSize.SIZE_40, GameResourceManager
				.FontStyle.BOLD, TextColor.JASMINE);
		titleLabel.setAlignment(Align.center);

		iconImage = new Image(FontFactory.getFont(iconRegionName));
		iconImage.setScaling(Scaling.fit);
		container.add(iconImage).size(65f).pad(7f).padLeft(30f);
	}

	public void collapse() {
		if(!expanded) {
			return;
		}

		container.getBackgroundTable().clearActions();
		// Scene2d applies scale to a group only while transform is on, so it is enabled for the
		// animation and switched off in the finish callbacks.
		container.getBackgroundTable().setTransform(true);
		container.getBackgroundTable().setScaleX(1f);
		// The scale shrinks toward the middle.
		container.getBackgroundTable().setOrigin(Align.center);
		container.getBackgroundTable().addAction(Actions.sequence(Actions.parallel(
				Actions.scaleTo(.1f, 1f, .2f, Interpolation.pow2),
				Actions.fadeOut(.1f)
		), Actions.run(this::finishCollapse)));
		// Only the icon remains in the container. The title leaves at once while the background
		// animates.
		container.clearChildren();
		container.add(iconImage).size(65f).pad(7f).padLeft(30f);
		expanded = false;
	}

	public void expand() {
		if(expanded) {
			return;
		}

		// Alpha starts at zero so fadeIn has something to fade from, and scale starts at 0.1 and
		// grows to full width.
		container.getBackgroundTable().getColor().a = 0f;
		container.getBackgroundTable().clearActions();
		container.getBackgroundTable().setTransform(true);
		container.getBackgroundTable().setScaleX(.1f);
		container.getBackgroundTable().setOrigin(Align.center);
		container.getBackgroundTable().addAction(Actions.sequence(Actions.parallel(
				Actions.scaleTo(1f, 1f, .2f, Interpolation.pow2),
				Actions.fadeIn(.1f)
		), Actions.run(this::finishExpand)));

		container.setBackground(FontFactory.getFont("ui-small-button-slot"));
		titleLabel.setColor(TextColor.MEAT_BROWN.getColor());
		container.clearChildren();
		container.add(iconImage).size(65f).pad(7f).padLeft(30f);
		container.justAdd(titleLabel).pad(0, 20, 10, 20);
		expanded = true;
	}

	private void finishCollapse() {
		container.getBackgroundTable().setTransform(false);
	}

	private void finishExpand() {
		container.getBackgroundTable().setTransform(false);
	}

	public boolean isExpanded() {
		return expanded;
	}

	/**
	 * Enlarges the bounds by the vertical padding kept around the container.
	 */
	@Override
	public void setBounds(float x, float y, float width, float height) {
		// Example: setBounds(0, 100, 200, 73) becomes (0, 50, 200, 173). With 50 of padding on top
		// and bottom, the container again spans y 100 to 173.
		super.setBounds(x, y -extraHeight, width, height + (extraHeight * 2f));
	}
}
