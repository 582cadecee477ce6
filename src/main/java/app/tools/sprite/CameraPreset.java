/*
 * Each constant is a fixed camera setup. applyPreset writes that setup straight into the running
 * client's camera fields. The player presets also turn the local player to a set orientation. The
 * tool window calls applyPreset on whichever constant is selected.
 */
package app.tools.sprite;

import app.Client;
import app.Config;

public enum CameraPreset {
    ITEM_TOP,
    ITEM_FRONT,
    PLAYER_FRONT_SIDE,
    PLAYER_FRONT_GEAR,
    PLAYER_WEAPON,
    PLAYER_BACK;

    public final void applyPreset() {
        Client client = Client.instance;
        // Without a running client there is nothing to configure, so the call does nothing.
        if (client == null)
            return;
        switch (this) {
            case ITEM_TOP -> {
                client.cameraX = 6220;
                client.cameraY = 6235;
                Config.cameraMode = 0;
                // Both item presets use zoom 3056 and camera X 6220; they differ only in camera Y
                // and in the yaw written afterwards (512.0 versus 0.0).
                Client.setCameraZoom(3056);
                client.updateCamera();
                Client.cameraYaw = 512.0;
            }
            case ITEM_FRONT -> {
                client.cameraX = 6220;
                client.cameraY = 6450;
                Config.cameraMode = 0;
                Client.setCameraZoom(3056);
                client.updateCamera();
                Client.cameraYaw = 0.0;
            }
            case PLAYER_FRONT_SIDE -> {
                applyPlayerCamera(client);
                // The four player presets share one camera from applyPlayerCamera and differ only
                // in the orientation assigned here.
                Client.localPlayer().orientation = 256;
            }
            case PLAYER_FRONT_GEAR -> {
                applyPlayerCamera(client);
                Client.localPlayer().orientation = 96;
            }
            case PLAYER_WEAPON -> {
                applyPlayerCamera(client);
                Client.localPlayer().orientation = 1664;
            }
            case PLAYER_BACK -> {
                applyPlayerCamera(client);
                Client.localPlayer().orientation = 1152;
            }
        }
    }

    /**
     * Common camera for every PLAYER_ preset: zoom 906 instead of 3056, camera Y 6650, and yaw
     * reset to 0.0 after updateCamera.
     */
    private static void applyPlayerCamera(Client client) {
        client.cameraX = 6220;
        client.cameraY = 6650;
        Config.cameraMode = 0;
        Client.setCameraZoom(906);
        client.updateCamera();
        Client.cameraYaw = 0.0;
    }
}
