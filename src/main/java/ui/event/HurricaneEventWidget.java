/*
 * Shows a fixed card for the hurricane event, drawn with the negative-event palette: the hurricane
 * icon fills the upper space, and a centred, localized title sits underneath.
 */
package ui.event;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.FontFactory;

import app.assets.GameResourceManager;
import app.locale.LocalizationKey;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.TextColor;

public class HurricaneEventWidget extends RewardCurrencyWidget {

	public HurricaneEventWidget() {
		super(ColorPalette.LTE_NEGATIVE);
		Image hurricane = new Image(FontFactory.getFont("ui-event-hurricane-icon"));
		hurricane.setScaling(Scaling.fit);

		Label title = LabelFactory.createFormattedLabel(LocalizationKey.LTE_HURRICANE, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
		title.setAlignment(Align.center);

		// grow lets the icon take all the space the title row leaves, and Scaling.fit keeps its
		// aspect ratio inside that cell.
		add(hurricane).grow().pad(15).row();

		add(title).growX().padBottom(35);
	}

}
