/*
 * Reuses GemMiniOffer's crystal reward, amount, timings and dialog for LTE mode, with unlock level
 * 0 and its own "lte_" cooldown and timer keys.
 */
package app.calvaRo;

import com.dralevia.digdeep.managers.GameMode;

public class LteGemMiniOffer extends GemMiniOffer {


    @Override
    public String getCooldownKey() {
        return "lte_m_o_gem_cooldown_key";
    }

    @Override
    public GameMode getMode() {
        return GameMode.LTE;
    }

    @Override
    public int getUnlockLevel() {
        return 0;
    }

    @Override
    public String getTimerKey() {
        return "lte_m_o_gem_timer_key";
    }

}
