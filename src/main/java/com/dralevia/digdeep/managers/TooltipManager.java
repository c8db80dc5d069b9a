/*
 * Owns one lazily created instance of each tooltip kind and reuses it across calls. It tracks
 * which tooltip is current so that a click elsewhere on the UI stage closes it. showTooltip is the
 * central display path: it hides the previous current tooltip, sizes the new one to its preferred
 * size and adds it to the container, so setContainer must be called first. The show methods create
 * their tooltip on first use and pass it the target actor and content. The hurricane warning
 * tooltip is exempt from being dismissed by a click elsewhere.
 */
package com.dralevia.digdeep.managers;

import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.UIStageClickedEvent;

import app.event.ui.ContractItemTooltip;
import app.event.ui.HurricaneWarningTooltip;
import app.event.ui.InboxNoMessagesTooltip;
import app.event.ui.LabelTooltip;
import app.event.ui.MaterialAttentionTooltip;
import app.event.ui.MaterialLockedTooltip;
import app.event.ui.MaterialTooltip;
import app.event.ui.SkillTooltip;
import app.event.ui.Tooltip;
import app.event.ui.WideTooltip;
import app.locale.LocalizationKey;
import app.reward.ChildrenOnlyGroup;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class TooltipManager implements IObserver {

    /**
     * Must be set through setContainer before showTooltip runs, or the addActor call fails on
     * null.
     */
    private ChildrenOnlyGroup container;

    private SkillTooltip skillDetailsToolTip;
    private LabelTooltip textTooltip;
    private MaterialTooltip materialTooltip;
    private HurricaneWarningTooltip hurricaneWarningTooltip;
    private ContractItemTooltip contractItemlTooltip;
    private InboxNoMessagesTooltip inboxNoMessagesTooltip;
    private WideTooltip tripleLevelupCoinsTooltip;
    private MaterialAttentionTooltip materialAttentionTooltip;
    private MaterialLockedTooltip materialLockedTooltip;
    /**
     * Only showTooltip sets this, and only hideTooltip clears it.
     */
    private Tooltip currentTooltip;


    public TooltipManager() {
        EventManager.getInstance().registerObserver(this);
    }

    /**
     * Walks up the parent chain, so a click on any actor nested inside the current tooltip counts
     * as a click on it.
     */
    private boolean isTargetTooltip(Actor target) {
        if (target == currentTooltip) {
            return true;
        }
        if (target.hasParent()) {
            return isTargetTooltip(target.getParent());
        }
        return false;
    }

    /**
     * Returns the shared instance with its rows cleared on every call, so content from an earlier
     * use is discarded.
     */
    public SkillTooltip getSkillDetailsToolTip() {
        if(skillDetailsToolTip == null){
            skillDetailsToolTip = new SkillTooltip();
        }

        skillDetailsToolTip.clearRows();
        return skillDetailsToolTip;
    }

    public void hideHurricaneWarningTooltip(){
        if(hurricaneWarningTooltip == null) return;
        hurricaneWarningTooltip.hide();
    }

    /**
     * Clears the current reference whatever tooltip is passed, even if it is not the current one.
     */
    public void hideTooltip(Tooltip toHide){
        currentTooltip = null;
        toHide.remove();
    }

    public void hideTripleLevelupCoinsTooltip(){
        if(tripleLevelupCoinsTooltip == null) return;
        tripleLevelupCoinsTooltip.hide();
    }

    @EventHandler
    public void onUITouchDown(UIStageClickedEvent event) {
        // A touch inside the current tooltip is ignored. A touch elsewhere hides it, unless it is
        // the hurricane warning, which stays until hideHurricaneWarningTooltip is called.
        if(currentTooltip != null && !isTargetTooltip(event.getTarget())){
            if(currentTooltip instanceof HurricaneWarningTooltip){
                return;
            }
            currentTooltip.hide();
        }
    }

    public void showContractItemTooltip(MaterialData materialData, Actor actor){
        if(contractItemlTooltip == null){
            contractItemlTooltip = new ContractItemTooltip();
        }

        contractItemlTooltip.setMaterial(materialData);
        contractItemlTooltip.showAt(actor);
    }

    public void showHurricaneWarningTooltip(Actor item) {
        if(hurricaneWarningTooltip == null){
            hurricaneWarningTooltip = new HurricaneWarningTooltip();
        }

        hurricaneWarningTooltip.showWithItem(item, LocalizationKey.LTE_HURRICANE_WARNING);
    }

    public void showInboxNoMessagesTooltip(Actor item){
        if(inboxNoMessagesTooltip == null){
            inboxNoMessagesTooltip = new InboxNoMessagesTooltip();
        }

        inboxNoMessagesTooltip.showWithItem(item, LocalizationKey.INBOX_NO_MESSAGES);
    }

    public void showMaterialAttentionTooltip(MaterialData materialData, Actor item){
        if(materialAttentionTooltip == null){
            materialAttentionTooltip = new MaterialAttentionTooltip();
        }

        materialAttentionTooltip.setMaterial(materialData);

        materialAttentionTooltip.showWithParams(item, LocalizationKey.ATTENTION_TOOLTIP_TEXT);
    }

    public void showMaterialLockedTooltip(MaterialData materialData, Actor item){
        if(materialLockedTooltip == null){
            materialLockedTooltip = new MaterialLockedTooltip();
        }
        materialLockedTooltip.showLockedMaterial(item, materialData);
    }

    public void showMaterialTooltip(MaterialData materialData, Actor actor){
        if(materialTooltip == null){
            materialTooltip = new MaterialTooltip();
        }

        materialTooltip.setMaterial(materialData);
        materialTooltip.showAt(actor);
        // The shared instance keeps its confirm action between calls, so this empty action
        // replaces any action left by the overload that takes onConfirm.
        materialTooltip.setOnConfirm(() -> {
        });
    }

    /**
     * Shares one WideTooltip with showTripleLevelupCoinsTooltip. The two differ only in the final
     * key (items versus coins), and hideTripleLevelupCoinsTooltip hides whichever was shown.
     */
    public void showMultipliedItemsAmountTooltip(Actor actor, String multiplier){
        if(tripleLevelupCoinsTooltip == null){
            tripleLevelupCoinsTooltip = new WideTooltip();
        }
        tripleLevelupCoinsTooltip.setFormattedText(actor, LocalizationKey.ITEM_MULTIPLIER_TOOLTIP_TEXT, multiplier, LocalizationKey.COMMON_ITEMS);
    }

    @Deprecated
    public void showTextTooltip(String text, Actor actor){
        if(textTooltip == null){
            textTooltip = new LabelTooltip();
        }
        textTooltip.setText(actor, text);
    }

    /**
     * The previous tooltip is hidden before the reference is replaced, so at most one tracked
     * tooltip stays visible.
     */
    public void showTooltip(Tooltip tooltip){
        if(currentTooltip != null){
            currentTooltip.hide();
        }

        currentTooltip = tooltip;
        // The tooltip is sized to its preferred height and width before it is added to the
        // container.
        tooltip.setHeight(tooltip.getPrefHeight());
        tooltip.setWidth(tooltip.getPrefWidth());
        container.addActor(tooltip);
    }


    public void showTripleLevelupCoinsTooltip(Actor actor, String multiplier){
        if(tripleLevelupCoinsTooltip == null){
            tripleLevelupCoinsTooltip = new WideTooltip();
        }
        tripleLevelupCoinsTooltip.setFormattedText(actor, LocalizationKey.ITEM_MULTIPLIER_TOOLTIP_TEXT, multiplier, LocalizationKey.COMMON_COINS);
    }


    public void showTextTooltip(LocalizationKey key, Actor actor, Tooltip.Direction direction){
        // Zero offsets place the tooltip directly at the actor in the requested direction.
        showTextTooltip(key, actor, 0f, 0f, direction);
    }

    /**
     * Uses the same shared instance as the two-argument overload, but with a caller-supplied key
     * and format parameters instead of the fixed attention text.
     */
    public void showMaterialAttentionTooltip(MaterialData materialData, Actor item, LocalizationKey key, Object ... params){
        if(materialAttentionTooltip == null){
            materialAttentionTooltip = new MaterialAttentionTooltip();
        }

        materialAttentionTooltip.setMaterial(materialData);

        materialAttentionTooltip.showWithParams(item, key, params);
    }

    public void showTextTooltip(LocalizationKey key, Actor actor, float xOffset, float yOffset, Tooltip.Direction direction){
        if(textTooltip == null){
            textTooltip = new LabelTooltip();
        }
        textTooltip.showWithAlignment(actor, key, xOffset, yOffset, direction);
    }



    public void showMaterialTooltip(MaterialData materialData, Actor actor, Runnable onConfirm) {
        if(materialTooltip == null){
            materialTooltip = new MaterialTooltip();
        }

        materialTooltip.setMaterial(materialData);
        materialTooltip.showAt(actor);
        // The confirm action is set after showAt, on the same shared instance that the other
        // overload resets to an empty action.
        materialTooltip.setOnConfirm(onConfirm);
    }

    public void showTextTooltip(LocalizationKey key, Actor actor){
        // Unlike the overload that takes a direction, this path ends in show rather than
        // showWithAlignment.
        showTextTooltip(key, actor, 0f, 0f);
    }


    public void showTextTooltip(LocalizationKey key, Actor actor, float xOffset, float yOffset){
        if(textTooltip == null){
            textTooltip = new LabelTooltip();
        }
        textTooltip.show(actor, key, xOffset, yOffset);
    }

    public void setContainer(ChildrenOnlyGroup container) {
        this.container = container;
    }

}
