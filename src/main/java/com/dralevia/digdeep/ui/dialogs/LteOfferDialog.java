/*
 * Shows a limited-time-event bundle offer made of a title, a description, master cards, a crystal
 * amount and a priced buy button. open shows the dialog, stores the bundle id and price, takes the
 * bundle data from the LTE manager, rebuilds the content through setupEvent, and hides the HUD's
 * offer widget, which hide shows again. Clicking buy passes bundleId to the purchase manager with
 * the lte origin. Master cards are cached by master id and reused across opens.
 */
package com.dralevia.digdeep.ui.dialogs;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.welvavan.LockedMasterCard;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.TextColor;
import app.locale.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.data.temporary.BundleData;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

public class LteOfferDialog extends BaseDialog implements SaveDialogMarker {

    /**
     * Starts at 2.99 and is replaced by open before the layout writes it onto the buy button.
     */
    public float price = 2.99f;

    private final AutoFitLabel crystalsLabel;
    private final AutoFitLabel titleLabel;
    private final AutoFitLabel descriptionLabel;
    private final NotificationTextButton buyButton;
    public String bundleId;
    public BundleData bundle;

    // master cards, created once per master id
    private final ObjectMap<String, LockedMasterCard> masterCards = new ObjectMap<>();

    public LteOfferDialog() {
        setPrefSize(1000, 1300);
        setBackground(FontFactory.getFont("ui-small-dialog-background"));

        crystalsLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_120, GameResourceManager.FontStyle.SHOP_FONT, TextColor.BONE);
        titleLabel = LabelFactory.createFormattedLabel(LocalizationKey.LTE_MANAGER_OFFER_TITLE, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        descriptionLabel = LabelFactory.createFormattedLabel(LocalizationKey.LTE_MANAGER_OFFER_DESCRIPTION, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.YELLOW);
        descriptionLabel.setAlignment(Align.center);
        descriptionLabel.setWrap(true);
        titleLabel.setAlignment(Align.center);
        titleLabel.setWrap(true);

        // The 2.99 passed here is only the starting value; buildEventLayout sets the button text
        // to "$" plus price, so a price of 4.99 shows as "$4.99".
        buyButton = ButtonFactory.createStyledButton("ui-main-green-button", LocalizationKey.BUY, LabelFactory.FontSize.SIZE_60, TextColor.WHITE, 2.99f);
        buyButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The purchase uses whatever bundleId the most recent open stored.
                GameApp.getInstance().getPurchaseManager().purchase(bundleId, OriginType.lte);
            }
        });

    }

    /**
     * Only the data value "event_1" builds content; for any other value the dialog is left cleared
     * but still goes through setupSmallDialog.
     */
    private void setupEvent(String data) {

        // Clearing first keeps repeated opens from adding another set of rows.
        clearChildren();


        if(data.equals("event_1")) {
            buildEventLayout();
        }

        setupSmallDialog(Align.topLeft);
    }

    private void buildEventLayout() {
        top();
        buyButton.setText(LocalizationKey.COMMON_TEXT, "$" + price);

        add(titleLabel).growX().pad(82, 150, 0, 150).height(125).row();
        add(descriptionLabel).growX().pad(27, 69, 0, 69).height(150).row();

        com.badlogic.gdx.scenes.scene2d.ui.Table table = new com.badlogic.gdx.scenes.scene2d.ui.Table();
        com.badlogic.gdx.scenes.scene2d.ui.Table gemTable;

        add(table).size(621, 424).padTop(26).row();

        gemTable = new BackgroundTable();
        gemTable.setBackground(FontFactory.getFontWithColor("ui-white-squircle-16", ColorPalette.OUTER_SPACE_LIGHT));

        add(gemTable).size(603, 154).padTop(19).row();

        Image gemImage = new Image(FontFactory.getFont("ui-shop-gem-pack"));
        gemImage.setScaling(com.badlogic.gdx.utils.Scaling.fit);
        gemTable.add(gemImage).size(141, 108).expand().right().pad(4);
        gemTable.add(crystalsLabel).expand().height(140).pad(4).padBottom(15).left();

        // The crystal amount comes from the bundle that open fetched just before this layout was
        // built.
        crystalsLabel.setKeyedText(LocalizationKey.COMMON_TEXT, bundle.getCrystals());

        for(ObjectMap.Entry<String, Integer> entry: bundle.getMasters()) {

            // Master data is looked up in the LTE masters data for the current event ID, using the
            // bundle's master key.
            MasterData masterData = GameApp.getInstance().getGameData().getLTEMastersData(GameApp.getInstance().getLteManager().getEventID()).getMaster(entry.key);

            // A card is built only the first time its master id appears, with that entry's reward
            // count; later opens reuse the cached card.
            if(!masterCards.containsKey(entry.key)) {
                LockedMasterCard card = new LockedMasterCard(masterData);
                card.showUnlocked();
                card.showCardReward(entry.value);
                card.setSize(296, 424);

                Image iconImage = new Image(FontFactory.getFont("ui-i-icon"));
                iconImage.setScaling(com.badlogic.gdx.utils.Scaling.fit);
                iconImage.setSize(60, 60);
                // Puts the info icon in the card's top-right corner; both offsets use the icon
                // width, which equals its height at 60x60.
                iconImage.setPosition(card.getWidth() - iconImage.getWidth(), card.getHeight() - iconImage.getWidth());
                card.addActor(iconImage);

                // The card's own listeners are removed so a click only opens the master card
                // dialog added below.
                card.clearListeners();
                card.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        GameApp.getInstance().getDialogManager().showMasterCard(masterData);
                    }
                });

                masterCards.put(entry.key, card);
            }
            // The card table is cleared and refilled with every cached card in map order, each at
            // its own 296x424 size.
            table.clearChildren();
            for(ObjectMap.Entry<String, LockedMasterCard> cardEntry: masterCards) {
                com.badlogic.gdx.scenes.scene2d.Actor actor = cardEntry.value;
                table.add(actor).size(actor.getWidth(), actor.getHeight()).pad(0, 20, 0, 20);
            }
        }
        add(buyButton).size(468, 172).padTop(25);
    }

    public void open(String data, String bundleId, float price) {
        // The base show runs before the fields are set and the content is built.
        super.show();

        this.bundleId = bundleId;
        this.price = price;
        bundle = GameApp.getInstance().getLteManager().getLteLevelUpRewardData().getBundleData();
        setupEvent(data);

        // The HUD's offer widget is hidden while the dialog is open, and hide shows it again.
        GameApp.getInstance().getHud().hideLteOfferWidget();
    }

    @Override
    public void hide() {
        super.hide();

        GameApp.getInstance().getHud().showLteOfferWidget();
    }
}
