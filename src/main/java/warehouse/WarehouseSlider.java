/*
 * Horizontal slider that maps its handle position to an integer between a minimum and a maximum. A
 * drag moves the handle, stores its position as a ratio of the free track width, repositions the
 * handle and tooltip, and notifies the listener. setRange changes the bounds but keeps the ratio,
 * so the handle stays put and the value is rescaled. The owner sets the tooltip text through
 * setLabelValue.
 */
package warehouse;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.utils.BackgroundPane;
import com.dralevia.digdeep.utils.NumberFormatter;
import com.dralevia.digdeep.utils.SpriteCache;

import math.RandomUtils;
import app.media.GameResourceManager;
import app.ui.MarkupColor;
import app.ui.WidgetRegistry;
import uiutils.TapListener;

public class WarehouseSlider extends BackgroundPane {


    public interface ValueListener {
        void onValueChanged (int value);
    }

    private final Table handle;
    private final Table tooltip;
    private final Label valueLabel;


    protected int maxValue;

    private int minValue;

    /**
     * Handle position as a fraction 0..1 of the free track width. It starts at 0.75, so with range
     * 1..9 the first value is 1 + 8 * 0.75 = 7.
     */
    private float ratio = 0.75f;

    private ValueListener valueListener;

    public WarehouseSlider () {
        bottom();

        Image background = new Image(SpriteCache.get("ui-warehouse-slider-background"));

        valueLabel = WidgetRegistry.newLabel("", WidgetRegistry.SizeClass.SIZE_40, GameResourceManager.FontStyle.BOLD, MarkupColor.BONE);
        valueLabel.e(Align.center);


        tooltip = new Table();
        tooltip.setBackground(SpriteCache.get("ui-tooltip-background"));

        Image pointer = new Image(SpriteCache.get("ui-tooltip-pointer"));

        tooltip.add(valueLabel).n().C(20);
        pointer.setSize(116, 27);
        pointer.setPosition(30, -5);
        tooltip.addActor(pointer);


        add(background).n().p(58);

        handle = new BackgroundPane();
        handle.setBackground(SpriteCache.get("ui-warehouse-slider-button"));
        handle.setSize(159, 114);
        // This starting x is provisional: updateLayout recomputes it from the ratio at the end of
        // the constructor and on every size change.
        handle.setX(getPrefWidth() / 2 - handle.getWidth() / 2);
        handle.setY(background.getHeight() / 2 - handle.getHeight() / 2);
        handle.setTouchable(Touchable.enabled);
        tooltip.setY(100);
        tooltip.setSize(177, 80);
        addActor(handle);
        addActor(tooltip);

        handle.addListener(new TapListener() {

            // Records where inside the handle the press landed, so the handle moves by the
            // finger's offset instead of jumping its corner to the finger.
            float startX = 0f;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                startX = x;
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                // Clamped between 0 and the track width minus the handle width, which keeps the
                // handle on the track.
                float posX = RandomUtils.clamp(WarehouseSlider.this.handle.getX() + x - startX, 0 , getWidth() - handle.getWidth());
                WarehouseSlider.this.ratio = posX / (getWidth() - handle.getWidth());
                updateLayout();
                notifyListener();
            }
        });

        updateLayout();
    }

    private void notifyListener () {
        if (valueListener != null) {
            valueListener.onValueChanged(getValue());
        }
    }

    /**
     * Invalidates first so the enclosing tables lay out again. The tooltip is centred over the
     * handle: with widths 159 and 177, tooltip x = posX + 79.5 - 88.5 = posX - 9.
     */
    private void updateLayout () {
        invalidateHierarchy();
        float posX = (getWidth() - handle.getWidth()) * ratio;
        handle.setX(posX);

        tooltip.setX(posX + handle.getWidth() / 2 - tooltip.getWidth() / 2);
    }

    /**
     * Notifies the listener even when the ratio has not changed, so the owner reprices for the new
     * bounds.
     */
    public void setRange (int min, int max) {
        this.minValue = min;
        this.maxValue = max;

        updateLayout();
        notifyListener();
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        updateLayout();
    }


    /**
     * Truncates toward zero: range 1..5 at ratio 0.6 gives 1 + 4 * 0.6 = 3.4, which becomes 3.
     * With min equal to max, the value is min at any ratio.
     */
    public int getValue () {
        return (int) (minValue + (maxValue - minValue) * ratio);
    }

    public void setValueListener(ValueListener listener) {
        this.valueListener = listener;
    }

    /**
     * Changes only the shown text; the handle and the value stay as they are.
     */
    public void setLabelValue(int value) {
        String formatedNumber = NumberFormatter.formatCompact(value);
        valueLabel.k(formatedNumber);
    }
}
