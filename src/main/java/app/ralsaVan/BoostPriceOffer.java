/*
 * Shows a sell-price boost offer with two alternative layouts inside the shared panel. The normal
 * layout holds a boost icon and the countdown label. The boosted layout holds a percentage tab
 * over a ribbon with the title label and the progress bar. Both are built once in buildContent,
 * which runs inside the base constructor, and showNormalPanel or showBoostedPanel swaps which one
 * the panel holds.
 */
package app.ralsaVan;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.GrowthUtils;

import app.locale.LocalizationKey;
import app.calvaRo.MiniOffer;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;
import app.assets.GameResourceManager;

public class BoostPriceOffer extends TimedOffer {

    private Table boostedPanel;
    private Table normalPanel;

    public BoostPriceOffer(MiniOffer model) {
        super(model);

        // Replaces the size the base constructor set, because this layout is taller.
        setPrefSize(250, 350);
    }

    private void buildNormalPanel() {
        normalPanel = new Table();
        normalPanel.setWidth(250);
        normalPanel.setHeight(300);
        normalPanel.bottom();
        normalPanel.setBackground(FontFactory.getFont("ui-price-mini-offer-background"));

        Image iconImage = new Image(FontFactory.getFont("ui-boost-icon"));
        iconImage.setScaling(Scaling.fit);

        normalPanel.add(iconImage).row();
        // The negative top pad pulls the label up toward the icon's cell. The label can be placed
        // here because the base layout that would also hold it does not run for this class.
        normalPanel.add(timerLabel).pad(-10, 30, 30, 30).center();
    }

    private void buildBoostedPanel() {
        boostedPanel = new Table();
        boostedPanel.setWidth(250);
        boostedPanel.setHeight(300);
        Table ribbon = new Table();
        ribbon.bottom();

        Table tab = new Table();
        tab.setHeight(80);

        // The tab is added with addActor rather than as a cell, so its position is set by hand; a
        // y of -50 puts it 50 units below the panel's bottom edge.
        tab.setY(-50);
        tab.setBackground(FontFactory.getFont("ui-price-mini-offer-boosted-background"));
        AutoFitLabel percentageLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.WHITE);
        tab.add(percentageLabel).center();

        // The text is the model amount as a percentage with a plus sign, such as +25%.
        percentageLabel.setKeyedText(LocalizationKey.COMMON_TEXT, "+" + GrowthUtils.toPercentage(model.getAmount()) + "%");

        boostedPanel.addActor(tab);
        boostedPanel.add(ribbon).grow();

        ribbon.setBackground(FontFactory.getFont("ui-price-mini-offer-background"));
        ribbon.add(titleLabel).pad(0, 30, 30, 30).center().row();
        ribbon.add(valueDisplay).height(20).growX().pad(0, 45, 35, 45);

        // The width of 250 is already set above, so the tab is 175 wide and centred at x = 125 -
        // 87.5 = 37.5.
        tab.setWidth(boostedPanel.getWidth() * 0.7f);
        tab.setX(boostedPanel.getWidth()/2f - tab.getWidth()/2f );
    }

    @Override
    public void buildContent() {
        // Runs first so titleLabel and valueDisplay exist before the boosted panel places them.
        super.buildContent();

        add(panel).pad(10, 0, 10, 0).grow();

        buildNormalPanel();
        buildBoostedPanel();

        panel.top();
    }

    @Override
    public void showNormalPanel() {
        // Clearing first keeps only one of the two layouts in the panel at a time.
        panel.clearChildren();
        panel.add(normalPanel).size(250, 300);
    }

    @Override
    public void showBoostedPanel() {
        panel.clearChildren();
        panel.add(boostedPanel).size(250, 300);
    }

    @Override
    public String getIconName() {
        return "ui-offer-coins";
    }

    @Override
    public LocalizationKey getOfferType() {
        return LocalizationKey.RECIPE_SELL_PRICE;
    }
}
