/*
 * Two black half-height panels start just outside the widget, one above and one below, and slide
 * inward to frame a message label held by the lower panel. show moves each panel in by one sixth
 * of the widget height over 1.5. hide moves both back over 1, and the caller's callback is
 * attached only to the lower panel's action.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.e_2;
import com.badlogic.gdx.scenes.scene2d.i_2;
import com.badlogic.gdx.scenes.scene2d.ui.h_2;
import com.badlogic.gdx.scenes.scene2d.ui.q_2;
import com.dralevia.digdeep.utils.SpriteCache;

public class SlidingMessage extends e_2 {

    private final q_2 topPanel;
    private final q_2 bottomPanel;
    private final h_2 messageLabel;

    public SlidingMessage(int x, int y, float width, float height) {
        setTransform(false);
        setTouchable(i_2.childrenOnly);

        setX(x);
        setY(y);
        setWidth(width);
        setHeight(height);

        topPanel = new q_2();

        topPanel.setBackground(SpriteCache.getWithTintAndOpacity("ui-white-square-filled", Opacity.OPACITY_100, NamedColor.BLACK));
        topPanel.setWidth(width);
        topPanel.setHeight(getHeight() / 2.0f);

        addActor(topPanel);

        bottomPanel = new q_2();
        bottomPanel.setBackground(SpriteCache.getWithTintAndOpacity("ui-white-square-filled", Opacity.OPACITY_100, NamedColor.BLACK));
        bottomPanel.setWidth(width);
        bottomPanel.setHeight(getHeight() / 2.0f);
        bottomPanel.top();
        addActor(bottomPanel);

        messageLabel = WidgetRegistry.newSimpleLabel("", WidgetRegistry.SizeClass.SIZE_60, MarkupColor.WHITE);
        messageLabel.m(true);
        messageLabel.e(1);
        bottomPanel.add(messageLabel).n().W(getWidth() / 2.0f).z(30, 0, 20, 0);

        // Start positions: the top panel at y = height and the bottom panel at minus its own
        // height, so with height 600 they sit at 600 and -300.
        topPanel.setY(getHeight());
        bottomPanel.setY(bottomPanel.getHeight() * -1.0f);
    }

    /**
     * callback is invoked without a null check from inside the bottom panel's combined action; the
     * top panel's action carries no callback.
     */
    public void hide(final Runnable callback) {
        topPanel.addAction(w2.a_2.A(w2.a_2.o(0, getHeight(), 1f, t2.f_2.o)));
        bottomPanel.addAction(w2.a_2.B(w2.a_2.o(0, bottomPanel.getHeight() * -1.0f, 1f, t2.f_2.o), w2.a_2.w(new Runnable() {
            @Override
            public void run() {
                callback.run();
            }
        })));
    }

    /**
     * With height 600, the top panel moves to 600 - 100 = 500 and the bottom panel to -300 + 100 =
     * -200, so each overlaps the widget by 100.
     */
    public void show() {
        topPanel.addAction(w2.a_2.A(w2.a_2.o(0, getHeight() - (getHeight() / 6.0f), 1.5f, t2.f_2.o)));
        bottomPanel.addAction(w2.a_2.A(w2.a_2.o(0, -bottomPanel.getHeight() + (getHeight() / 6.0f), 1.5f, t2.f_2.o)));
    }

    public void setText(String text) {
        messageLabel.k(text);
    }
}
