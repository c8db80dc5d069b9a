package com.dralevia.digdeep.ui.buttons;

import app.assets.GameResourceManager;
import app.locale.LocalizationKey;
import app.reward.LabelFactory;
import app.reward.TextColor;
import com.badlogic.gdx.scenes.scene2d.ui.e_2;
import com.badlogic.gdx.scenes.scene2d.ui.h_2;
import com.badlogic.gdx.utils.o0_2;
import com.dralevia.digdeep.utils.FontFactory;

/**
 * Right-aligned secondary button with a BOOST caption and an icon. Only the preferred height (103)
 * is fixed.
 */
public class BoostButton extends AnimatedButton<BoostButton> {

    public BoostButton() {
        super();

        right();
        setPrefHeightOnly(103);
        setBackground(FontFactory.getFont("ui-secondary-yellow-button"));

        h_2 bottomLabel = LabelFactory.createFormattedLabel(LocalizationKey.BOOST, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
        bottomLabel.g(16);

        e_2 icon = new e_2(FontFactory.getFont("ui-boost-icon"));
        icon.d(o0_2.b);

        // The caption is capped at 350 wide, and the icon follows it in the same row.
        justAdd(bottomLabel).n().z(0).u(350).E(10).F(20);
        add(icon).R(45, 61).G(30);

    }
}
