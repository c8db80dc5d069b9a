/*
 * Gathers the player's support details from save data, game data and the launcher into a
 * UserRequest, and passes it with the app key and a callback to q_2.f().i. On success, the new
 * message count is posted to the libGDX render thread and fired as a SupportNewMessageEvent. On
 * failure, only a stack trace is printed. show passes the launcher to q_2.f().t, and dispose does
 * nothing.
 */
package app.context;

import com.brivino.q_2;
import com.dralevia.digdeep.AndroidLauncher;
import com.dralevia.digdeep.data.SaveDataManager;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.SupportNewMessageEvent;

import java.util.Map;

import com.badlogic.gdx.Gdx;
import support.RequestCallback;
import support.RequestException;
import support.RequestParamsBuilder;
import support.UserRequest;

import app.events2.DisposableScreen;

public class SupportChatHandler implements DisposableScreen {

    private final AndroidLauncher launcher;

    public SupportChatHandler(AndroidLauncher launcher) {
        this.launcher = launcher;
    }


    /**
     * Call this only from the render thread, as onNewMessages does, so event listeners run there.
     */
    private static void fireNewMessagesEvent(int newMessages) {
        SupportNewMessageEvent event = EventManager.getInstance().obtainEvent(SupportNewMessageEvent.class);
        event.setNewMessages(newMessages);
        EventManager.getInstance().fireEvent(event);
    }

    public void requestSupportMessages() {
        SaveDataManager saveDataManager = GameApp.getInstance().getSaveManager();
        // The platform is the libGDX application type name, and the level is passed as a string
        // param.
        Map<String, String> params = new RequestParamsBuilder()
                .setPlatform(Gdx.app.getType().name())
                .setClientVersion(GameApp.getInstance().getGameData().getClientVersion())
                .setGeo(GameApp.getInstance().getSaveManager().getGeo())
                .setDeviceInfo(launcher.getDeviceInfo())
                .setLanguage(saveDataManager.getSaveData().getLanguage().name())
                .setUsername(saveDataManager.getSaveData().getUsername())
                .addParam("level", String.valueOf(saveDataManager.getSaveData().level))
                .build();
        // The user id, username and email come from the same save data as the params.
        UserRequest userRequest = new UserRequest(saveDataManager.getUserId())
                .setUsername(saveDataManager.getSaveData().getUsername())
                .setEmail(saveDataManager.getSaveData().getUserEmail())
                .setParams(params);

        q_2.f().i("YOUR_SUPPORT_APP_KEY", userRequest, new RequestCallback() {

            @Override
            public void onSuccess(int newMessages) {
                onNewMessages(newMessages);
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(RequestException exception) {
                // No event is fired on failure.
                exception.printStackTrace();
            }
        });

    }

    public void onNewMessages(int newMessages) {
        // postRunnable runs the event on the render thread at the next frame, so listeners run
        // there whatever thread the callback arrives on.
        Gdx.app.postRunnable(() -> {
            fireNewMessagesEvent(newMessages);
        });
    }

    @Override
    public void dispose() {

    }

    @Override
    public void show() {
        q_2.f().t(launcher);
    }
}
